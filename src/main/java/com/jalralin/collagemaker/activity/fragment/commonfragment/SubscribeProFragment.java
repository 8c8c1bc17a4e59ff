/*
 * Shows the yearly subscription screen: a list of pro features, price and conditions text, a
 * details panel that slides up and down, and two label images that animate in. The fragment is the
 * view side of the SubscribeProPresenter made in createPresenter. The buy click passes the yearly
 * product id to presenter.purchase, and the presenter answers through setYearlyPrice and
 * setPermanentEnabled. The entry source read from the "PRO_FROM" argument in onViewCreated is
 * added to the shown, clicked and success analytics events. The bound view fields are assigned by
 * SubscribeProFragment_ViewBinding.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.ProAdapter;
import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.subscribe.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeProFragmentView;

import base.app.basic.helpers.AbTestPrefs;

import photocollage.photoeditor.photocollageeditor.R;

public class SubscribeProFragment extends BasePresenterFragment<SubscribeProFragmentView, SubscribeProPresenter>
        implements SubscribeProFragmentView, View.OnClickListener {
    ScrollRecyclerView mRecyclerView;
    TextView mBtnBuy;
    TextView mTvTip;
    AppCompatImageView mIvLabel1;
    AppCompatImageView mIvLabel2;
    TextView mTvDetails;
    private TextView mTvConditions;
    View mProDetails;

    /**
     * Entry source taken from the arguments; stays null when the fragment was shown without
     * arguments, and is then logged as null.
     */
    private String mProFrom;

    /**
     * Back first closes the details panel if it is showing; only when it is hidden does back leave
     * the screen. The method returns true on both paths, so the press is always reported as
     * handled.
     */
    public boolean handleBackPress() {
        if (CollageUtils.isViewShown(mProDetails)) {
            CollageUtils.setVisibleOrGone(mProDetails, false);
            CollageUtils.startAnimationSafe(mProDetails,
                    AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out));
        } else {
            b_2.popFragment((AppCompatActivity) getActivity(), SubscribeProFragment.class);
        }
        return true;
    }

    @Override
    protected String getTagName() {
        return "SubscribeFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_pro_layout;
    }

    @Override
    public void setYearlyPrice(String price) {
        // getString needs the fragment attached to an activity and throws otherwise, so a price
        // that arrives after detach is dropped.
        if (isAdded()) {
            mTvTip.setText(getString(R.string.pro_price, price));
            mTvConditions.setText(getString(R.string.subscription_detail, price));
        }
    }

    /**
     * Runs once the purchase has gone through: it logs success with the entry source, leaves this
     * screen and may then show the celebration screen. The preference flag is cleared before that
     * screen is shown, so it appears only on the first success while the flag is set.
     */
    @Override
    public void setPermanentEnabled(boolean permanentEnabled) {
        CollageUtils.logSelectContent(context, "Entry_Pro_Success",
                mProFrom);
        CollageUtils.logUserEvent(context,
                AbTestPrefs.newBuilder("Pro页面购买成功：").append(mProFrom).toString());
        b_2.popFragment(activity,SubscribeProFragment.class);
        if (Preferences.isShowProCelebrate(context)){
            Preferences.setShowProCelebrate(context,false);
            b_2.showFragment(activity,ProCelebrateFrament.class,null,R.id.full_screen_fragment_for_pro,true,true);
        }

    }

    @Override
    protected SubscribeProPresenter createPresenter(SubscribeProFragmentView view) {
        return new SubscribeProPresenter(view);
    }

    @Override
    public void onClick(View view) {
        // Each id here is given a click listener by the view binding; clicks on any other view
        // fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.btn_back: {
                b_2.popFragment(activity, SubscribeProFragment.class);
            }
            break;
            case R.id.tv_details:
                CollageUtils.logSelectContent(context, "Click_Pro", "Detail");
                CollageUtils.setVisibleOrGone(mProDetails, true);
                CollageUtils.startAnimationSafe(mProDetails,
                        AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
                break;
            case R.id.details_btn_back:
                CollageUtils.logSelectContent(context, "Click_Pro",
                        "Detail-Back");
                CollageUtils.setVisibleOrGone(mProDetails, false);
                CollageUtils.startAnimationSafe(mProDetails,
                        AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out));
                break;
            // The product id passed to purchase must match the id used for the price text in
            // onViewCreated, or the shown price and the bought item differ.
            case R.id.tv_buy:
                CollageUtils.logSelectContent(context, "Pro_Status",
                        "Click");
                CollageUtils.logSelectContent(context, "Entry_Pro_Buy",
                        mProFrom);
                CollageUtils.logUserEvent(context,
                        AbTestPrefs.newBuilder("Pro页面点击购买：").append(mProFrom).toString());
                presenter.purchase(activity,"photocollage.photoeditor.photocollageeditor.vip.yearly");
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A detached fragment returns before anything is set up, because the adapter and the
        // animations below need the activity.
        if (getActivity() == null) return;
        if (getArguments() != null) {
            mProFrom = getArguments().getString("PRO_FROM");
            CollageUtils.logSelectContent(getContext(), "Entry_Pro",
                    mProFrom);
            CollageUtils.logUserEvent(context,
                    AbTestPrefs.newBuilder("Pro页面显示：").append(mProFrom).toString());
        }
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setAdapter(new ProAdapter(getActivity()));
        // The same call, with the yearly product id and "$7.99" as its last argument, fills both
        // the tip and the conditions text; a later setYearlyPrice overwrites both.
        mTvTip.setText(getString(R.string.pro_price,
                b_2.a(context, "photocollage.photoeditor.photocollageeditor.vip.yearly","$7.99")));
        mTvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The conditions text is looked up inside the details panel rather than bound, so
        // mTvConditions is only set once this line has run.
        mTvConditions = (TextView) mProDetails.findViewById(R.id.tv_conditions);
        mTvConditions.setText(getString(R.string.subscription_detail,
                b_2.a(context, "photocollage.photoeditor.photocollageeditor.vip.yearly","$7.99")));

        // For English, setTextSize(15) sets the buy label to 15sp, since the single-argument form
        // uses sp units.
        if ("en".equals(DimensionUtils.getLanguage(context))) {
            mBtnBuy.setTextSize(15);
        }

        // Posting the update queues it on the view's message queue, so it runs after this method
        // has returned.
        mRecyclerView.post(new RecyclerUpdateRunnable(this));
        // Each label gets its own Animation instance and end listener, so the two can run and
        // finish independently; the starts are posted rather than made here.
        Animation slideUpIn = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_500);
        slideUpIn.setAnimationListener(new LabelOneAnimationEndListener(this));
        mIvLabel1.setAnimation(slideUpIn);
        mIvLabel1.post(new FirstAnimationStarter(this, slideUpIn));

        Animation slideUpIn2 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_500);
        slideUpIn2.setAnimationListener(new LabelTwoAnimationEndListener(this));
        mIvLabel2.setAnimation(slideUpIn2);
        mIvLabel2.post(new SecondAnimationStarter(this, slideUpIn2));
    }
}
