/*
 * Shows a chooser of the share services listed in the config, and sends the picked one to Facebook
 * or Twitter using the title, body, link and bitmap held on this listener. Those four values are
 * set beforehand through the setters, setShareValues or the Glide listener, and then read when the
 * user picks an option. execute and executeNativeShare track the share when a screen was given and
 * then open the same chooser. Their flag picks the Twitter path: TwitterHelper.share, or the
 * Twitter composer with the active session. Media-scan results end in onScanCompleted, which
 * clears the loading dialog and shows an error toast when the scan produced no URI.
 */
package com.zalralor.useractions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.user.BaseSocialActivity;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.DialogOptionsListAdapter;
import com.zalralor.helpers.L;
import com.zalralor.helpers.MenuHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the dialog box with common share options
 */
public class OnShareClickListener extends MoroActionListener implements MediaScannerConnection.MediaScannerConnectionClient {
    public static final String TAG = OnShareClickListener.class.getName();
    /**
     * Starts empty rather than null, so the native tweet text messageBody + " " + shareUrl never
     * ends in "null", and Utils.isEmpty sends Facebook to the configured fallback link.
     */
    String shareUrl = "";
    String shareTitle;
    /**
     * Starts empty for the same reason, so a tweet composed without a body never begins with null.
     */
    String messageBody = "";
    Bitmap shareBitmap;
    private MediaScannerConnection mediaScannerConnection;
    private String globalImagePath;
    private GAScreen gaScreen;
    private ProgressDialog loadingDialog;

    public OnShareClickListener(Activity activity, String title, String text, GAScreen gaScreen) {
        super(activity);
        init(text, gaScreen);
    }

