package com.zalralor.config;

import android.net.Uri;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_54023.R;
import com.zalralor.constants.AppSections;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's config: assets/config.plist (an XML plist), read once with dd-plist.
 * <p>
 * Content server URLs follow one rule: {@code <service_url>/<section>/<arg>/.../<arg>.plist} —
 * the section's path name, then the builder's arguments in the order the method takes them (a
 * null one left out, each URL-encoded). Detail builders put {@code detail} before the guid. The
 * two image builders (getFlagUrl, getApplicationImageUrl) and the theme's background images end
 * in {@code .png} instead. Sections: tour, locations, news, music, photos, photocards, features,
 * favorites, attendees, discography, items, categories, menus, top_users, roster, likes, comments,
 * flags, application_image, backgrounds. Examples: getToursUrl("0") → tour/0.plist,
 * getToursDetailUrl("t1") → tour/detail/t1.plist, getNewsUrl(1, "0") → news/1/0.plist,
 * getCategoriesUrl("tour") → categories/tour.plist, getFlagUrl("France") → flags/France.png.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private final NSDictionary config;
    private final List<DataRow> tabs;
    private String serviceUrl;

    public static synchronized ConfigManager get() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
        try (InputStream in = App.get().getAssets().open("config.plist")) {
            config = (NSDictionary) PropertyListParser.parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("config.plist unreadable", e);
        }
        tabs = new AbstractDataRowModel() {
            {
                parseSimpleList(config, "tabs", Collections.<String>emptyList());
            }
        }.getData();
        serviceUrl = getString("service_url");
    }

    /** Points the app at another content server (tests use the stand-in's local URL). */
    public void setServiceUrl(String url) {
        serviceUrl = url;
    }

    /** The config's value under the key name that keyResId holds, as text; null when absent. */
    public String getValue(int keyResId) {
        return getString(Keys.get(keyResId));
    }

    /** The tabs in config order; each row holds controller, title and id. */
    public List<DataRow> getTabData() {
        return tabs;
    }

    public boolean hasSection(String controller) {
        for (DataRow tab : tabs) {
            if (Utils.isEqual(controller, tab.getValue(R.string.K_TAB_CONTROLLER))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSocialEnabled() {
        return isSet("social");
    }

    public boolean isSharingFeatureEnabled() {
        return isSet("sharing");
    }

    public boolean isCommentFeatureEnabled() {
        return isSet("comments");
    }

    /** Whether HomeActivity runs the batch download of every section. */
    public boolean isBatchDownloadEnabled() {
        return isSet("batch_download");
    }

    public List<String> getShareServices() {
        return getStrings("share_services");
    }

    public String getSocialShareLink() {
        return getString("social_share_link");
    }

    /** The section whose categories a tab's controller lists; null for a tab without categories. */
    public static String getSectionForCategory(String controller) {
        if (controller == null) {
            return null;
        }
        switch (controller) {
            case "TourBusViewController": return AppSections.TOUR;
            case "LocationsViewController": return AppSections.LOCATIONS;
            case "PhotosViewController": return AppSections.PHOTOS;
            case "MusicViewController": return AppSections.MUSIC;
            case "NewsViewController": return AppSections.NEWS;
            default: return null;
        }
    }

    public String getToursUrl(String cat) { return feed(AppSections.TOUR, cat); }

    public String getToursDetailUrl(String guid) { return feed(AppSections.TOUR, "detail", guid); }

    public String getLocationsUrl(String lat, String lon, String cat) { return feed(AppSections.LOCATIONS, lat, lon, cat); }

    public String getLocationsDetailUrl(String id) { return feed(AppSections.LOCATIONS, "detail", id); }

    public String getNewsUrl(int page, String cat) { return feed(AppSections.NEWS, page, cat); }

    public String getNewsDetailUrl(String guid) { return feed(AppSections.NEWS, "detail", guid); }

    public String getMusicUrl(String cat) { return feed(AppSections.MUSIC, cat); }

    public String getMusicDetailUrl(String guid) { return feed(AppSections.MUSIC, "detail", guid); }

    public String getPhotosUrl(String cat) { return feed(AppSections.PHOTOS, cat); }

    public String getFeaturesUrl(String cat) { return feed(AppSections.FEATURES, cat); }

    public String getFavoritesUrl(String action, String guid) { return feed(AppSections.FAVORITES, action, guid); }

    public String getAttendeesUrl(String cat) { return feed(AppSections.ATTENDEES, cat); }

    public String getFlagUrl(String country) { return url(".png", "flags", country); }

    public String getDiscographyUrl(String cat) { return feed(AppSections.DISCOGRAPHY, cat); }

    public String getDiscographyDetailUrl(String guid) { return feed(AppSections.DISCOGRAPHY, "detail", guid); }

    public String getItemsUrl(int type, String cat) { return feed("items", type, cat); }

    public String getItemsDetailUrl(String guid) { return feed("items", "detail", guid); }

    public String getCategoriesUrl(String section) { return feed(AppSections.CATEGORIES, section); }

    public String getCategorizedSectionUrl(String section, String id) { return feed(section, id); }

    public String getMenusUrl(String action, String guid) { return feed(AppSections.MENUS, action, guid); }

    public String getTopUsersUrl(String filter, int page) { return feed(AppSections.TOP_USERS, filter, page); }

    public String getRosterUrl(String cat) { return feed(AppSections.ROSTER, cat); }

    /** GET: the likes of an item, for the query parameter user; POST (form value user): toggles that user's like. */
    public String getLikesUrl(String controller, String guid) { return feed("likes", controller, guid); }

    /** GET: an item's comments; POST (form value text): adds one. */
    public String getCommentsUrl(String controller, String guid) { return feed("comments", controller, guid); }

    public String getApplicationImageUrl(int width, int height) { return url(".png", "application_image", width, height); }

    private String feed(String section, Object... args) {
        return url(".plist", section, args);
    }

    /** The URL rule of the class comment. */
    String url(String ext, String section, Object... args) {
        StringBuilder sb = new StringBuilder(serviceUrl).append('/').append(section);
        for (Object arg : args) {
            if (arg != null) {
                sb.append('/').append(Uri.encode(String.valueOf(arg)));
            }
        }
        return sb.append(ext).toString();
    }

    String getString(String key) {
        NSObject o = config.objectForKey(key);
        return o == null ? null : o.toString();
    }

    List<String> getStrings(String key) {
        List<String> list = new ArrayList<>();
        NSArray array = (NSArray) config.objectForKey(key);
        if (array != null) {
            for (NSObject o : array.getArray()) {
                list.add(o.toString());
            }
        }
        return list;
    }

    private boolean isSet(String key) {
        NSObject o = config.objectForKey(key);
        return o instanceof NSNumber && ((NSNumber) o).boolValue();
    }
}
