package com.branobex.entity;

import com.branobex.vo.Advertisement;

/**
 * An entry of the about list: an ad's title and the page it opens.
 */
public class WDAdvertisement extends Advertisement {
}
