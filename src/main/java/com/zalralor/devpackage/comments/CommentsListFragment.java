/*
 * Comments are read through DataAccess on its worker thread, where each row's K_COMMENT value
 * becomes a plain string. The view changes are then posted to the main thread through the handler.
 * A new comment goes out on a thread of its own as a form POST to the same URL. On success the
 * input is cleared and the host screen is told. The host activity must be a BaseDetailMvpActivity,
 * because getUrl and the callbacks cast to it.
 */
package com.zalralor.devpackage.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.R;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.models.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments tab of a detail screen (a BaseDetailMvpActivity): lists the item's comments from
 * the content server and posts new ones, then tells the screen (onCommentPostedSuccessfully,
 * updateCommentsCount).
 */
public class CommentsListFragment extends Fragment {
    public static final String TAG = CommentsListFragment.class.getName();

    /**
     * Every view change goes through this main-thread handler, because the DataAccess callbacks
     * and the posting thread both run off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private EditText commentET;
    private View progress;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments, container, false);
        ViewBuilder.windowBackground(view);
        listView = (ListView) view.findViewById(R.id.comments_list);
        commentET = (EditText) view.findViewById(R.id.comment_et);
        progress = view.findViewById(R.id.comments_progress);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        view.findViewById(R.id.comment_send).setOnClickListener(v -> postComment());
        // The first load shows the spinner and does not scroll.
        getComments(false, true);
        return view;
    }

    private String getUrl() {
        // The host's controller and guid make the URL, e.g.
        // comments/TourBusViewController/<guid>.plist.
        BaseDetailMvpActivity activity = (BaseDetailMvpActivity) getActivity();
        return ConfigManager.get().getCommentsUrl(activity.getController(), activity.getGuid());
    }

    /**
     * Loads the comments into the list and the screen's comment counter.
     *
     * @param scrollToEnd scroll to the newest comment
     * @param showProgress show the spinner while loading
     */
    public void getComments(final boolean scrollToEnd, boolean showProgress) {
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        }
        DataAccess.newInstance().getData(getUrl(), AppSections.COMMENTS, new OnDataReadyAdapter() {
            @Override
            public void onDataReady(Object data, String feedType, Object requestId) {
                // The strings are built on the worker thread, so only the finished list crosses to
                // the main thread.
                final List<String> comments = new ArrayList<>();
                for (DataRow row : ((RowModel) data).getData()) {
                    comments.add(row.getValue(R.string.K_COMMENT));
                }
                handler.post(() -> showComments(comments, scrollToEnd));
            }

            @Override
            public void onDataError(Exception e, String feedType, Object requestId) {
                // A null list tells showComments to keep the current rows and only hide the
                // spinner.
                handler.post(() -> showComments(null, scrollToEnd));
            }
        });
    }

    private void showComments(List<String> comments, boolean scrollToEnd) {
        progress.setVisibility(View.GONE);
        // The spinner is hidden even on failure. Once the fragment is detached, getActivity is
        // null and nothing else is touched.
        if (comments == null || getActivity() == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(comments);
        if (scrollToEnd) {
            // With 5 comments this selects position 4, the last row.
            listView.setSelection(adapter.getCount() - 1);
        }
        ((BaseDetailMvpActivity) getActivity()).updateCommentsCount(comments.size());
    }

    /**
     * Needs onCreateView to have run, since commentET is set there, and an attached activity for
     * the system service.
     */
    public void showKeyboard() {
        commentET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentET, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Sends the typed comment; an empty one is not sent. */
    private void postComment() {
        // The text is trimmed, so input of only spaces becomes "" and nothing is sent.
        final String comment = commentET.getText().toString().trim();
        if (Utils.isEmpty(comment)) {
            return;
        }
        // The URL is read here on the main thread, while the activity is at hand, before the
        // background thread starts.
        final String url = getUrl();
        ThreadFactory.newThread(() -> {
            try {
                // The form body is text plus the encoded comment, e.g. "hi there" goes out as
                // text=hi%20there.
                HttpClient.get().post(url, Strings.build("text=", Uri.encode(comment)));
                handler.post(() -> {
                    // If the screen has gone by the time the reply arrives, nothing is cleared or
                    // reported.
                    if (getActivity() != null) {
                        commentET.setText("");
                        ((BaseDetailMvpActivity) getActivity()).onCommentPostedSuccessfully(comment);
                    }
                });
            } catch (Exception e) {
                L.e(TAG, Strings.build("Comment not posted: ", url), e);
                // On failure the typed text stays in the field, so the user can send it again.
                MoroToast.makeText(R.string.error_try_again, Toast.LENGTH_SHORT);
            }
        }, TAG).start();
    }
}
