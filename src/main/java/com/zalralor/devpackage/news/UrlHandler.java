package com.zalralor.devpackage.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links a page does not show itself to other apps.
 */
public class UrlHandler {

    /** The mail app, with the address (and any subject/body) of a mailto: link. */
    public static void openMailActivity(Activity activity, String mailto) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
    }

    /** The app that handles url, else its store page marketUrl. */
    public static void openInThirdPartyApplication(Activity activity, String url, String marketUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        }
        activity.startActivity(intent);
    }

    /** The device's viewer for the link. */
    public static void openDefaultActivity(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
