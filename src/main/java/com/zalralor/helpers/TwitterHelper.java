/*
 * Shares to Twitter and signs in through Twitter Kit. share builds a composer from the title,
 * body, link and an optional picture, then shows it. loginTwitter keeps its TwitterAuthClient in a
 * static field. That lets proceedTwitterOperation, fed the screen's activity result, pass the
 * result to the same client, which then calls the login callback. proceedTwitterOperation does
 * nothing until loginTwitter has run at least once.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zalralor.app_54023.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Twitter through Twitter Kit: the tweet composer for shares and the Kit's login, whose result
 * (request code 140) the screen hands to proceedTwitterOperation.
 */
public class TwitterHelper {
    public static final String TAG = TwitterHelper.class.getName();

    private static TwitterAuthClient authClient;

    /**
     * Tweets the title and the body (either may be empty) with the link; a bitmap goes through
     * the device's pictures (MediaStore), which needs the storage permissions.
     */
    public static void share(Activity activity, String body, String title, Bitmap bitmap, String url) {
        // The text is the body when the title is empty, the title when the body is empty, and
        // otherwise "title body"; for example, title "Tour" and body "tonight" give "Tour
        // tonight".
        TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                .text(Utils.isEmpty(title) ? body : Utils.isEmpty(body) ? title : Strings.build(title, " ", body));
        try {
            if (!Utils.isEmpty(url)) {
                // A malformed link is only logged, and the composer still opens without a link.
                builder.url(new URL(url));
            }
        } catch (MalformedURLException e) {
            L.w(TAG, Strings.build("Bad share link: ", url), e);
        }
        if (bitmap != null) {
            builder.image(Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null)));
        }
        builder.show();
    }

    public static void loginTwitter(Activity activity) {
        // Each login replaces the stored client, so a later activity result goes to the newest
        // one.
        authClient = new TwitterAuthClient();
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                L.i(TAG, "Logged in to Twitter");
            }

            @Override
            public void failure(TwitterException exception) {
                L.w(TAG, "Twitter login failed", exception);
                MoroToast.makeText(R.string.error_try_again, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
