package com.branobex.utils;

/**
 * The app's BaseFragmentActivity under another name: its subclasses use exactly its members.
 */
public class BaseActionBarActivity extends BaseFragmentActivity {
}
