/*
 * Uses a bare three-column GridView as its view. When the base class delivers the cards, it gives
 * the grid a new adapter that loads each card's image URL into a center-cropped cell with Glide.
 */
package com.zalralor.devpackage.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * The gallery tab: the cards in a grid of three columns.
 */
public class PhotocardsPhotosFragment extends PhotocardsFeedFragment {

    private GridView grid;

    public static PhotocardsPhotosFragment newInstance(String categoryId, String feedType) {
        return withArguments(new PhotocardsPhotosFragment(), categoryId, feedType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridView(getContext());
        grid.setNumColumns(3);
        return grid;
    }

    @Override
    void showCards(List<DataRow> cards) {
        // The height is half the device width while each column is about a third of it, so cells
        // are taller than wide: on a 1080-pixel-wide screen, roughly 360 by 540.
        final int cellHeight = Utils.getDeviceWidth() / 2;
        // Resource 0 is never inflated, because getView builds its own views.
        grid.setAdapter(new ArrayAdapter<DataRow>(getContext(), 0, cards) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                // Recycled cells already have their layout params; only new cells get them.
                if (cell == null) {
                    cell = new ImageView(getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
                }
                // Glide is tied to the fragment; a failed load shows the placeholder.
                Glide.with(PhotocardsPhotosFragment.this).load(getItem(position).getValue(R.string.K_IMGURL))
                        .centerCrop().error(Utils.getPlaceholderId()).into(cell);
                return cell;
            }
        });
    }
}
