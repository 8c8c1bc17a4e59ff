/*
 * Shows one downloadable sticker pack in the sticker panel. It shows either the pack's grid of
 * stickers, or a preview image with a button that can download, unlock, buy or use the pack.
 * loadStickers runs CloudModelSource on an io thread and hands the results to the consumer, error
 * and done handlers on the main thread. prepareStickerList fills stickerList from the pack's
 * info.json and decides whether to listen for downloads. updateStoreState reshapes the button from
 * StoreManager's download status. Download callbacks, button clicks and preference changes for the
 * matching pack short name either refresh that button or hide the preview and reload the stickers.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudIAPStickerModel;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.BaseStoreDetailFragment;
import com.jalralin.collagemaker.store.ImageLoadTarget;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Serves as its own download listener, click listener for the preview and store buttons, and
 * preference listener. Each role reacts only to events that name storeSticker's short name.
 */
public class CloudStickerPanel extends BaseStickerPanel
        implements StoreManager.DownloadListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Container of the preview image; while it is shown, the sticker grid has not been loaded.
     */
    View layoutPreview;

    ImageView previewImage;

    View loadingView;

    View reloadView;

    /**
     * Holds downloadButton; hidden in favour of bottomProLayout for packs with activeType 2.
     */
    View unlockLayout;

    View downloadButton;
    /**
     * The pack this panel shows; null until setStoreSticker or restoreFromBundle sets it, and
     * titles fall back to "CloudSticker" meanwhile.
     */
    StickerItem storeSticker;
    /**
     * Replaced by prepareStickerList only while it is empty, so a list that has been built is
     * never rebuilt from disk.
     */
    List<BaseStickerModel> stickerList = new ArrayList<>();
    /**
     * Set by prepareStickerList; when true the panel registers itself with StoreManager for
     * download events.
     */
    protected boolean needReload;
    private TextView storeText;
    private ProgressBar storeProgress;
    private View bottomProLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emoji_sticker_layout;
    }

    @Override
    protected BaseStickerModel getStickerModel(int pos) {
        // Out-of-range positions give null; for example pos 3 with three stickers, or any pos
        // while the list is still empty.
        if (pos >= 0 && pos < stickerList.size()) {
            return stickerList.get(pos);
        } else {
            return null;
        }
    }

    @Override
    protected String getStickerTitle(int position) {
        // Every position gets the same title, because the panel holds a single pack.
        return storeSticker != null ? storeSticker.shortName : "CloudSticker";
    }

    @Override
    protected String getLogTag() {
        return "CloudStickerPanel";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_preview:
                CollageUtils.logSelectContent(context, "Click_Sticker", "Preview");
                // Ignores the tap while a store or detail page is already shown, so a second tap
                // does not stack another page.
                if (android.support.design.a.b_2.isFragmentShown(activity, StickerDetailFragment.class) ||
                        android.support.design.a.b_2.isFragmentShown(activity, StoreStickerFragment.class)) {
                    return;
                }

                // Also ignores it while the parent StickerFragment is updating its pages.
                if (getParentFragment() instanceof StickerFragment &&
                        ((StickerFragment) getParentFragment()).updatingPages) {
                    return;
                }

                BaseStoreDetailFragment fragment = new StickerDetailFragment();
                fragment.setStoreItem(storeSticker, false, false, CloudStickerPanel.class.getSimpleName());
                // The detail page goes into the full-screen store container on the back stack, so
                // Back removes it. commitAllowingStateLoss lets the commit run even after state
                // was saved, and the change is then not kept on restore.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                        .replace(R.id.full_screen_fragment_for_store, fragment, StickerDetailFragment.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.store_id_download:
                CollageUtils.logSelectContent(context, "Click_Sticker", "Download");
                // Without a network only a toast is shown, and no download starts.
                if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getContext())) {
                    AppUtils.showToast(getString(R.string.network_unavailable), 0);
                    return;
                }
                if (storeSticker != null) {
                    // Progress comes back through onStart2, onProgress, onComplete and onError
                    // while this panel is registered as a listener.
                    StoreManager.getInstance().downloadItem(storeSticker, true);
                }
                break;
            case R.id.store_id_unlock:
                CollageUtils.logSelectContent(context, "Click_Sticker", "Unlock");
                if (storeSticker != null) {
                    android.support.design.a.b_2.a(activity, storeSticker);
                }
                break;
            case R.id.store_id_buy:
                if (activity != null && storeSticker != null) {
                    StoreManager.getInstance().buyProduct(activity, storeSticker.packageId);
                }
                break;
            case R.id.store_id_use:
                // "Use" hides the preview and button, then reloads with no bundle, so nothing is
                // restored from saved state.
                CollageUtils.setVisibleOrGone(layoutPreview, false);
                CollageUtils.setVisibleOrGone(unlockLayout, false);
                loadStickers(null);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so that download events stop reaching a panel whose views are gone.
        StoreManager.getInstance().removeDownloadListener(this);
        android.support.design.a.b_2.b(this);
    }

    @Override
    public void onStart2(String packageName) {
        // Events for other packs are ignored; storeSticker must be non-null whenever this listener
        // is registered.
        if (TextUtils.equals(storeSticker.shortName, packageName)) {
            updateStoreState();
        }
    }

    @Override
    public void onProgress(String packageName, int progress) {
        if (TextUtils.equals(storeSticker.shortName, packageName)) {
            updateStoreState();
        }
    }

    @Override
    public void onComplete(String packageName) {
        // A finished download is shown as the sticker grid rather than as a button state, by
        // hiding the preview and reloading from the new files.
        if (TextUtils.equals(storeSticker.shortName, packageName)) {
            CollageUtils.setVisibleOrGone(layoutPreview, false);
            CollageUtils.setVisibleOrGone(unlockLayout, false);
            loadStickers(null);
        }
    }

    @Override
    public void onError(String packageName) {
        if (TextUtils.equals(storeSticker.shortName, packageName)) {
            updateStoreState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pack's JSON under "storeStickerBean", the key that restoreFromBundle reads
        // back.
        if (outState != null && storeSticker != null) {
            outState.putString("storeStickerBean", storeSticker.json);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log("CloudStickerPanel", "onSharedPreferenceChanged, key = " + key);

        // Nothing to update without a pack or once the fragment is detached.
        if (storeSticker == null || getActivity() == null) {
            return;
        }

        // A change under the pack's own short name hides the preview, unlock and pro views and
        // reloads the grid. A "SubscribePro" change only refreshes the button, and only while one
        // of those purchase views is visible.
        if (TextUtils.equals(key, storeSticker.shortName)) {
            CollageUtils.setVisibleOrGone(layoutPreview, false);
            CollageUtils.setVisibleOrGone(unlockLayout, false);
            CollageUtils.setVisibleOrGone(bottomProLayout, false);
            loadStickers(null);
        } else {
            if (TextUtils.equals(key, "SubscribePro")
                    && (CollageUtils.isViewShown(unlockLayout) || CollageUtils.isViewShown(bottomProLayout))) {
                updateStoreState();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gridView is the base panel's field and is filled here before the stickers load.
        gridView = (HeaderGridView) view.findViewById(R.id.sticker_gridView);
        layoutPreview = view.findViewById(R.id.layout_preview);
        previewImage = (ImageView) view.findViewById(R.id.sticker_preview);
        loadingView = view.findViewById(R.id.image_loading);
        reloadView = view.findViewById(R.id.image_reload);
        unlockLayout = view.findViewById(R.id.unlock_layout);
        downloadButton = view.findViewById(R.id.store_download_btn);
        storeText = (TextView) view.findViewById(R.id.store_text);
        storeProgress = (ProgressBar) view.findViewById(R.id.store_progress);
        bottomProLayout = view.findViewById(R.id.bottom_pro_layout);

        // The saved state goes into the load pipeline; restoreFromBundle reads the same
        // "storeStickerBean" key that onSaveInstanceState writes.
        loadStickers(savedInstanceState);
    }

    /**
     * Fills storeSticker only when it is still null, so a pack set through setStoreSticker wins.
     * Missing or empty JSON leaves it null, and malformed JSON is logged and also leaves it null.
     */
    final void restoreFromBundle(Bundle bundle) {
        try {
            if (bundle != null && storeSticker == null) {
                String storeStickerJson = bundle.getString("storeStickerBean");
                if (!TextUtils.isEmpty(storeStickerJson)) {
                    LogUtils.log("CloudStickerPanel", "restore storeStickerBean from bundle");
                    storeSticker = StickerItem.parse(new JSONObject(storeStickerJson));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log("CloudStickerPanel", "restore storeStickerBean occur exception");
        }
    }

    @SuppressLint("CheckResult")
    private void loadStickers(Bundle bundle) {
        // CloudModelSource runs on the io scheduler, while the consumer, error and done handlers
        // run on the main thread, where they may touch views. The Disposable returned by subscribe
        // is not kept.
        Observable.create(new CloudModelSource(this, bundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CloudModelConsumer(this),
                        new CloudModelErrorHandler(this),
                        new CloudModelDoneAction(this));
    }

    final void showPreviewLayout() {
        // Runs at most once while the preview is hidden, so repeated calls do not reload the image
        // or re-add listeners.
        if (isAdded() && activity != null && storeSticker != null && !CollageUtils.isViewShown(layoutPreview)) {
            previewImage.setOnClickListener(this);
            CollageUtils.setVisibleOrGone(layoutPreview, true);
            // Uses the first sample image, so the sale page must hold at least one.
            String previewUrl = storeSticker.sale.sampleImages.get(0).first;
            Size previewSize = storeSticker.sale.sampleImages.get(0).second;
            // scale the preview to the screen width, keeping its aspect ratio
            ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
            int screenWidth = DimensionUtils.getScreenWidth(context);
            // The height follows the sample's aspect ratio at screen width; a 400x200 sample on a
            // 1080-pixel screen gives 200*1080/400 = 540. Multiplying before dividing keeps
            // integer precision, and a zero sample width would throw ArithmeticException.
            layoutParams.height = previewSize.getHeight() * screenWidth / previewSize.getWidth();
            DrawableTypeRequest<String> request = Glide.with(this).load(previewUrl);
            // SOURCE caches the original downloaded image on disk.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // A solid colour fills the view until the image arrives.
            request.placeholder(new ColorDrawable(-7630952));
            request.dontAnimate();
            // The loading and reload views are handed to the target together with the URL.
            request.into(new ImageLoadTarget(previewImage, loadingView, reloadView, previewUrl));
            CollageUtils.setVisibleOrGone(unlockLayout, true);
            downloadButton.setOnClickListener(this);
            // Sets the button's label and action for the pack's current state.
            updateStoreState();
            android.support.design.a.b_2.a(this);
        }
    }

    final void prepareStickerList() {
        if (storeSticker != null) {
            // The list is only built while it is empty and StoreManager.isItemValid accepts the
            // pack.
            if (stickerList.isEmpty() && StoreManager.isItemValid(storeSticker)) {
                StickerItem item = storeSticker;
                List<BaseStickerModel> list = new ArrayList<>();
                String stickerDir = StorePathHelper.getPathForKey(item.shortName);
                // The sticker file names are read from info.json inside the pack's own directory.
                File file = new File(stickerDir + "/info.json");
                if (file.exists()) {
                    String json = android.support.design.a.b_2.readFileText(file, "utf-8");
                    if (json != null) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // First format: an object whose "tattooItemsURL" array lists file
                            // names relative to the pack directory. For example, a dir ending
                            // "/packA" with the entry "1.png" gives the path ".../packA/1.png",
                            // and its "needMultiply" flag goes into every model.
                            boolean needMultiply = object.optBoolean("needMultiply");
                            JSONArray array = object.optJSONArray("tattooItemsURL");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    CloudIAPStickerModel model = new CloudIAPStickerModel();
                                    model.setOrder(item.stickerType);
                                    model.setSelected(needMultiply);
                                    model.setScale(item.defaultScale);
                                    model.setPath(stickerDir + "/" + array.getString(i));
                                    model.setColumnCount(item.itemsPerRow);
                                    list.add(model);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException, raised for instance when the text is not an object,
                            // leads to a second attempt that reads the whole file as a plain array
                            // of names.
                            LogUtils.log("CloudStickerPanel", "getSticker e: " + e);
                            e.printStackTrace();
                            // fall back to a plain JSON array of file names
                            try {
                                JSONArray array = new JSONArray(json);
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    CloudIAPStickerModel model = new CloudIAPStickerModel();
                                    model.setOrder(item.stickerType);
                                    // In this format the multiply flag comes from the catalog item
                                    // rather than from the file.
                                    model.setSelected(item.needMultiply);
                                    model.setScale(item.defaultScale);
                                    model.setPath(stickerDir + "/" + array.getString(i));
                                    model.setColumnCount(item.itemsPerRow);
                                    list.add(model);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                LogUtils.log("CloudStickerPanel", "getSticker error2 s = " + json);
                                AppUtils.reportException(e1);
                            }
                        } catch (Exception e) {
                            LogUtils.log("CloudStickerPanel", "getSticker error s = " + json);
                            AppUtils.reportException(e);
                        }
                    }
                }
                // Assigned even when empty, such as when info.json is missing, so the next call
                // tries again.
                stickerList = list;
            }
            // && binds tighter than ||, so this reads as: list empty, OR (b_2.a holds for the pack
            // and b_2.g does not).
            needReload = stickerList.isEmpty()
                    || android.support.design.a.b_2.a(context, storeSticker.shortName)
                    && !android.support.design.a.b_2.g(getContext());
            if (needReload) {
                StoreManager.getInstance().addDownloadListener(this);
            }
        }
    }

    /**
     * 根据下载状态去更新用户不同的界面
     */
    final void updateStoreState() {
        // Returns before the views exist or after the fragment is detached.
        if (downloadButton == null || storeSticker == null || !isAdded()) {
            return;
        }

        // Resets to the plain button layout before choosing a branch, so state left by a previous
        // call is cleared.
        CollageUtils.setVisibleOrGone(unlockLayout, true);
        CollageUtils.setVisibleOrGone(bottomProLayout, false);
        storeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // -1 is shown as a retry, any other value as a percentage, and null falls through to the
        // checks on the pack's lock and install state.
        Integer status = StoreManager.getInstance().getDownloadStatus(storeSticker.shortName);
        if (status != null) {
            if (status == -1) {
                storeProgress.setVisibility(View.GONE);
                storeText.setText(R.string.retry);
                // The button's view id is rewritten here so that onClick dispatches on it;
                // store_id_download routes the next tap to a new download.
                downloadButton.setId(R.id.store_id_download);
                downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
                downloadButton.setOnClickListener(this);
                downloadButton.setEnabled(true);
            } else {
                //显示下载状态
                storeProgress.setVisibility(View.VISIBLE);
                storeProgress.setProgress(status);
                // A status of 42 shows "42%"; the button is disabled and has no listener while the
                // download runs.
                storeText.setText(status + "%");
                downloadButton.setBackgroundDrawable(null);
                downloadButton.setOnClickListener(null);
                downloadButton.setEnabled(false);
            }
        } else {
            storeProgress.setVisibility(View.GONE);
            // This is the same test that needReload uses: b_2.a holds for the pack and b_2.g does
            // not.
            if (android.support.design.a.b_2.a(getContext(), storeSticker.shortName) && !android.support.design.a.b_2.g(getContext())) {
                //未解锁
                if (storeSticker.activeType == 1) {
                    //广告解锁
                    storeText.setText(R.string.unlock_for_free);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    // activeType 1 routes the tap to the unlock case of onClick.
                    downloadButton.setId(R.id.store_id_unlock);
                    storeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
                    storeText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0f));
                } else if (storeSticker.activeType == 2) {
                    //付费, 显示下面的按钮
                    if (storeSticker != null) {
                        CollageUtils.logUserEvent(context, "Sticker编辑页底部Pro显示");

                        TextView title = (TextView) bottomProLayout.findViewById(R.id.title);
                        TextView desc = (TextView) bottomProLayout.findViewById(R.id.desc);
                        TextView price = (TextView) bottomProLayout.findViewById(R.id.price);
                        View btnPro = bottomProLayout.findViewById(R.id.btn_pro);
                        View btnBuy = bottomProLayout.findViewById(R.id.btn_buy);

                        // Both purchase buttons are fixed at 52dp tall.
                        btnPro.getLayoutParams().height = DimensionUtils.dpToPx(context, 52);
                        btnBuy.getLayoutParams().height = DimensionUtils.dpToPx(context, 52);

                        // For activeType 2 the bottom pro bar replaces the unlock layout.
                        CollageUtils.setVisibleOrGone(unlockLayout, false);
                        CollageUtils.setVisibleOrGone(bottomProLayout, true);
                        SaleText saleText = android.support.design.a.b_2.a(storeSticker);
                        // Without a SaleText, the title and price keep their earlier text.
                        if (saleText != null) {
                            title.setText(saleText.title);
                            if (android.support.design.a.b_2.a(context, storeSticker.shortName)) {
                                if (storeSticker.activeType == 2) {
                                    //付费
                                    price.setText(StoreManager.getInstance().getPriceText(storeSticker.packageId, saleText.buttonTitle, false));
                                    price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    price.setCompoundDrawablePadding(0);
                                } else if (storeSticker.activeType == 1) {
                                    //看广告解锁
                                    price.setText(R.string.free);
                                    price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
                                    price.setCompoundDrawablePadding(DimensionUtils.dpToPx(context, 2));
                                }
                            } else {
                                // Outside that test the price shows the download state: null gives
                                // "free", -1 gives "retry", and 35 gives "35%".
                                Integer progress = StoreManager.getInstance().getDownloadStatus(storeSticker.shortName);
                                if (progress == null) {
                                    price.setText(R.string.free);
                                } else if (progress == -1) {
                                    price.setText(R.string.retry);
                                } else {
                                    price.setText(String.format("%d%%", progress));
                                }
                                price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                price.setCompoundDrawablePadding(0);
                            }
                        }
                        desc.setText(getString(R.string.sticker_count_desc, storeSticker.count));

                        bottomProLayout.findViewById(R.id.btn_pro).setOnClickListener(new ProButtonListener(this));
                        // The buy button gets a listener bound to the current pack, so it always
                        // acts on the pack shown when the bar was built.
                        bottomProLayout.findViewById(R.id.btn_buy).setOnClickListener(new StickerDownloadListener(this, storeSticker));
                    }
                } else {
                    // Any other activeType is offered as a free download.
                    storeText.setText(R.string.free_download);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_download);
                }
            } else {
                //其他情况显示获取
                if (StoreManager.isItemValid(storeSticker)) {
                    storeText.setText(R.string.use);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_use);
                } else {
                    storeText.setText(R.string.free_download);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_download);
                }
            }
            // Re-enables the button and restores its listener, both of which the download branch
            // may have cleared.
            downloadButton.setOnClickListener(this);
            downloadButton.setEnabled(true);
        }
    }

    /**
     * Sets the pack to show; restoreFromBundle only fills storeSticker when this has not been
     * called.
     */
    public void setStoreSticker(StickerItem storeSticker) {
        this.storeSticker = storeSticker;
    }

}
