/*
 * Dialog fragment asking the user for feedback. It upper-cases its reject and send buttons and
 * wires both to one shared RateFeedBackClickListener. It then appends an inline emoji image after
 * the feedback message text.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class RateFeedBackFragment extends BaseDialogFragment {

    /**
     * Created once per fragment instance and shared by both buttons, which
     * RateFeedBackClickListener tells apart by view id.
     */
    private final View.OnClickListener clickListener = new RateFeedBackClickListener(this);

    @Override
    public String getLogTag() {
        return RateFeedBackFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_feed_back_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView mRejectBtn = (TextView) view.findViewById(R.id.reject_btn);
        TextView mSendFeedbackBtn = (TextView) view.findViewById(R.id.send_feedback_btn);

        CollageUtils.toUpperCaseText(mRejectBtn, context);
        CollageUtils.toUpperCaseText(mSendFeedbackBtn, context);

        mRejectBtn.setOnClickListener(clickListener);
        mSendFeedbackBtn.setOnClickListener(clickListener);

        TextView feedbackContextView = (TextView) view.findViewById(R.id.feedback_context_tv);
        Drawable d = getResources().getDrawable(R.drawable.people_emoji_009);
        // The emoji is sized to 25 dp square, e.g. 75 by 75 pixels at a density factor of 3.
        d.setBounds(0, 0, DimensionUtils.dpToPx(getContext(), 25.0F), DimensionUtils.dpToPx(getContext(), 25.0F));
        ImageSpan span = new ImageSpan(d);
        // The ImageSpan covers characters 0 to 4, the whole placeholder word, so the drawable is
        // drawn in place of that text. The space appended first separates it from the existing
        // message.
        SpannableString spannableString = new SpannableString("face");
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackContextView.append(" ");
        feedbackContextView.append(spannableString);

    }
}
