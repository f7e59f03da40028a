package com.zalralor.devpackage.news;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_54023.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.Keys;
import com.zalralor.models.DataRow;

import java.util.Collections;

/**
 * The news feed: rows under "news", each with a "type" (a NewsTypes name), and the feed's
 * featured image URL under "featured_image". Blocks on the fetch; failures propagate.
 */
public class NewsModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;

    public enum NewsTypes {
        twitter
    }

    private String featuredImageUrl;

    public NewsModel(String url) throws Exception {
        NSDictionary properties = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        parseSimpleList(properties, "news", Collections.<String>emptyList());
        NSObject featured = properties.objectForKey(Keys.get(R.string.K_FEATURED_IMAGE));
        featuredImageUrl = featured == null ? null : featured.toString();
    }

    public String getFeaturedImageUrl() {
        return featuredImageUrl;
    }

    public String getType(DataRow row) {
        return row.getValue("type");
    }
}
