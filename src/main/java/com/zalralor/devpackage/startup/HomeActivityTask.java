/*
 * Runs the startup step that leaves the launch screen. It initialises location support, then plays
 * a bundled preroll video if the raw resource has content, or otherwise opens HomeActivity. Either
 * way it finishes the launching activity, so that activity leaves the back stack.
 */
package com.zalralor.devpackage.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.LocationHelper;

import java.io.InputStream;

class HomeActivityTask extends StartupTaskAbstract {

    static final String TAG = HomeActivityTask.class.getName();
    private FragmentActivity activity;

    HomeActivityTask(FragmentActivity activity, Handler mHandler) {
        super(mHandler);
        this.activity = activity;
    }

    @Override
    public void execute() {
        L.i(TAG, "Starting home activity");
        preHomeSetup();
        int prerollSize = 0;
        InputStream inputStream = activity.getResources().openRawResource(R.raw.preroll);
        try {
            // available() is taken as the resource's size; any read failure leaves the size at 0,
            // which skips the video.
            prerollSize = inputStream.available();
            inputStream.close();
        } catch (Exception e) {
            L.e(TAG, e.getMessage(), e);
        }

        if(prerollSize > 0) {
            final String pkg = activity.getPackageName();
            String path = String.format("android.resource://%s/%d", pkg, R.raw.preroll);
            VideoViewActivity.launch(activity, Uri.parse(path));
        } else {
            final Intent intent = new Intent(App.get(), HomeActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    private void preHomeSetup() {
        LocationHelper.init();
    }
}
