/*
 * A list dialog in which each tap publishes the tapped item's position, wrapped in an EventResult,
 * on an injected subject that other code subscribes to.
 */
package com.zalralor.devpackage.events;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.EventResult;

import javax.inject.Inject;

import rx.subjects.Subject;

/**
 * Asks for the events' order: date sends result code 0, A-Z 1 on the shared subject.
 */
public class SortTypeAlertDialog extends DialogFragment {

    /**
     * This field is filled by the app component inside onCreateDialog, so it is null until the
     * dialog has been built.
     */
    @Inject
    Subject<EventResult, EventResult> mSubject;

    public static SortTypeAlertDialog newInstance() {
        return new SortTypeAlertDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) App.get()).getComponent().inject(this);
        // The click handler's which is the item's index in the array, so the order of the two
        // strings fixes which code each choice sends.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort_by)
                .setItems(new CharSequence[]{getString(R.string.sort_date), getString(R.string.sort_az)},
                        (dialog, which) -> mSubject.onNext(new EventResult(which)))
                .create();
    }
}
