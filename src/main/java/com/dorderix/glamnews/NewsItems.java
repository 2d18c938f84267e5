/*
 * Holds one story parsed from the feed: its id, language, link, title and image address, read by
 * the adapters.
 */
package com.dorderix.glamnews;

public class NewsItems {

    int id;
    String page_link, page_title, page_image, language;

    public NewsItems(int id, String language, String page_link, String page_title, String page_image) {
        this.id = id;
        this.language = language;
        this.page_link = page_link;
        this.page_title = page_title;
        this.page_image = page_image;
    }
}
