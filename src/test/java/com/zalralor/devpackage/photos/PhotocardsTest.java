/*
 * Opens the photocards screen from Home's third tab with a feed of three images served locally. It
 * waits until both pages are filled: a looping camera ViewPager and a gallery grid. The setup
 * fields hold the card URLs and the two page views for every test. Each image's Glide request is
 * read from its ImageView's tag by reflection, so tests can check the loaded URL and the
 * CenterCrop transformation.
 */
package com.zalralor.devpackage.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.GenericRequest;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.views.GalleryImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotocardsTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * URLs of the three served images, in feed order; tests compare them with what Glide was asked
     * to load.
     */
    private final String[] cards = new String[3];
    private PhotocardsActivity screen;
    private ViewPager cameraPager;
    private GridView grid;

    /** Opens the photocards tab from the home screen and waits until both tabs show the feed. */
    @Before
    public void open() throws Exception {
        String[][] rows = new String[cards.length][];
        for (int i = 0; i < cards.length; i++) {
            // Each image gets its own path, so cards[i] is the feed row i URL.
            cards[i] = server.writeImage("cards/" + i + ".png");
            rows[i] = new String[]{"imgurl", cards[i]};
        }
        server.writeFeed("photos/0.plist", "rows", rows);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView tabs = (ListView) home.findViewById(R.id.tabs_list);
        shadowOf(tabs).performItemClick(2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotocardsActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PhotocardsActivity.class, intent).setup().get();
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        // Adapter item 0 is the camera page and item 1 the gallery page; their root views are used
        // directly.
        cameraPager = (ViewPager) pages.getItem(0).getView();
        grid = (GridView) pages.getItem(1).getView();
        waitFor(() -> cameraPager.getAdapter().getCount() > 0 && grid.getAdapter() != null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds. The sleep lets background
        // loaders run and the idle then delivers what they posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsCameraThenGalleryTabWithCameraSelected() {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Tab labels are expected in upper case.
        assertEquals("CAMERA", tabs.getTabAt(0).getText());
        assertEquals("GALLERY", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(tabs.getTabAt(0).getCustomView().isSelected());
    }

    @Test
    public void cameraTabLoopsThroughCenterCroppedCards() throws Exception {
        int start = cameraPager.getCurrentItem();
        // Runs one step past the last card, so with three cards the fourth page, start plus 3,
        // must show cards[0] again.
        for (int i = 0; i <= cards.length; i++) {
            // false skips the scroll animation so the page is in place after one idle.
            cameraPager.setCurrentItem(start + i, false);
            shadowOf(Looper.getMainLooper()).idle();
            GalleryImageView page = shownPage();
            assertEquals(cards[i % cards.length], request(page.getImageView(), "model"));
            assertTrue(request(page.getImageView(), "transformation") instanceof CenterCrop);
        }
    }

    @Test
    public void galleryTabListsTheSameCards() throws Exception {
        assertEquals(cards.length, grid.getAdapter().getCount());
        for (int i = 0; i < cards.length; i++) {
            assertEquals(cards[i], request((ImageView) grid.getChildAt(i), "model"));
        }
    }

    private GalleryImageView shownPage() {
        for (int i = 0; i < cameraPager.getChildCount(); i++) {
            View child = cameraPager.getChildAt(i);
            // The shown page is the child whose left edge matches the pager's scroll offset.
            if (child.getLeft() == cameraPager.getScrollX()) {
                return (GalleryImageView) child;
            }
        }
        // Reached when no child lines up with the scroll position.
        throw new AssertionError("no page shown");
    }

    /** A field of the Glide request that loads the view's image. */
    private static Object request(ImageView view, String field) throws Exception {
        // Glide stores its request as the view's tag; the named private field is read from that
        // request.
        Field f = GenericRequest.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(view.getTag());
    }
}
