/*
 * Drives EventDetailActivity, opened by guid "t1" against a tour detail feed written before each
 * test, through its detail fields, photo thumbnail and its favourite, like, comment, share and
 * going buttons, plus the share and social-login listeners on their own. Helpers open the screen
 * and wait until the feed has filled it, find an action panel button by type, and open the share
 * dialog. Tests change state outside the activity: preferences, granted permissions, the Twitter
 * session and ConfigManager's config dictionary, which the sharing test puts back in a finally
 * block.
 */
package com.zalralor.devpackage.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.plist.NSDictionary;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogFragment;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.DialogOptionsListAdapter;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Idle;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnSocialClickListener;
import com.zalralor.views.ActionButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subjects.BehaviorSubject;

@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();
    /**
     * Server URL of the tour image; it is written into the feed's flyer_image so tests can compare
     * it with the photo intent's "thumbnail" extra.
     */
    private String image;

    @Before
    public void writeTour() throws Exception {
        image = server.url("img/t1.png");
        // The detail feed holds one row with title, date, venue, HTML description, image and link,
        // which the share tests later expect in the tweet.
        server.writeFeed("tour/detail/t1.plist", "rows", new String[]{"title", "Harbour Night", "when", "jun 5",
                "venue", "Pier 9", "description", "<p>Boats at dusk</p>", "flyer_image", image, "url", "http://example.com/t1"});
    }

    private static EventDetailActivity open() {
        EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("guid", "t1")).setup().get();
        // The title and the comments list appear only after loading finishes, which is after setup
        // returns, so every test waits for both before reading them.
        Idle.until(() -> "Harbour Night".equals(text(a, R.id.news_title)) && a.findViewById(R.id.comments_list) != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The action panel's button of a type; null when it has none. */
    private static ActionButton button(Activity a, ActionButton.Type type) {
        ViewGroup panel = (ViewGroup) a.findViewById(R.id.action_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((ActionButton) panel.getChildAt(i)).getType() == type) {
                return (ActionButton) panel.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the latest dialog, which is an older one when the tap opens nothing new; the
     * sharing-off check depends on that.
     */
    private static AlertDialog shareDialog(Activity a) {
        button(a, ActionButton.Type.SHARE).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void opensFromItsGuidAndTheThumbnailOpensThePhoto() {
        EventDetailActivity a = open();
        assertEquals("jun 5", text(a, R.id.news_date));
        WebView web = (WebView) a.findViewById(R.id.webContainer);
        assertEquals("<p>Boats at dusk</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        a.findViewById(R.id.thumbnail_iv).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(image, photo.getStringExtra("thumbnail"));
    }

    @Test
    public void favouriteTapIsKeptAndShownOnReopening() {
        button(open(), ActionButton.Type.FAVORITE).performClick();
        // The preference key is built from "favortie_", "TourBusViewController" and the guid; a
        // second open of the screen must read it back and show the selected icon.
        assertTrue(PreferenceManager.get().getBoolean("favortie_TourBusViewController_t1"));
        assertEquals(App.get().getString(R.string.ic_favorite_selected), text(button(open(), ActionButton.Type.FAVORITE), R.id.action_icon));
    }

    @Test
    public void likeCountComesFromTheServerAndATapTogglesTheLike() throws Exception {
        // One like is posted to the server before the screen opens, so the counter starts at 1;
        // each tap toggles, giving 2 with the selected icon and then 1 with the normal icon again.
        HttpClient.get().post(ConfigManager.get().getLikesUrl("TourBusViewController", "t1"), "user=someone");
        ActionButton like = button(open(), ActionButton.Type.LIKE);
        Idle.until(() -> "1".equals(text(like, R.id.action_value)));
        assertEquals(App.get().getString(R.string.ic_like_normal), text(like, R.id.action_icon));
        // The counter takes the theme's icon colour, white as shipped.
        assertEquals(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR),
                ((TextView) like.findViewById(R.id.action_value)).getCurrentTextColor());
        like.performClick();
        Idle.until(() -> "2".equals(text(like, R.id.action_value)));
        assertEquals(App.get().getString(R.string.ic_like_selected), text(like, R.id.action_icon));
        like.performClick();
        Idle.until(() -> "1".equals(text(like, R.id.action_value)));
        assertEquals(App.get().getString(R.string.ic_like_normal), text(like, R.id.action_icon));
    }

    @Test
    public void commentButtonOpensTheTabAndAPostedCommentIsListedAndCounted() {
        commentsWork(open());
    }

    @Test
    public void commentsStillWorkAfterTheScreenIsRecreated() {
        ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("guid", "t1")).setup();
        // The screen is recreated only after the comments list exists, and the new instance is
        // waited on again, because the comment flow must work on the rebuilt activity.
        Idle.until(() -> c.get().findViewById(R.id.comments_list) != null);
        EventDetailActivity a = c.recreate().get();
        Idle.until(() -> "Harbour Night".equals(text(a, R.id.news_title)));
        commentsWork(a);
    }

    /**
     * The comment button must switch the pager to page 1 and show the soft keyboard. A blank "  "
     * is sent before the real text; since the list must end with exactly one item and the counter
     * at "1", the blank send must add nothing.
     */
    private static void commentsWork(EventDetailActivity a) {
        ActionButton comment = button(a, ActionButton.Type.COMMENT);
        comment.performClick();
        assertEquals(1, a.getViewPager().getCurrentItem());
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        EditText input = (EditText) a.findViewById(R.id.comment_et);
        input.setText("  ");
        a.findViewById(R.id.comment_send).performClick();
        input.setText("See you there");
        a.findViewById(R.id.comment_send).performClick();
        ListView list = (ListView) a.findViewById(R.id.comments_list);
        Idle.until(() -> list.getAdapter().getCount() == 1 && "1".equals(text(comment, R.id.action_value)));
        assertEquals("See you there", list.getAdapter().getItem(0));
    }

    @Test
    public void shareListsTheServicesAndHandsOffToTwitterOrFacebook() throws Exception {
        EventDetailActivity a = open();
        AlertDialog dialog = shareDialog(a);
        ListAdapter services = dialog.getListView().getAdapter();
        // The dialog's captions must equal getShareServices in the same order, which is why an
        // index in that list can be used to click a service.
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < services.getCount(); i++) {
            captions.add(((DialogOptionsListAdapter.OptionItem) services.getItem(i)).caption);
        }
        assertEquals(ConfigManager.get().getShareServices(), captions);
        shadowOf(dialog).clickOnItem(captions.indexOf("Twitter"));
        Uri tweet = shadowOf(a).getNextStartedActivity().getData();
        // The tweet text is the title and the date joined by one space: "Harbour Night" and "jun
        // 5" give "Harbour Night jun 5"; the event link goes in the "url" parameter.
        assertEquals("Harbour Night jun 5", tweet.getQueryParameter("text"));
        assertEquals("http://example.com/t1", tweet.getQueryParameter("url"));

        shadowOf(shareDialog(a)).clickOnItem(captions.indexOf("Facebook"));
        // Without a Facebook login, the Facebook choice starts FacebookActivity; once
        // isLoggedInFacebook is set and INTERNET is granted, the same choice starts an intent
        // whose action is FacebookDialogFragment.TAG.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        PreferenceManager.get().setBoolean("isLoggedInFacebook", true);
        // A device grants INTERNET with the install; Robolectric only on request.
        shadowOf(App.get()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(shareDialog(a)).clickOnItem(captions.indexOf("Facebook"));
        assertEquals(FacebookDialogFragment.TAG, shadowOf(a).getNextStartedActivity().getAction());

        // Reflection reaches ConfigManager's private config dictionary to set "sharing" to false;
        // the finally block sets it back to true even when an assertion fails.
        Field field = ConfigManager.class.getDeclaredField("config");
        field.setAccessible(true);
        NSDictionary config = (NSDictionary) field.get(ConfigManager.get());
        config.put("sharing", false);
        try {
            // With sharing off, the tap must open no new dialog and start no activity, and a newly
            // opened screen must have no share button at all.
            assertSame(ShadowAlertDialog.getLatestDialog(), shareDialog(a));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertNull(button(open(), ActionButton.Type.SHARE));
        } finally {
            config.put("sharing", true);
        }
    }

    @Test
    public void aTwitterShareCarriesTheLoadedImageOnceStorageIsGranted() throws Exception {
        // A real image file is served so the thumbnail can load; with both storage permissions
        // granted, the Twitter choice must first insert one media row named after the title and
        // then start the tweet.
        server.writeImage("img/t1.png");
        EventDetailActivity a = open();
        Idle.untilLoaded(a.findViewById(R.id.thumbnail_iv));
        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AlertDialog dialog = shareDialog(a);
        shadowOf(dialog).clickOnItem(ConfigManager.get().getShareServices().indexOf("Twitter"));
        ContentValues image = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Harbour Night", image.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Harbour Night jun 5", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("text"));
    }

    @Test
    public void aListenerOnAnyActivityTweetsWithoutABodyAndSharesToFacebook() {
        Activity a = Robolectric.setupActivity(Activity.class);
        OnShareClickListener share = new OnShareClickListener(a, null, null, null);
        share.setShareValues(null, null, null, "http://example.com/t1");
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession());
        share.executeNativeShare();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ConfigManager.get().getShareServices().indexOf("Twitter"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        assertEquals(" http://example.com/t1", shadowOf(a).getNextStartedActivity().getStringExtra("text"));
        shadowOf(App.get()).grantPermissions(Manifest.permission.INTERNET);
        share.shareViaFacebook();
        assertEquals(FacebookDialogFragment.TAG, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void goingAddsTheEventAndCancellingRemovesItAndReturnsTheResult() {
        // myEvents holds guids joined by commas: going on "t1" turns "t0" into "t0,t1" and
        // relabels the button; cancelling removes "t1", finishes the screen and returns RESULT_OK
        // with "itemId" "t1".
        PreferenceManager.get().setString("myEvents", "t0");
        EventDetailActivity a = open();
        TextView going = (TextView) a.findViewById(R.id.going_button);
        going.performClick();
        assertEquals("t0,t1", PreferenceManager.get().getString("myEvents", ""));
        assertEquals(a.getString(R.string.cancel_going), going.getText().toString());
        going.performClick();
        assertEquals("t0", PreferenceManager.get().getString("myEvents", ""));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("t1", shadowOf(a).getResultIntent().getStringExtra("itemId"));
    }

    @Test
    public void socialChoiceLogsInWithTwitterOrFacebookOnlyAfterTheAgreement() {
        EventDetailActivity a = open();
        // The options list has Twitter at position 0 and Facebook at 1, and the agreement subject
        // starts false.
        DialogOptionsListAdapter options = new DialogOptionsListAdapter(a);
        options.setItems(Arrays.asList(options.new OptionItem("Twitter", 0), options.new OptionItem("Facebook", 0)));
        AlertDialog dialog = new AlertDialog.Builder(a).create();
        BehaviorSubject<Boolean> agreed = BehaviorSubject.create(false);
        OnSocialClickListener listener = new OnSocialClickListener(a, options, 0, agreed);
        listener.onClick(dialog, 0);
        // The main looper is idled so the posted toast is shown before it is read; without the
        // agreement no activity may start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.privacy_policy_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        agreed.onNext(true);
        listener.onClick(dialog, 0);
        // After the agreement is pushed, Twitter starts an activity for result with request code
        // 140, and Facebook starts FacebookActivity.
        assertEquals(140, shadowOf(a).getNextStartedActivityForResult().requestCode);
        listener.onClick(dialog, 1);
        assertEquals(FacebookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
