/*
 * Click handler for a list of social login options: it starts a Twitter or Facebook login for the
 * clicked item and closes the dialog. When an agreement subject is given, its latest value must be
 * true before any login starts; otherwise a privacy-policy toast is shown and the dialog stays
 * open.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zalralor.app_54023.R;
import com.zalralor.devpackage.user.BaseSocialActivity;
import com.zalralor.helpers.DialogOptionsListAdapter;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.TwitterHelper;

import rx.subjects.BehaviorSubject;

public class OnSocialClickListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private DialogOptionsListAdapter optionsListAdapter;
    private BehaviorSubject<Boolean> agreementSubject;

    /**
     * Without a subject, every click goes straight to login.
     */
    public OnSocialClickListener(Activity activity, DialogOptionsListAdapter optionsListAdapter, int from) {
        this.activity = activity;
        this.optionsListAdapter = optionsListAdapter;
    }

    public OnSocialClickListener(Activity activity, DialogOptionsListAdapter optionsListAdapter, int from, BehaviorSubject<Boolean> agreementSubject) {
        this.activity = activity;
        this.optionsListAdapter = optionsListAdapter;
        this.agreementSubject = agreementSubject;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        if (agreementSubject == null) {
            process(di, which);
        } else if (agreementSubject.getValue()) {
            process(di, which);
        } else {
            MoroToast.makeText(R.string.privacy_policy_required, Toast.LENGTH_SHORT);
        }
    }

    private void process(DialogInterface di, int which) {
        // Any caption other than "twitter" is treated as Facebook, and that path casts the
        // activity to BaseSocialActivity.
        if (((DialogOptionsListAdapter.OptionItem)optionsListAdapter.getItem(which)).caption.toLowerCase().equals(
                "twitter")) {
            di.dismiss();
            TwitterHelper.loginTwitter(activity);
        } else {
            ((BaseSocialActivity)activity).performFbLogin();
            di.dismiss();
        }
    }
}
