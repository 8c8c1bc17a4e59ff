/*
 * Lists the collage backgrounds loaded by PatternManager in a horizontal row, marks the entry
 * matching the saved background id, and opens ImageBackgroundFragment for a chosen entry.
 * onViewCreated reads the arguments, fills bgItems and builds the adapter. findSelectedIndex maps
 * the saved id to a position in bgItems, so each reload of bgItems must be followed by a selection
 * refresh. Store download callbacks redraw rows or the pro panel's price text, and open a
 * background when the last queued item finishes. Picking a gallery image goes out with request
 * code 5 and comes back through onActivityResult; Apply and Cancel both end in the guarded
 * updateDisplaySize.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view.ImageBackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import android.support.design.a.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBgListFragment
        extends BaseAttachFragment<ImageBackgroundView, ImageBackgroundPresenter>
        implements ImageBackgroundView, View.OnClickListener, StoreManager.DownloadListener {

    /**
     * Set by ImageBgListFragment_ViewBinding, which writes these fields directly from the same
     * package and nulls them on unbind, so they cannot be private.
     */
    RecyclerView mRecyclerView;

    RelativeLayout mTitleLayout;
    TextView mTvTitle;

    BackgroundAdapter bgAdapter;
    /**
     * True when ImageCollageFragment embeds this list as its Background tab (FROM_LAYOUT
     * argument). Then no display rect is made, item views are not restored and the title bar is
     * left as laid out.
     */
    private boolean fromLayout = false;
    boolean hasCustomBackground;
    private boolean isInitiallyChecked = false;
    /**
     * Guards updateDisplaySize so the fragment's removal runs at most once, even on repeated Apply
     * or Cancel taps.
     */
    private boolean isClosing = false;
    /**
     * Set by showBackground and cleared by a mode-one DisplayMode event; while set, onComplete
     * does not open another background.
     */
    private boolean isBgOpening;
    /**
     * Shared with bgAdapter; indices from findSelectedIndex refer to this list, so it is replaced
     * and handed to the adapter together.
     */
    private List<StoreItemInfo> bgItems = new ArrayList<>();
    int[] centrePosition = new int[2];

    /**
     * Order matters: onComplete treats the last entry as the one to open when it finishes. Kept
     * across instance state.
     */
    List<String> downloadList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Store short name from STORE_AUTOSHOW_NAME. It is opened once in onViewCreated, and the
     * argument is then removed so that a recreated view does not open it again.
     */
    private String autoShowName;

    @Override
    protected String getLogTag() {
        return "ImageBgListFragment";
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return !fromLayout;
    }

    /**
     * Matches on storeItem.shortName, not StoreItemInfo.name, and skips entries without a
     * storeItem. Only the first match opens, with mode 16; an unknown name does nothing.
     */
    public void selectStoreItem(String itemName) {
        StoreItemInfo itemInfo = null;
        for (StoreItemInfo item : bgItems) {
            StoreItem s = item.storeItem;
            if (s != null && TextUtils.equals(s.shortName, itemName)) {
                itemInfo = item;
                break;
            }
        }
        if (itemInfo != null) {
            showBackground(itemInfo, 16);
        }
    }

    /**
     * Only request code 5 from pickCustomImage is handled, and a missing data intent is ignored.
     * If granting read access throws, the uri is replaced by PathUtils.resolveGooglePhotosUri
     * before use. A null uri only shows a failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("TesterLog-Background","选图做自定义背景");
        if (requestCode == 5 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = PathUtils.resolveGooglePhotosUri(uri);
                }
                gridContainerItem.setBackgroundUri(uri);
                hasCustomBackground = true;
                LogUtils.log("TesterLog-Background","图库选图做自定义背景设置自定义背景");
                enableTouch();
                new ImageBgUriLoadThread(this, uri).start();
            } else {
                AppUtils.showToast(getResources().getString(R.string.open_image_failed_hint),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The selection is re-derived from saved preferences each time rather than kept in a field.
     */
    public void refreshSelection() {
        updateAdapterSelection(findSelectedIndex());
    }

    void updateBackgroundList() {
        // The picked photo is in place, so the loading progress shown in onActivityResult ends.
        refreshSelection();
        hideHint();
    }

    @Override
    public Rect getClipRect() {
        return maxDisplayRect;
    }

    @Override
    protected ImageBackgroundPresenter createPresenter() {
        return new ImageBackgroundPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_background_layout;
    }

    /**
     * Embedded mode gets no rect. Otherwise the height is cut by 180.5dp; for example, at density
     * 2 a 1280px view gives about 1280 - 361 = 919 px.
     */
    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        if (fromLayout) {
            return null;
        }
        int pixel90 = DimensionUtils.dpToPx(appContext, 180.5f);
        return new Rect(0, 0, viewWidth, viewHeight - pixel90);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // fromLayout is read before super.onViewCreated, so any base setup that calls
        // shouldRestoreItemView or createDisplayRect already sees the argument value.
        if (getArguments() != null) {
            fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
            getArguments().getInt("CENTRE_X");
            getArguments().getInt("CENTRE_Y");
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }

        super.onViewCreated(view, savedInstanceState);

        // bgItems must be filled before findSelectedIndex runs below, or the index would always be
        // -1.
        PatternManager.loadCloudPatterns();
        bgItems = PatternManager.getStoreGroups();
        // Snapshot of the collage's changed flag taken so that Cancel can put it back.
        isInitiallyChecked = ItemUtils.isMainItemDirty();

        if (!fromLayout) {
            CollageUtils.setRobotoMediumFont(appContext, mTvTitle);
            CollageUtils.setVisibleOrGone(mTitleLayout, true);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        int spacing = DimensionUtils.dpToPx(appContext, 10);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, spacing, spacing));
        bgAdapter = new BackgroundAdapter(getActivity(), bgItems);
        int selectIndex = findSelectedIndex();
        bgAdapter.setSelectedPosition(selectIndex);
        mRecyclerView.setAdapter(bgAdapter);
        new BackgroundOptionHolder(this, mRecyclerView);

        // Paired with removeDownloadListener in onDestroyView, so the listener does not outlive
        // the view.
        StoreManager.getInstance().addDownloadListener(this);

        if (autoShowName != null) {
            selectStoreItem(autoShowName);
            getArguments().remove("STORE_AUTOSHOW_NAME");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideProPanel();
        StoreManager.getInstance().removeDownloadListener(this);
    }

    /**
     * Ignores every other event type. A mode-one event clears isBgOpening and re-reads the
     * selection, since the saved background id may have changed.
     */
    @Override
    public void onEvent(Object data) {
        if (!(data instanceof DisplayMode)) {
            return;
        }

        DisplayMode mode = (DisplayMode) data;
        if (mode.isModeOne()) {
            isBgOpening = false;

            int selectIndex = findSelectedIndex();
            updateAdapterSelection(selectIndex);
        }
    }

    @Override
    public void onStart2(String item) {
        // A queued item's row is redrawn in the list. For the item shown in the pro panel, the
        // drawable is cleared so that progress text can take its place.
        if (downloadList.contains(item)) {
            if (bgAdapter != null) {
                bgAdapter.refreshItemByName(item);
            }
        } else if (TextUtils.equals(item, itemKey)) {
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            priceView.setCompoundDrawablePadding(0);
        }
    }

    @Override
    public void onProgress(String item, int progress) {
        // Progress text is shown only for the pro panel's item, and only when that item is not
        // in the queue.
        if (!downloadList.contains(item) && TextUtils.equals(item, itemKey)) {
            CollageUtils.setTextIfNotEmpty(priceView, progress + "%");
        }
    }

    /**
     * Only names with the bg_ prefix count, and each such completion reloads the list. The last
     * queued name is captured before the finished item is removed, and the background opens only
     * when the two are equal and no background is already opening. Example: queue [bg_a, bg_b];
     * bg_a finishing only dequeues it, then bg_b finishing opens bg_b.
     */
    @Override
    public void onComplete(String item) {
        if (item.startsWith("bg_")) {
            if (TextUtils.equals(item, itemKey)) {
                hideProPanel();
            }

            PatternManager.loadCloudPatterns();
            bgItems = PatternManager.getStoreGroups();
            bgAdapter.setItems(bgItems);
            bgAdapter.notifyDataSetChanged();

            if (downloadList.size() > 0) {
                String lastItem = downloadList.get(downloadList.size() - 1);
                downloadList.remove(item);

                if (isBgOpening) {
                    return;
                }

                if (TextUtils.equals(lastItem, item)) {
                    StoreItemInfo targetItem = null;
                    for (StoreItemInfo s : bgItems) {
                        if (TextUtils.equals(s.name, item)) {
                            targetItem = s;
                            break;
                        }
                    }

                    if (targetItem == null) {
                        return;
                    }

                    showBackground(targetItem, 16);
                }
            }
        }
    }

    /**
     * The failed item is dequeued and its row redrawn; a null adapter just skips the redraw.
     */
    @Override
    public void onError(String item) {
        downloadList.remove(item);
        if (bgAdapter != null) {
            bgAdapter.refreshItemByName(item);
        }
    }

    /**
     * Arguments carry the item's name, packageName and title. A null typeName falls back to the
     * string resource whose id is held in item.width. fromWhere travels as BG_MODE (16 from both
     * callers here), and the centre X is centrePosition[0] plus 32.5dp.
     */
    void showBackground(StoreItemInfo item, int fromWhere) {
        isBgOpening = true;
        Bundle args = new Bundle();
        args.putBoolean("FROM_LAYOUT", fromLayout);
        args.putString("BG_ID", item.name);
        args.putString("BG_LETTER", item.packageName);
        args.putString("BG_TITLE", item.typeName != null ? item.typeName : getString(item.width));
        args.putInt("BG_MODE", fromWhere);
        args.putInt("CENTRE_X", centrePosition[0] + DimensionUtils.dpToPx(appContext, 32.5f));
        args.putInt("CENTRE_Y", DimensionUtils.dpToPx(appContext, 105.5f));
        b_2.showFullScreenFragment(activity, ImageBackgroundFragment.class, args, false, true, false);
    }

    // Opens the background store full screen with a bottom slide animation.
    void showStoreFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.full_screen_fragment_for_store, new StoreBgFragment(), StoreBgFragment.class.getName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * After the first call, isClosing makes every later call return at once.
     */
    public void updateDisplaySize() {
        if (isClosing) { return; }
        isClosing = true;

        b_2.removeFragment(activity, ImageBgListFragment.class);
    }

    /**
     * Cancel restores the dirty flag captured in onViewCreated before closing; Apply closes with
     * the flag as it stands.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                updateDisplaySize();
                break;
            case R.id.btn_cancel:
                ItemUtils.setMainItemDirty(isInitiallyChecked);
                updateDisplaySize();
                break;
        }
    }

    /**
     * Stops with a log line when storage is not mounted or the save directory check fails. It
     * prefers ACTION_PICK and falls back to ACTION_GET_CONTENT, and does nothing if neither
     * resolves. Request code 5 must match onActivityResult.
     */
    final void pickCustomImage() {
        if (!b_2.isExternalStorageMounted()) {
            AppUtils.showTextOnUiThread(activity,
                    getString(R.string.sd_card_not_mounted_hint));
            LogUtils.log("TesterLog-Blur BG","点击选取自定义背景时SD未挂载");
            return;
        }

        if (!AppUtils.isSaveDirWritable(activity)) {
            LogUtils.log("TesterLog-Blur BG","点击选取自定义背景时校验路径失败");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, 5);
        } else {
            Intent getAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbumIntent.setType("image/*");
            if (getAlbumIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(getAlbumIntent, 5);
            }
        }
    }

    /**
     * bgAdapter must already exist; -1 passes through when no entry matches.
     */
    void updateAdapterSelection(int selectIndex) {
        bgAdapter.setSelectedPosition(selectIndex);
        bgAdapter.notifyDataSetChanged();
    }

    /**
     * The id comes from Preferences, keyed by the main item's lock state. A saved Custom id with
     * no source image falls back to the Blur entry. Returns the first index whose name equals the
     * id, or -1; for example, an id for a pattern missing from bgItems gives -1.
     */
    private int findSelectedIndex() {
        String bgId = Preferences.getBackgroundId(appContext, ItemUtils.isMainItemLocked());
        if ("Custom".equals(bgId) && !gridContainerItem.getBackgroundItem().hasSourceItem()) {
            bgId = "Blur";
        }
        int selectIndex = -1;
        for (int i = 0; i < bgItems.size(); i++) {
            if (TextUtils.equals(bgId, bgItems.get(i).name)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * Keeps the pending download queue across recreation; nothing is written when the queue is
     * empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && downloadList.size() > 0) {
            outState.putStringArray("mDownloadList", downloadList.toArray(new String[0]));
        }
    }

    /**
     * Runs after onViewCreated, replacing the queue with the saved names only when the key holds a
     * non-null array.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("mDownloadList")) {
            String[] array = savedInstanceState.getStringArray("mDownloadList");
            if (array != null) {
                downloadList.clear();
                downloadList.addAll(Arrays.asList(array));
            }
        }
    }

    @Override
    public void updateThumbnail(Uri uri, boolean isCollage) {

    }
}
