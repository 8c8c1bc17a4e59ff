/*
 * Shows a dialog asking the user to rate the app, with a rate button and a reject button wired to
 * RateClickListener and RejectClickListener. Each listener sets the root view's tag so onDismiss
 * can tell how the dialog was closed.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class Give5RateFragment extends BaseDialogFragment {
    View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_give_5_rate_layout;
    }

    @Override
    public String getLogTag() {
        return "Give5RateFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        TextView rejectButton = (TextView) this.rootView.findViewById(R.id.reject_btn);
        TextView rateButton = (TextView) this.rootView.findViewById(R.id.give5rate_btn);
        CollageUtils.toUpperCaseText(rejectButton, this.context);
        CollageUtils.toUpperCaseText(rateButton, this.context);
        rejectButton.setOnClickListener(new RejectClickListener(this));
        rateButton.setOnClickListener(new RateClickListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The rate button sets tag 1 and reject sets 0; null means the dialog closed without
        // either button.
        Integer tag = (Integer) this.rootView.getTag();
        if (tag == null || tag.intValue() == 0) {
            int rateCount = Preferences.getRateCount(this.context);
            // Example: rate count 1 with saved count 3 resets the saved count to -2, with saved
            // count 2 nothing changes, and rate count 2 marks the app rated.
            if (rateCount == 1 && Preferences.getSavedCount(this.context) >= 3) {
                Preferences.setSavedCount(this.context, -2);
            } else if (rateCount == 2) {
                Preferences.setRated(this.context, true);
            }
        }
    }
}
