/*
 * Shows a prompt that unlocks a store item through a video ad, with an interstitial ad and then an
 * ad-free unlock as fallbacks. A watch click puts the prompt into a loading state. It then either
 * flags a ready video as showing, or starts a load and queues a timeout message. FragmentHandler
 * draws every screen state from numbered messages, and delayed messages 6 and 4 chain the
 * fallbacks. onPause and onResume read the shared flags mVideoShowing, mInterstitialShowed and
 * mClosed to decide whether to close the prompt or download the item once an ad returns control.
 * The item comes from setStoreBean, or after recreation from the bundle written by
 * onSaveInstanceState.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.base.BaseFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.ImageLoadTarget;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;
import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.StickerItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.lang.ref.WeakReference;

import photocollage.photoeditor.photocollageeditor.R;

public class UnLockStickerFragment extends BaseFragment {

    String TAG = "UnLockStickerFragment";
    TextView mTextTitle;
    TextView mTextDesc;
    AppCompatImageView mIvIcon;
    CircularProgressView mProgress;
    ImageView mIvRetry;
    TextView mBtnWatch;
    TextView mBtnJoinPro;
    /**
     * Item being unlocked; set by setStoreBean or rebuilt in onViewCreated from saved state, and
     * null until then.
     */
    StoreItem mStoreBean;
    /**
     * Created in onViewCreated with no looper argument, so its messages run on the thread that
     * runs onViewCreated.
     */
    Handler mHandler;
    /**
     * Label appended to logged events and to the PRO_FROM extra; the default gives
     * "Unlock_Sticker".
     */
    private String mSourceName = "Sticker";
    /**
     * Set when message 6 shows an interstitial; onPause then leaves the prompt open while the ad
     * covers it, and onResume closes it.
     */
    boolean mInterstitialShowed;
    /**
     * Milliseconds that message 6 gives an interstitial to load, through a delayed message 4,
     * before unlocking without an ad; read in onViewCreated.
     */
    int mInterstitialTimeout;
    /**
     * True once a watch click finds a video ready. It is saved across recreation, keeps onPause
     * from closing the prompt, and makes onResume check the watch state.
     */
    boolean mVideoShowing;
    /**
     * Milliseconds before message 6 falls back to an interstitial when no video was ready at click
     * time.
     */
    private int mVideoTimeout;
    /**
     * Saved and restored so that a recreated fragment registers its ad listeners again.
     */
    private boolean mHasClickWatch;
    /**
     * Set by the two close paths so that onPause does not pop the prompt a second time.
     */
    private boolean mClosed;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unlock_sticker_layout;
    }

    /**
     * Closes the prompt the same way as the cancel button. It marks the prompt closed and detaches
     * both ad listeners before popping, so no ad callback reaches it afterwards.
     */
    public void showTintLayout() {
        mClosed = true;
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
    }

    /**
     * Shared click handler for the three views wired by UnLockStickerFragment_ViewBinding; the
     * view id picks the branch.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                mClosed = true;
                VideoAdManager.getInstance().setListener(null);
                InterstitialAdManager.setListener(null);
                android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                break;
            case R.id.tv_joinpro:
                CollageUtils.logUserEvent(appContext, "解锁弹窗点击订阅按钮：" + mSourceName);
                Bundle bundle = new Bundle();
                // Tags the subscription screen with its origin; for example, mSourceName "Font"
                // gives "Unlock_Font".
                bundle.putString("PRO_FROM", "Unlock_" + mSourceName);
                android.support.design.a.b_2.showFragment((AppCompatActivity) getActivity(), SubscribeProFragment.class, bundle,
                        R.id.full_screen_fragment_for_pro, true, true);
                break;
            case R.id.tv_watch:
                CollageUtils.logUserEvent(appContext, "解锁弹窗点击Unlock按钮：" + mSourceName);
                CollageUtils.logSelectContent(getActivity(), "Click_UnlockFragment", "Watch");
                // With no item there is nothing to unlock, so the prompt closes instead of
                // entering the loading state.
                if (mStoreBean == null) {
                    LogUtils.log(TAG, "mStoreBean is null !!!");
                    android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                    return;
                }
                // The network check comes before any state change, so an offline click leaves the
                // prompt and its buttons as they are.
                if (!android.support.design.a.b_2.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                    AppUtils.showToast(
                            getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT);
                    CollageUtils.logSelectContent(getActivity(), "Unlock_Result", "NoNetwork");
                    return;
                }
                // Only activeType 1 starts the ad flow; for any other value the click ends after
                // its logging.
                if (mStoreBean.activeType == 1) {
                    // Switches to the loading state first. mHasClickWatch is set so that a
                    // recreated fragment registers its listeners again.
                    mHandler.sendEmptyMessage(2);
                    mHasClickWatch = true;
                    VideoAdManager.getInstance().setListener(mVideoListener);
                    // With a ready video, only mVideoShowing is set here; onResume later reads the
                    // watch state to unlock or to show the failure screen.
                    if (VideoAdManager.getInstance().isAdReady()) {
                        CollageUtils.logSelectContent(getActivity(), "Unlock_Result", "Video");
                        mVideoShowing = true;
                    } else {
                        VideoAdManager.getInstance().loadAd(AppState.mainActivity);
                        // fall back to an interstitial if the video is not ready in time
                        mHandler.sendEmptyMessageDelayed(6, mVideoTimeout);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtils.log(TAG, "onDestroyView");
        // Resets the watch state and drops both listeners, so ad events after the view is gone do
        // not reach this fragment.
        VideoAdManager.getInstance().resetWatchState();
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        // Unbinding nulls the view fields, which is why the handler and the lifecycle methods
        // check mIvIcon for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mHandler != null) {
            // Drops queued messages, including a delayed 6 or 4, so no fallback or unlock runs
            // against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Fades the remaining view out over 200 ms; setFillAfter keeps it fully transparent once
        // the animation ends.
        if (getView() != null) {
            final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            getView().startAnimation(animation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the loading spin while paused; onResume starts the icon's animation again.
        if (mIvIcon != null &&
                mIvIcon.getAnimation() != null) {
            mIvIcon.getAnimation().cancel();
        }
        // Leaving the screen with no ad in progress and without an explicit close pops the prompt.
        // While an interstitial or video is up, the prompt stays so that onResume can finish the
        // flow.
        if (!mInterstitialShowed && !mVideoShowing && !mClosed) {
            android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIvIcon != null &&
                mIvIcon.getAnimation() != null) {
            mIvIcon.getAnimation().start();
        }
        // Returning from an interstitial only closes the prompt; this branch does not download the
        // item.
        if (mInterstitialShowed) {
            android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        } else if (mVideoShowing) {
            // Watch state 2 leads to downloadItem and a close; any other state shows the failure
            // screen through message 3.
            if (VideoAdManager.getInstance().getWatchState() == 2) {
                StoreManager.getInstance().downloadItem(mStoreBean, true);
                android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }
        // Reset on every resume, so each watch state is read at most once.
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the item as a type code plus four fields: BackgroundItem 1, ResourceItem 2,
        // FontItem 3, anything else 0. onViewCreated maps 0 back to a StickerItem. Nothing is
        // written when mStoreBean is null, so the ad flags are not saved either.
        if (mStoreBean != null) {
            savedInstanceState.putInt("type", mStoreBean instanceof BackgroundItem ?
                    1 : (mStoreBean instanceof ResourceItem ? 2 :
                    (mStoreBean instanceof FontItem ? 3 : 0)));
            savedInstanceState.putString("packageName", mStoreBean.shortName);
            savedInstanceState.putInt("activeType", mStoreBean.activeType);
            savedInstanceState.putString("iconURL", mStoreBean.iconUrl);
            savedInstanceState.putString("packageURL", mStoreBean.packageUrl);
            savedInstanceState.putBoolean("mVideoShowing", mVideoShowing);
            savedInstanceState.putBoolean("mHasClickWatch", mHasClickWatch);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilds the item only when none was set. For example, type 3 gives a new FontItem with
        // the saved activeType, shortName, iconUrl and packageUrl. A missing activeType restores
        // as 1, keeping the watch path active. Fields such as unlockIconUrl are not restored.
        if (savedInstanceState != null) {
            if (mStoreBean == null) {
                int type = savedInstanceState.getInt("type", 0);
                mStoreBean = type == 1 ? new BackgroundItem() :
                        (type == 2 ? new ResourceItem() : (type == 3 ? new FontItem() : new StickerItem()));
                mStoreBean.activeType = savedInstanceState.getInt("activeType", 1);
                mStoreBean.shortName = savedInstanceState.getString("packageName");
                mStoreBean.iconUrl = savedInstanceState.getString("iconURL");
                mStoreBean.packageUrl = savedInstanceState.getString("packageURL");
            }
            mVideoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
            mHasClickWatch = savedInstanceState.getBoolean("mHasClickWatch", false);
        }

        // Message 1 draws the initial prompt and starts the icon load.
        mHandler = new FragmentHandler(this);
        mHandler.sendEmptyMessage(1);
        // Millisecond delays used later for messages 6 and 4.
        mVideoTimeout = com.obrobex.baseadlib.b.d_2.c(getContext(),
                "unlockVideoTimeout", 10000);
        mInterstitialTimeout = com.obrobex.baseadlib.b.d_2.c(getContext(),
                "unlockInterstitialTimeout", 4000);
        // After recreation with a watch already clicked, the listeners are registered again. The
        // interstitial callback is added only when no video was showing, since only that path
        // reaches message 6.
        if (mHasClickWatch) {
            VideoAdManager.getInstance().setListener(mVideoListener);
            if (!mVideoShowing) {
                InterstitialAdManager.setListener(mAdCallback);
            }
        }
    }

    /**
     * Stores the item and picks mSourceName by instanceof, testing FontItem, BackgroundItem and
     * then ResourceItem; any other type keeps "Sticker".
     */
    public void setStoreBean(final StoreItem storeItem) {
        mStoreBean = storeItem;
        if (mStoreBean instanceof FontItem) {
            mSourceName = "BG";
        } else if (mStoreBean instanceof BackgroundItem) {
            mSourceName = "Filter";
        } else if (mStoreBean instanceof ResourceItem) {
            mSourceName = "Font";
        }
        CollageUtils.logUserEvent(getContext(), "显示解锁弹窗：" + mSourceName);
    }

    /**
     * Draws every screen state of the prompt from numbered messages. The fragment is held weakly,
     * so queued or delayed messages do not keep it alive.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<UnLockStickerFragment> fragmentRef;

        FragmentHandler(final UnLockStickerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final UnLockStickerFragment fragment = fragmentRef.get();
            // The fragment may be collected while a delayed message waits; in that case the
            // message is ignored.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // initial unlock prompt
                case 1:
                    CollageUtils.setVisibleOrGone(fragment.mBtnWatch, true);
                    CollageUtils.setVisibleOrGone(fragment.mBtnJoinPro, true);
                    CollageUtils.setTextIfNotEmpty(fragment.mBtnWatch, fragment.getString(R.string.watch));
                    CollageUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_for_free));
                    CollageUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_for_sticker_tip) + "(" + fragment.getString(R.string.unlock_in_24) + ")");
                    CollageUtils.capitalizeFirst(fragment.mTextTitle, fragment.getContext());

                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.clearAnimation();
                    }

                    // Without an item the icon stays empty.
                    if (fragment.mStoreBean != null) {
                        String url = fragment.mStoreBean.unlockIconUrl;
                        // A sticker without its own unlock icon falls back to a URL built from the
                        // store base. For example, shortName "heart" gives storeBaseUrl followed
                        // by "collagemaker/stickerIcons/heart.png". Other item types use
                        // unlockIconUrl as it is.
                        if (fragment.mStoreBean instanceof StickerItem) {
                            if (url == null || url.isEmpty()) {
                                url = AppConstants.storeBaseUrl + "collagemaker/stickerIcons/" + fragment.mStoreBean.shortName + ".png";
                            }
                        }
                        DrawableTypeRequest<String> request = Glide.with(AppUtils.getContext())
                                .load(url);
                        // SOURCE keeps the original downloaded data in the disk cache, and
                        // dontAnimate shows the icon without a crossfade.
                        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        request.dontAnimate();
                        request.into(new ImageLoadTarget(fragment.mIvIcon,
                                fragment.mProgress, fragment.mIvRetry, url));
                    }

                    break;
                // stop the icon animation
                case 5:
                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.clearAnimation();
                    }
                    break;
                // waiting for an ad
                case 2:
                    // Loading state: the buttons are hidden, so the watch flow cannot be started
                    // twice while an ad is awaited.
                    CollageUtils.setVisibleOrGone(fragment.mBtnWatch, false);
                    CollageUtils.setVisibleOrGone(fragment.mBtnJoinPro, false);
                    CollageUtils.setVisibleOrGone(fragment.mProgress, false);
                    CollageUtils.setVisibleOrGone(fragment.mIvRetry, false);
                    CollageUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.loading_progress_title));
                    CollageUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_wait));
                    CollageUtils.capitalizeFirst(fragment.mTextTitle, fragment.getContext());

                    // Cancels any icon request still in flight so it cannot replace the loading
                    // image set next.
                    Glide.clear(fragment.mIvIcon);
                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.setImageResource(R.drawable.icon_unlock_loading);
                    }

                    // One full turn around the icon's centre every 2000 ms, repeated until a later
                    // state clears the animation.
                    RotateAnimation animation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(2000);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setFillAfter(true);
                    animation.setStartOffset(10);
                    CollageUtils.startAnimationSafe(fragment.mIvIcon, animation);

                    break;
                // unlock failed, offer a retry
                case 3:
                    // Failure state: detaching both listeners first keeps late ad events from
                    // replacing this screen. The watch button comes back labelled as retry and
                    // runs the same watch path again.
                    VideoAdManager.getInstance().setListener(null);
                    InterstitialAdManager.setListener(null);
                    CollageUtils.logSelectContent(fragment.getActivity(), "Unlock_Result", "UnlockFailed");

                    CollageUtils.setVisibleOrGone(fragment.mBtnWatch, true);
                    CollageUtils.setVisibleOrGone(fragment.mBtnJoinPro, true);
                    CollageUtils.setVisibleOrGone(fragment.mProgress, false);
                    CollageUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_failed));
                    CollageUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_failed_tip));
                    CollageUtils.setTextIfNotEmpty(fragment.mBtnWatch, fragment.getString(R.string.retry));
                    CollageUtils.capitalizeFirst(fragment.mTextTitle, fragment.getContext());

                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.clearAnimation();
                    }
                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.setImageResource(R.drawable.icon_unlock_fail);
                    }
                    break;
                // video timed out: show an interstitial or wait for one
                case 6:
                    // Tries to show an interstitial at once. If none is shown, it registers the
                    // callback, starts a load, and schedules message 4 after mInterstitialTimeout.
                    // With timeouts of 10000 and 4000 ms, message 4 arrives about 14000 ms after
                    // the click.
                    if (InterstitialAdManager.showAd(3, fragment.activity)) {
                        VideoAdManager.getInstance().setListener(null);
                        // Dropping the video listener leaves the interstitial as the only path,
                        // and onResume closes the prompt after it.
                        fragment.mInterstitialShowed = true;
                        CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                    } else {
                        InterstitialAdManager.setListener(fragment.mAdCallback);
                        InterstitialAdManager.loadInterstitial(fragment.getContext(), 3);
                        sendEmptyMessageDelayed(4,
                                fragment.mInterstitialTimeout);
                    }
                    break;
                // no ad available: unlock anyway
                case 4:
                    // Last fallback: the item is downloaded without any ad, and a no-ads message
                    // replaces the loading screen.
                    VideoAdManager.getInstance().setListener(null);
                    InterstitialAdManager.setListener(null);
                    CollageUtils.logSelectContent(fragment.getActivity(), "Unlock_Result", "NoAd");
                    if (fragment.mStoreBean != null) {
                        StoreManager.getInstance().downloadItem(fragment.mStoreBean, true);
                    }

                    CollageUtils.setVisibleOrGone(fragment.mBtnWatch, false);
                    CollageUtils.setVisibleOrGone(fragment.mBtnJoinPro, false);
                    CollageUtils.setVisibleOrGone(fragment.mProgress, false);
                    CollageUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.noads_dialog_title));
                    CollageUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.noads_dialog_desc));

                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.clearAnimation();
                    }
                    if (fragment.mIvIcon != null) {
                        fragment.mIvIcon.setImageResource(R.drawable.icon_lucky);
                    }

                default:
                    break;
            }
        }
    }

    /**
     * Callback given to InterstitialAdManager in message 6 and after recreation; each fragment
     * instance creates its own, holding a reference to that instance.
     */
    InterstitialAdManager.InterstitialAdListener mAdCallback = new UnlockStickerAdListener(this);

    /**
     * Registered with VideoAdManager on a watch click and after recreation; cleared by the close,
     * failure, no-ad and interstitial paths.
     */
    private VideoAdManager.VideoAdCallback mVideoListener = new UnlockAdListener(this);
}