    private void init(String text, GAScreen gaScreen) {
        // This listener is the connection's client, so scan results come back to onScanCompleted
        // below.
        mediaScannerConnection = new MediaScannerConnection(App.get(), this);
        this.gaScreen = gaScreen;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Replaces any earlier title with the comment text and opens the chooser in the non-native
     * Twitter mode, without an analytics event.
     */
    public void shareComment(String commentString) {
        this.shareTitle = commentString;
        share(false);
    }

    @Override
    public void execute() {
        if (gaScreen != null) {
            GATrackingHelper.trackShare(gaScreen);
        }
        share(false);
    }

    public void executeNativeShare() {
        if (gaScreen != null) {
            GATrackingHelper.trackShare(gaScreen);
        }
        share(true);
    }

    /**
     * Returns before building anything when sharing is turned off in the config, so no dialog
     * appears.
     */
    private void share(final boolean isTwitterNative) {
        if (!ConfigManager.get().isSharingFeatureEnabled()) {
            return;
        }

        DialogOptionsListAdapter socialOptionsListAdapter = new DialogOptionsListAdapter(activity);
        final List<DialogOptionsListAdapter.OptionItem> socialOptions = new ArrayList<>();

        // One option per configured service, in config order, with the icon looked up by the
        // lower-cased service name.
        for (String service : ConfigManager.get().getShareServices()) {
            socialOptions.add(socialOptionsListAdapter.new OptionItem(service,
                    MenuHelper.getSocialIconResId(service.toLowerCase())));
        }

        socialOptionsListAdapter.setItems(socialOptions);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Passing -1 as the checked item leaves no option preselected.
        AlertDialog d = builder.setTitle(R.string.share)
                .setSingleChoiceItems(socialOptionsListAdapter, -1, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int which) {
                        // Captions are compared in lower case, so "Facebook" and "TWITTER" both
                        // match; any other caption only dismisses the dialog.
                        if (socialOptions.get(which).caption.toLowerCase().equals(
                                "facebook")) {
                            shareViaFacebook();
                        } else if (socialOptions.get(which).caption.toLowerCase().equals(
                                "twitter")) {
                            if (!isTwitterNative) {
                                // With a bitmap, both storage permissions are requested first;
                                // filter drops a denial, so nothing is shared then, and errors are
                                // only logged.
                                if (shareBitmap != null) {
                                    RxPermissions.getInstance(activity)
                                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .filter(granted -> granted)
                                            .subscribe(granted -> TwitterHelper.share(activity, messageBody,
                                                    shareTitle, shareBitmap, shareUrl),
                                                    throwable -> L.e(TAG, throwable.getMessage()));
                                } else {
                                    TwitterHelper.share(activity, messageBody,
                                            shareTitle, null, shareUrl);
                                }
                            } else {
                                // Without an active session this starts login and opens no
                                // composer, so the user has to pick Twitter again after logging
                                // in.
                                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                                if (session == null) {
                                    TwitterHelper.loginTwitter(activity);
                                } else {
                                    // The composer gets only body, a space and the link, with no
                                    // title or bitmap; with an empty body the text starts with a
                                    // space.
                                    Intent intent = new ComposerActivity.Builder(activity)
                                            .session(session)
                                            .text(messageBody + " " +shareUrl)
                                            .createIntent();
                                    activity.startActivity(intent);
                                }
                            }
                        }
                        // Runs after every choice, whatever branch was taken, including unmatched
                        // captions.
                        di.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        d.show();
    }

    public void shareViaFacebook() {
        // Login is forced only inside a BaseSocialActivity; in another activity the share goes
        // ahead without the logged-in flag.
        if (!prefMan.getBoolean("isLoggedInFacebook")
                && activity instanceof BaseSocialActivity) {
            ((BaseSocialActivity)activity).performFbLogin();

            return;
        }
        // When the Facebook dialog can't show link content, the method does nothing and gives the
        // user no message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(messageBody)) {
                // Title "A" with body "" gives quote "A"; "" with "B" gives "B"; "A" with "B"
                // gives "A\nB"; both empty leaves no quote.
                String quote = TextUtils.isEmpty(shareTitle) ? messageBody : TextUtils.isEmpty(messageBody)
                        ? shareTitle : shareTitle + "\n" + messageBody;
                builder.setQuote(quote);
            }
            if (!Utils.isEmpty(shareUrl)) {
                Uri uri = Uri.parse(shareUrl);
                builder.setContentUrl(uri);
            } else {
                // With no share link set, the app's configured social link is shared instead.
                Uri uri = Uri.parse(ConfigManager.get().getSocialShareLink());
                builder.setContentUrl(uri);
            }
            final ShareDialog fbShareDialog = new ShareDialog(activity);
            // Results come through a BaseSocialActivity's callback manager. Only success is passed
            // back; cancel and error are ignored. Another activity gets no result.
            if (activity instanceof BaseSocialActivity) {
                fbShareDialog.registerCallback(((BaseSocialActivity)activity).getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        ((BaseSocialActivity)activity).onShareSuccess();
                    }
                    @Override
                    public void onCancel() { }
                    @Override
                    public void onError(FacebookException e) { }
                });
            }
            fbShareDialog.show(builder.build());
        }
    }


    private void destroyLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private void saveImageFailed() {
        // Posted through the inherited handler, so the dismissal and the toast run on the
        // handler's thread and not on the caller's.
        handler.post(new Runnable() {
            public void run() {
                destroyLoadingDialog();
                toast(R.string.error_try_again);
            }
        });
    }

    private void toast(int resId) {
        MoroToast.makeText(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onMediaScannerConnected() {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The loading dialog is cleared before the null check, so the second clear in
        // saveImageFailed finds null and does nothing.
        mediaScannerConnection.disconnect();
        destroyLoadingDialog();

        if (uri == null) {
            this.saveImageFailed();
        }
    }

    /**
     * Only non-empty arguments overwrite a value; null or empty keeps the earlier one, so this
     * method can't clear a field.
     */
    public void setShareValues(String shareTitle, String messageBody, String globalImagePath, String shareLink) {
        if (!Utils.isEmpty(shareTitle)) {
            this.shareTitle = shareTitle;
        }
        if (!Utils.isEmpty(messageBody)) {
            this.messageBody = messageBody;
        }
        if (!Utils.isEmpty(globalImagePath)) {
            this.globalImagePath = globalImagePath;
        }
        if (!Utils.isEmpty(shareLink)) {
            this.shareUrl = shareLink;
        }
    }

    /**
     * Glide callback that keeps the loaded bitmap for sharing; returning false in both methods
     * lets Glide deliver the image or the error to its target as usual.
     */
    private RequestListener shareImageRequestListener = new RequestListener<String, Bitmap>() {
        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            shareBitmap = resource;
            return false;
        }

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // A failed load leaves shareBitmap as it was, so an earlier bitmap can still be
            // shared.
            return false;
        }
    };

    /**
     * Returns RequestListener for loaded image
     */
    public RequestListener getShareImageRequestListener() {
        // Handed to a Glide request so that the image it displays also becomes the bitmap attached
        // to a tweet.
        return shareImageRequestListener;
    }

    /**
     * Set share bitmap
     */
    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
