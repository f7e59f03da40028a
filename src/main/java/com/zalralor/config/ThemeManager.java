package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalralor.app_54023.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme the config holds: colours ("#RRGGBB" under their key names) and background images
 * (names under "backgrounds", served as {@code <service_url>/backgrounds/<name>.png}).
 */
public class ThemeManager {

    public static final Factory FACTORY = new Factory();
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager get() {
        return INSTANCE;
    }

    /** The colour under the key name that keyResId holds; black when the config has none. */
    public int getColor(int keyResId) {
        String value = ConfigManager.get().getValue(keyResId);
        return value == null ? Color.BLACK : Color.parseColor(value);
    }

    public List<String> getBackgroundUrls() {
        List<String> urls = new ArrayList<>();
        ConfigManager confMan = ConfigManager.get();
        for (String name : confMan.getStrings("backgrounds")) {
            urls.add(confMan.url(".png", "backgrounds", name));
        }
        return urls;
    }

    public static class Factory {

        /** The navigation bar colour; at half opacity when translucent. */
        public Drawable newActionBarBackground(boolean translucent) {
            ColorDrawable d = new ColorDrawable(get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
            if (translucent) {
                d.setAlpha(128);
            }
            return d;
        }
    }
}
