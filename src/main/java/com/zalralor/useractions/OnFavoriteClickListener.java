/*
 * Flips a per-item boolean preference on each click and passes the new value to the callback. A
 * null controller or guid is simply left out of the key.
 */
package com.zalralor.useractions;

import android.app.Activity;

import com.zalralor.helpers.Strings;

/**
 * Toggles an item's favourite state, kept in the preference favortie_&lt;controller&gt;_&lt;guid&gt;.
 */
public class OnFavoriteClickListener extends MoroActionListener {

    private final String key;
    private final OnUserActionFavorite callback;

    public OnFavoriteClickListener(Activity activity, String guid, String controller, OnUserActionFavorite callback) {
        super(activity);
        this.key = Strings.build("favortie", "_", controller, "_", guid);
        this.callback = callback;
    }

    @Override
    public void execute() {
        // An unset key reads as false, so the first click marks the item as a favourite.
        boolean isFavorite = !prefMan.getBoolean(key);
        prefMan.setBoolean(key, isFavorite);
        callback.onFavoriteSuccess(isFavorite);
    }
}
