package com.zalralor.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zalralor.app_54023.R;

/**
 * A click on a user's avatar (BalloonOverlayView). The app has no user profile screen, so the
 * click tells the user that this link cannot be opened.
 */
public class OnAvatarClickListener implements View.OnClickListener {
    public static final String TAG = OnAvatarClickListener.class.getName();

    private final Activity activity;
    private final String deviceId, nickname;

    public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.nickname = nickname;
    }

    @Override
    public void onClick(View v) {
        L.i(TAG, Strings.build("No profile screen for ", nickname, " (", deviceId, ") in ", activity.getClass().getSimpleName()));
        MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
    }
}
