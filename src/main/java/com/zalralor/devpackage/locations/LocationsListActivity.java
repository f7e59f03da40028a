/*
 * Receives location rows through the intent extra "locations" and shows each row's name in a
 * themed list. A tap starts the detail screen with the row's id as guid. The toolbar's map icon
 * passes the same rows, the title and image_url to LocationsMapActivity, then finishes this
 * screen, so the two screens replace each other instead of stacking.
 */
package com.zalralor.devpackage.locations;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list face of the locations map: shows the "locations" rows the map hands over; a row opens
 * its detail, and the toolbar toggle hands the same rows back to the map (no new request).
 */
public class LocationsListActivity extends BaseActivity {

    private List<DataRow> locations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_list);
        init();
        // title is set outside this class; when it is null or empty, the locations label is shown
        // instead.
        configToolBar(TextUtils.isEmpty(title) ? getString(R.string.locations) : title);
        addFontIconToToolBar(R.string.ic_map_style).setOnClickListener(v -> toggle());

        // An absent extra gives null, which is replaced by an empty list so that the adapter and
        // toggle still have a list to use.
        locations = (List<DataRow>) getIntent().getSerializableExtra("locations");
        if (locations == null) {
            locations = new ArrayList<>();
        }
        ListView list = (ListView) findViewById(R.id.locations_list);
        list.setAdapter(new ArrayAdapter<DataRow>(this, android.R.layout.simple_list_item_1, locations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // ArrayAdapter would otherwise show the row's toString, so the name is written
                // over it.
                row.setText(getItem(position).getValue(R.string.K_NAME));
                ViewBuilder.listViewRow(row, -1);
                row.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> openDetail(locations.get(position)));
    }

    private void openDetail(DataRow row) {
        String id = row.getValue(R.string.K_ID);
        // A row without an id has no detail to open, so the user sees a short link_dead toast
        // instead.
        if (TextUtils.isEmpty(id)) {
            MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
            return;
        }
        startActivity(new Intent(this, LocationsDetailActivity.class).putExtra("guid", id));
    }

    private void toggle() {
        Intent intent = new Intent(this, LocationsMapActivity.class);
        // Passing the rows along means the map needs no new request; image_url is forwarded
        // unchanged from this screen's own intent.
        intent.putExtra("locations", (Serializable) locations);
        intent.putExtra("title", title);
        intent.putExtra("image_url", getIntent().getStringExtra("image_url"));
        startActivity(intent);
        // Finishing keeps only one of the list and map screens on the back stack.
        finish();
    }
}
