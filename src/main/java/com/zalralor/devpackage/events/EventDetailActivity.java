/*
 * Detail screen for one tour. The presenter loads the TOUR_DETAIL feed from the tour detail URL of
 * itemId, and the DetailView callback showDetail fills the header and an info page from the
 * returned row. The going button reads and rewrites the myEvents preference through EventModel.
 */
package com.zalralor.devpackage.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.news.WebBasedFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.DetailPresenter;
import com.zalralor.framework.DetailView;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.List;


/**
 * One tour (extra guid, the TOUR_DETAIL feed): its header, an info tab, a comments tab when
 * comments are enabled, the action panel and the going control on the myEvents preference (ids
 * joined by commas). Cancelling going ends the screen with RESULT_OK and the extra itemId.
 */
public class EventDetailActivity extends BaseDetailMvpActivity<DetailView, DetailPresenter>
        implements DetailView {

    private Button goingButton;

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter();
    }

    @Override
    public String getController() {
        // ConfigManager maps this controller name to the TOUR section, and the comments tab puts
        // it into its URL.
        return "TourBusViewController";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpDetailScreen("");
        goingButton = (Button) findViewById(R.id.going_button);
        goingButton.setVisibility(View.VISIBLE);
        // The label shows the current membership: cancel_going when myEvents already holds itemId.
        goingButton.setText(EventModel.getMyEvents().contains(itemId) ? R.string.cancel_going : R.string.going);
        goingButton.setOnClickListener(v -> toggleGoing());
        presenter.loadDetail(ConfigManager.get().getToursDetailUrl(itemId), AppSections.TOUR_DETAIL);
    }

    private void toggleGoing() {
        List<String> ids = EventModel.getMyEvents();
        // List.remove reports whether the id was present. With the preference "a,b" and itemId b,
        // "a" is saved and the screen closes; with itemId c, "a,b,c" is saved.
        boolean cancel = ids.remove(itemId);
        if (!cancel) {
            ids.add(itemId);
        }
        EventModel.setMyEvents(ids);
        if (cancel) {
            // Hands itemId back to whoever started this screen for a result.
            setResult(RESULT_OK, new Intent().putExtra("itemId", itemId));
            finish();
        } else {
            goingButton.setText(R.string.cancel_going);
        }
    }

    @Override
    public void showDetail(DataRow tour) {
        String title = tour.getValue(R.string.K_TITLE);
        String date = tour.getValue(R.string.K_WHEN);
        showHeader(title, date, tour.getValue(R.string.K_VENUE), tour.getValue(R.string.K_FLYER_IMAGE), tour.getValue(R.string.K_URL));
        String lat = tour.getValue(R.string.K_LAT);
        String lon = tour.getValue(R.string.K_LON);
        String mapUrl = Utils.isEmpty(lat) || Utils.isEmpty(lon) ? null : Strings.build("https://maps.google.com/maps?q=", lat, ",", lon);
        setUpPages(WebBasedFragment.newInstance(tour.getValue(R.string.K_DESCRIPTION), false, title, date, mapUrl));
    }
}
