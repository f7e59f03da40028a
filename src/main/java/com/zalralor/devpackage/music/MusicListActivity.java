/*
 * Starts with an empty adapter and requests the MUSIC feed for categoryId through DataAccess, with
 * this activity as the listener. The parsed tracks are added once they arrive. Each row is a
 * two-line item: the themed title in text1 and the artist in text2. A tap passes guid, title and
 * artist to the detail screen, so it can show text before its own load finishes.
 */
package com.zalralor.devpackage.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;
import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * The music section (MusicViewController): lists the tracks of the MUSIC feed of the extra
 * categoryId, title over artist; a row opens the track's MusicDetailActivity.
 */
public class MusicListActivity extends BaseActivity {

    private ArrayAdapter<DataRow> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        init();
        configToolBar();

        ListView list = (ListView) findViewById(R.id.music_list);
        // The text1 id tells ArrayAdapter which TextView to fill; getView then overwrites it with
        // the title.
        adapter = new ArrayAdapter<DataRow>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DataRow track = getItem(position);
                TextView song = (TextView) row.findViewById(android.R.id.text1);
                song.setText(track.getValue(R.string.K_TITLE));
                song.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));
                ViewBuilder.infoText((TextView) row.findViewById(android.R.id.text2), track.getValue(R.string.K_ARTIST), false);
                ViewBuilder.listViewRow(row, -1);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openTrack(adapter.getItem(position)));
        // The list stays empty until the reply arrives in onDataReady.
        DataAccess.newInstance().getData(confMan.getMusicUrl(categoryId), AppSections.MUSIC, this);
    }

    @Override
    public void onDataReady(Object data) {
        // Only the MUSIC feed is requested here, so the data is read as a MusicModel.
        final List<DataRow> tracks = ((MusicModel) data).getData();
        // The reply arrives on DataAccess's background thread, so the adapter change is posted
        // through handler instead of made in place.
        handler.post(() -> adapter.addAll(tracks));
    }

    private void openTrack(DataRow track) {
        // guid, song and artist are the extras that MusicDetailActivity reads.
        startActivity(new Intent(this, MusicDetailActivity.class)
                .putExtra("guid", track.getValue(R.string.K_GUID))
                .putExtra("song", track.getValue(R.string.K_TITLE))
                .putExtra("artist", track.getValue(R.string.K_ARTIST)));
    }
}
