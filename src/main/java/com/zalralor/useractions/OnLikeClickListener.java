package com.zalralor.useractions;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

/**
 * Likes an item on the content server, or takes the like back: the server keeps one like per
 * device (its ANDROID_ID) and answers the count and whether this device likes the item, which
 * reach the callback on the main thread.
 */
public class OnLikeClickListener extends MoroActionListener {
    public static final String TAG = OnLikeClickListener.class.getName();

    private final String url;
    private final String user;
    private final OnUserActionLiked callback;

    public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
        super(activity);
        this.url = ConfigManager.get().getLikesUrl(controller, guid);
        this.user = Uri.encode(Strings.build(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)));
        this.callback = callback;
    }

    /** Asks the server for the count; a failure is only logged. */
    public void getLikesCount() {
        request(false);
    }

    /** Toggles this device's like. */
    @Override
    public void execute() {
        request(true);
    }

    private void request(final boolean toggle) {
        ThreadFactory.newThread(() -> {
            try {
                byte[] reply = toggle ? HttpClient.get().post(url, "user=" + user)
                        : HttpClient.get().getBinary(Strings.build(url, "?user=", user));
                NSDictionary likes = (NSDictionary) PropertyListParser.parse(reply);
                final int count = ((NSNumber) likes.objectForKey("count")).intValue();
                final boolean liked = ((NSNumber) likes.objectForKey("liked")).boolValue();
                handler.post(() -> callback.onLikedSuccess(count, liked));
            } catch (Exception e) {
                L.e(TAG, Strings.build("Likes failed: ", url), e);
                if (toggle) {
                    MoroToast.makeText(R.string.error_try_again, Toast.LENGTH_SHORT);
                }
            }
        }, TAG).start();
    }
}
