package com.zalralor.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bumptech.glide.request.Request;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (replies from background threads land there). */
public class Idle {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Until Glide has loaded the image of view (its request is the view's tag). */
    public static void untilLoaded(View view) {
        until(() -> view.getTag() != null && ((Request) view.getTag()).isComplete());
    }
}
