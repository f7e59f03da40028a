/*
 * A runner rather than an assertion test: it boots the app under Robolectric, lets startup finish,
 * opens the screen startup asked for as HomeActivity, renders its window to a PNG and prints its
 * tab entries.
 */
package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.startup.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: App and StartupActivity, then the screen it opens, drawn into
 * target/home.png; prints the tabs that screen lists.
 * Run: mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Runs the tasks startup posted to the main thread before its started activity is read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Reuses the intent startup started, so HomeActivity gets whatever extras it carries.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(startup).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = home.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; native graphics mode lets the draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // Creates the target directory when it is missing, so the stream below can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn into " + png.getAbsolutePath() + "; its tabs:");
        // Each tab prints through its adapter item's toString.
        ListAdapter tabs = ((ListView) home.findViewById(R.id.tabs_list)).getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("  " + tabs.getItem(i));
        }
    }
}
