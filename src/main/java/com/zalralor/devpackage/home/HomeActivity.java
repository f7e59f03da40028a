package com.zalralor.devpackage.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.batchdownload.BatchDownloadManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the config's tabs; a tap opens that section through a moro://&lt;controller&gt; link.
 * Runs the batch download of all content when the config asks for it and no run has finished yet
 * (once per launch, not again on a configuration change), and stops it when it finishes for good.
 * With a music section it runs MediaPlayerTask and sets the preference has_music_section.
 */
public class HomeActivity extends BaseActivity {

    private List<DataRow> tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        configToolBar(getString(R.string.app_name));

        tabs = confMan.getTabData();
        List<String> titles = new ArrayList<>();
        for (DataRow tab : tabs) {
            titles.add(tab.getValue(R.string.K_TITLE));
        }
        ListView list = (ListView) findViewById(R.id.tabs_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ViewBuilder.listViewRow(row, -1);
                row.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> openTab(tabs.get(position)));

        if (savedInstanceState == null && confMan.isBatchDownloadEnabled()
                && !prefMan.getBoolean("batchDownloadFinished")) {
            BatchDownloadManager.get().start(this);
        }

        boolean music = confMan.hasSection("MusicViewController");
        prefMan.setBoolean("has_music_section", music);
        if (music) {
            new MediaPlayerTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && confMan.isBatchDownloadEnabled()) {
            BatchDownloadManager.get().stop();
        }
    }

    private void openTab(DataRow tab) {
        String link = new Uri.Builder().scheme("moro")
                .authority(tab.getValue(R.string.K_TAB_CONTROLLER))
                .appendQueryParameter("title", Strings.build(tab.getValue(R.string.K_TITLE)))
                .appendQueryParameter("categoryId", Strings.build(tab.getValue(R.string.K_ID)))
                .build().toString();
        new LaunchActionHelper(this, link, null).run();
    }
}
