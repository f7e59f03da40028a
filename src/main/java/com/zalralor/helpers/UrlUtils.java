package com.zalralor.helpers;

import com.zalralor.app_54023.R;
import com.zalralor.models.DataRow;

/**
 * Image URLs of a feed row: the list image is the row's "imgurl"; the detail image is its
 * "fullsize", else its "imgurl".
 */
public class UrlUtils {

    public static String getListImageUrl(DataRow row) {
        return row.getValue(R.string.K_IMGURL);
    }

    public static String getDetailImageUrl(DataRow row) {
        String url = row.getValue(R.string.K_FULLSIZE);
        return Utils.isEmpty(url) ? getListImageUrl(row) : url;
    }

    /** The app's own links, moro://&lt;controller&gt;?... */
    public static boolean isMoroUrl(String url) {
        return url != null && url.startsWith("moro://");
    }
}
