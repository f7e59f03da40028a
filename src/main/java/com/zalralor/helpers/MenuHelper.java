package com.zalralor.helpers;

import com.zalralor.app_54023.R;

public class MenuHelper {

    /** The icon of a share or login service (lower-case name); 0 for one without an icon. */
    public static int getSocialIconResId(String service) {
        switch (service) {
            case "facebook": return R.drawable.ic_facebook;
            case "twitter": return R.drawable.ic_twitter;
            default: return 0;
        }
    }
}
