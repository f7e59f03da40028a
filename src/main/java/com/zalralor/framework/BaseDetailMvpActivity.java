/*
 * Shared base for item detail screens: a collapsing themed header, a blurred backdrop image, an
 * action panel of share, favorite, like and comment buttons, and a pager of info and comments
 * tabs. A subclass calls setUpDetailScreen first, which reads the guid, creates the click
 * listeners through init and then builds the app bar and action panel from those listeners;
 * showHeader and setUpPages follow once data is ready. onStart restores the favorite state from
 * preferences and asks for the like count. Like results return through onLikedSuccess, and a
 * posted comment reloads the comments tab.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for detail activities (MVP).
 *
 * Contains common fields and operations for all detailed activities.
 */
public abstract class BaseDetailMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>>
        extends BaseMvpActivity<V, P>
        implements OnUserActionLiked, OnUserActionCommentPost {

    /**
     * Alpha out of 255 applied to the loaded blurred backdrop drawable in setBlurredHeaderImage.
     */
    public static final int ALPHA = 80;
    /**
     * Alpha out of 255 for the collapsing toolbar background; 153 keeps the navigation bar
     * colour's RGB at 60% opacity.
     */
    public static final int BG_ALPHA = 153;
    public static final int BLUR_RADIUS = 5;

    protected ImageView thumbnailIV;

    protected TextView titleTV, descriptionTV, additionalInfoTV;
    protected PreferenceManager prefMan;
    protected ConfigManager confMan;

    protected ActionButton actionShare, actionFavorite, actionLike, actionComment;

    protected OnFavoriteClickListener favoriteClickListener;
    protected OnLikeClickListener likeClickListener;
    protected OnShareClickListener shareClickListener;

    protected LinearLayout frameLayout;
    protected ActionPanel actionPanel;

    protected TabLayout tabLayout;
    /**
     * Set once the title fade-in has been started while collapsed, so repeated offset callbacks do
     * not restart the animation.
     */
    private boolean isToolbarTextAppearing;

    protected ViewPager viewPager;

    protected View buyButton;

    @BindView(R.id.toolbar_view)
    protected ToolbarView toolbar;

    protected RelativeLayout itemDataLayout;
    /**
     * itemId comes from the "guid" extra and is what getGuid returns; title and imageUrl are
     * stored by showHeader for the photo viewer.
     */
    protected String itemId, imageUrl, title, guid, commentType;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolBar;

    public abstract String getController();

    /**
     * Creates any missing listeners; it must run after itemId is set, because the listeners
     * capture getGuid() when built.
     */
    protected void init() {
        initListeners();
    }

    protected void getDetail() {
    }


    protected void initConfigManager() {
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
        if (confMan == null) {
            confMan = ConfigManager.get();
        }
    }

    /**
     * Looks up the header views, applies theme colours to whichever text views exist, then wires
     * collapse effects and the action panel. collapsingToolBar, appBarLayout and toolbar must be
     * present, since they are used without null checks.
     */
    protected void initAppBar(boolean showTitleAlways) {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        int bg = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
        collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(bg), Color.green(bg), Color.blue(bg)));
        itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);
        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
        if (thumbnailIV != null) {
            thumbnailIV.setOnClickListener(showPhotoClickListener);
        }
        titleTV = (TextView) findViewById(R.id.news_title);
        descriptionTV = (TextView) findViewById(R.id.news_date);
        additionalInfoTV = (TextView) findViewById(R.id.add_info);
        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null) {
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        frameLayout = (LinearLayout) findViewById(R.id.linear_layout);

        initCollapsingEffects(showTitleAlways);
        initActionPanel();
    }


    @Override
    public void onCommentPostedSuccessfully(String comment) {
        ViewPager viewPager = getViewPager();
        // The comments tab is found by its upper-cased title, which must match the title
        // setUpPages gives it.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
            Fragment f = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (f != null && f instanceof CommentsListFragment) {
                ((CommentsListFragment) f).getComments(true, false);
            }
        }
    }

    /**
     * Buttons are built only when the layout has an action panel; otherwise the action button
     * fields stay null, which the null checks in onStart, onLikedSuccess and updateCommentsCount
     * allow for.
     */
    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }

    }

    protected void setUpActionPanel() {
        initConfigManager();
        // Buttons appear in the order share, favorite, like, comment; share and comment are left
        // out when their features are disabled in the config.
        List<ActionButton> actionButtons = new ArrayList<>();
        if (confMan.isSharingFeatureEnabled()) {
            actionButtons.add(actionShare);
        }
        actionButtons.add(actionFavorite);
        actionButtons.add(actionLike);
        if (confMan.isCommentFeatureEnabled()) {
            actionButtons.add(actionComment);
        }
        actionPanel.setUpActionButtons(actionButtons.toArray(new ActionButton[0]));
    }

    protected void initGeneralButtons() {
        // The share, favorite and like listeners must already exist; setUpDetailScreen ensures
        // this by calling init before initAppBar.
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping comment tracks the event, switches to the comments tab and opens the
                // keyboard in its fragment.
                GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
                ViewPager viewPager = getViewPager();
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
                    int position = ((TabPagerAdapter) viewPager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
                    // -1 means the pager has no comments tab, for example when comments are
                    // disabled, so the tap does nothing further.
                    if (position == -1) {
                        return;
                    }
                    // Tabs use custom views from setUpPages, so their selected state is set by
                    // hand to match the tab being selected.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        tab.getCustomView().setSelected(i == position);
                    }
                    tabLayout.getTabAt(position).select();
                    viewPager.setCurrentItem(position);

                    Fragment f = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
                    if (f != null && f instanceof CommentsListFragment) {
                        ((CommentsListFragment) f).showKeyboard();
                    }
                }
            }
        });
    }


    private void initCollapsingEffects(final boolean showTitleAlways) {
        // Scrims are cleared so the fading backdrop alone controls the header background while
        // scrolling.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);
        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // With showTitleAlways the title stays visible in the expanded colour; otherwise it starts
        // fully transparent and fades in only when collapsed.
        if (showTitleAlways) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            toolbarTitle.setAlpha(0);
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        }
        toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

        AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded down to minus the collapsible range.
                int toolbarHeight = toolbar.getMeasuredHeight();
                float currentVerticalOffset = appBarLayout.getMeasuredHeight() - toolbarHeight + verticalOffset;
                // Example: app bar 600 px, toolbar 100 px. An offset of 0 gives 500/500*255 = 255
                // and backdrop alpha 0; an offset of -250 gives 127.5, rounded to 128, so alpha
                // 127; an offset of -500 gives alpha 255, fully opaque.
                float ratio = ((currentVerticalOffset) / ((float) appBarLayout.getMeasuredHeight() - toolbarHeight)) * 255;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(ratio));
                fadingBackdrop.setVisibility(View.VISIBLE);

                scrollRange = appBarLayout.getTotalScrollRange();
                // The sum is zero only when the bar is fully collapsed, which switches the toolbar
                // to its solid themed look.
                if (scrollRange + verticalOffset == 0) {
                    if (showTitleAlways) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        if (!isToolbarTextAppearing)
                            toolbarTitle.animate().alpha(1).setDuration(500);
                        isToolbarTextAppearing = true;
                    }
                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;

                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (showTitleAlways) {
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0).setDuration(250);
                    }
                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        };

        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }


    /**
     * Opens PhotoViewActivity with the title and image url last stored by showHeader; the id extra
     * is always empty.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(App.get(), PhotoViewActivity.class);
            i.putExtra("thumbnail", imageUrl);
            i.putExtra("id", "");
            i.putExtra("title", title);
            startActivity(i);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Fills in only listeners that are still null, which guarantees likeClickListener exists
        // for the call below.
        initListeners();
        // The key joins "favortie", the controller and the guid with underscores; for controller c
        // and guid g it is "favortie_c_g".
        String key = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null) {
            actionFavorite.setSelected(prefMan.getBoolean(key));
        }
        // This activity was passed to the like listener as its OnUserActionLiked callback in
        // initListeners.
        likeClickListener.getLikesCount();
    }

    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }

        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }

        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    @Override
    public void onLikedSuccess(int likesCnt, boolean isLiked) {
        if (actionLike != null) {
            // The value is always written, but a count of 0 hides the counter.
            actionLike.setCounterValue(likesCnt + "");
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCnt > 0);
        }
    }

    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue(commentsCount + "");
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Twitter authorization result
        if (requestCode == 140) {
            // That request code goes to TwitterHelper and is not posted to the bus.
            TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
            return;
        }
        // Every other result is queued on ActivityResultBus.
        ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Default share type; subclasses can override it before the share listener is first created.
     */
    protected String getShareType() {
        return "app";
    }

    public int getItemType() {
        return 0;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getGuid() {
        return itemId;
    }

    /**
     * Null until setUpDetailScreen has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    protected void hideTabLayout() {
        // The arithmetic relies on both layout heights being fixed pixel sizes. Example: app bar
        // 600, tabs 100, so the app bar becomes 500 and the tab strip is removed.
        final int tabHeight = tabLayout.getLayoutParams().height;
        final int appBarHeight = appBarLayout.getLayoutParams().height;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                appBarHeight - tabHeight));
        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    protected void setBlurredHeaderImage(final String url) {
        // Defers the work until the next layout pass, when the app bar's layout params hold their
        // final heights.
        ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the image is loaded only once.
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int initHeight = appBarLayout.getLayoutParams().height;
                    // The tab strip height is left out of the image only when there is more than
                    // one tab. Example: app bar 600 and tabs 100 with two tabs give a 500 px blur
                    // area offset by 100; with one tab the full 600 is used.
                    final int tabHeight = tabLayout.getTabCount() > 1 ? tabLayout.getLayoutParams().height : 0;
                    final int drawableHeight = initHeight - tabHeight;
                    Glide.with(App.get()).load(url).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(new BitmapTransformation(App.get()) {
                                @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                                    return GraphicsHelper.blur(App.get(), toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabHeight);
                                }

                                // Glide uses this id in the cache key of the transformed result,
                                // so each url keeps its own blurred bitmap under RESULT disk
                                // caching.
                                @Override public String getId() {
                                    return url;
                                }
                            }).into(new SimpleTarget<GlideDrawable>() {
                        @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            resource.setAlpha(ALPHA);
                            appBarLayout.setBackground(resource);
                        }
                    });
                }
            });
        }
    }

    /**
     * Lays out the shared detail screen for the item of the extra guid and tracks it: binds the
     * views, sets up the toolbar with the caption and the app bar, and finds the pager.
     */
    protected void setUpDetailScreen(String caption) {
        // Binding must follow setContentView, because it looks up the toolbar in the inflated
        // layout.
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        GATrackingHelper.trackScreen(GATrackingHelper.getDetailScreenByController(getController()));
        // itemId must be read before init, because the listeners created there take getGuid().
        itemId = getIntent().getStringExtra("guid");
        init();
        configToolBar(caption);
        initAppBar(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * Shows a loaded item in the header: its title (also the toolbar's), subtitle and extra line,
     * its image as thumbnail and blurred backdrop; the share listener gets title, subtitle, link and
     * the loaded thumbnail.
     */
    protected void showHeader(String title, String subtitle, String info, String imageUrl, String shareUrl) {
        // Stored for the photo viewer opened from the thumbnail.
        this.title = title;
        this.imageUrl = imageUrl;
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        titleTV.setText(title);
        descriptionTV.setText(subtitle);
        additionalInfoTV.setText(info);
        // The share listener's request listener watches the thumbnail load, so the share can use
        // the loaded image.
        Glide.with(this).load(imageUrl).asBitmap().placeholder(Utils.getPlaceholderId())
                .listener(shareClickListener.getShareImageRequestListener()).into(thumbnailIV);
        setBlurredHeaderImage(imageUrl);
        shareClickListener.setShareValues(title, subtitle, null, shareUrl);
    }

    /**
     * Fills the pager: the info page when there is one, then COMMENTS when comments are enabled,
     * each with its tab view, the first selected. A single page hides the tab strip.
     */
    protected void setUpPages(Fragment info) {
        // Uses the confMan stored by initConfigManager during the action panel setup.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        if (info != null) {
            adapter.addFragment(info, getString(R.string.info).toUpperCase());
        }
        if (confMan.isCommentFeatureEnabled()) {
            adapter.addFragment(new CommentsListFragment(), getString(R.string.comments).toUpperCase());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom view whose selected flag follows the pager's initial page 0, as
        // the comment button later expects.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = ViewBuilder.setUpTabView(adapter.getPageTitle(i).toString(), null, this);
            tabView.setSelected(i == 0);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        // With only info or only comments, the tab strip is hidden and the app bar shrinks by its
        // height.
        if (adapter.getCount() < 2) {
            hideTabLayout();
        }
    }

    /**
     * Animates the app bar to fully expanded or fully collapsed, which also fires the offset
     * listener above.
     */
    public void expandAppbarLayout(boolean expand) {
        appBarLayout.setExpanded(expand, true);
    }

}
