/*
 * Feed-type names passed to DataAccess, which builds a dedicated model only for LOCATIONS, TOUR,
 * NEWS and MUSIC; every other value, the detail types included, gets a RowModel. The detail types
 * never appear in a URL.
 */
package com.zalralor.constants;

/**
 * Feed types handed to DataAccess. The list feeds' names are also their path in the content
 * server's URLs (see ConfigManager).
 */
public class AppSections {
    public static final String CATEGORIES = "categories";
    public static final String ATTENDEES = "attendees";
    public static final String NEWS = "news";
    public static final String NEWS_DETAIL = "news_detail";
    public static final String PHOTOS = "photos";
    public static final String FEATURES = "features";
    public static final String LOCATIONS = "locations";
    public static final String LOCATIONS_DETAIL = "locations_detail";
    public static final String FAVORITES = "favorites";
    public static final String TOUR = "tour";
    /**
     * Fetched from the list section's URL with a detail segment, e.g. tour/detail/<guid>.plist,
     * not from a path named tour_detail.
     */
    public static final String TOUR_DETAIL = "tour_detail";
    public static final String ROSTER = "roster";
    public static final String DISCOGRAPHY = "discography";
    public static final String ITEMS_DETAIL = "items_detail";
    public static final String MENUS = "menus";
    public static final String MENUS_SECTION = "menus_section";
    public static final String MENUS_ITEM_DETAIL = "menus_item_detail";
    public static final String TOP_USERS = "top_users";
    public static final String MUSIC = "music";
    public static final String MUSIC_DETAIL = "music_detail";
    public static final String PHOTOCARDS = "photocards";
    public static final String COMMENTS = "comments";
}
