package com.lorvonix.lib.ui.banner;

/**
 * One banner page: the image it shows.
 */
public interface BannerItem {

    String getUrl();
}
