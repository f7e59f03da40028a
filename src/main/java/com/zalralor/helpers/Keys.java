package com.zalralor.helpers;

/**
 * Key names live in string resources (R.string.K_GUID holds "guid"; see res/values/keys.xml).
 */
public class Keys {

    public static String get(int resId) {
        return App.get().getString(resId);
    }
}
