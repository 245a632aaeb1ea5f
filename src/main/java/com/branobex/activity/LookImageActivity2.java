/*
 * Declares a bare Activity whose only member is a package-visible GridView field.
 */
package com.branobex.activity;

import android.app.Activity;
import android.widget.GridView;

/** Only what its committed ButterKnife binding needs; nothing starts it. */
public class LookImageActivity2 extends Activity {
	GridView grid;
}
