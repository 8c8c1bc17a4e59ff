/*
 * Lists the background groups in a horizontal RecyclerView for the free-layout editor and keeps
 * the adapter's selected row matched to the saved background id. It also listens to StoreManager
 * downloads of background items. A gallery pick runs from pickImageFromGallery to onActivityResult
 * to applyCustomBackground, which stores the uri on the background controller and starts a loading
 * thread. downloadList holds the names of downloads this fragment tracks. onComplete removes the
 * finished name, reloads the groups and opens the detail panel when the finished name was the last
 * one queued. openingBgDetail blocks a second detail panel until a DisplayMode event clears it.
 * The listener is registered in onViewCreated and removed in onDestroyView, and downloadList is
 * carried across recreation through saved state.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.mvp.freeedit.FreeBackgroundPresenter;
import com.jalralin.collagemaker.view.FreeBackgroundView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgListFragment
        extends FreeBaseFragment<FreeBackgroundView, FreeBackgroundPresenter>
        implements FreeBackgroundView, StoreManager.DownloadListener {
    /**
     * Created in onViewCreated. Callbacks that can run before then check it for null.
     */
    BackgroundAdapter bgAdapter;
    RecyclerView mRecyclerView;
    /**
     * Replaced by a fresh PatternManager.getStoreGroups() result on each background onComplete,
     * and the adapter is handed the same list.
     */
    private List<StoreItemInfo> bgItems = new ArrayList<>();
    /**
     * Window position of the tapped item. Only index 0, the x value, is read, by showBgDetail.
     */
    int[] centreLocation = new int[2];
    /**
     * Set by showBgDetail and cleared by onEvent. While it is true, onComplete does not open
     * another detail panel.
     */
    private boolean openingBgDetail;
    /**
     * Wrapped so that single add, remove and contains calls from the download callbacks are
     * atomic.
     */
    List<String> downloadList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Never reset, so close removes the fragment at most once per instance.
     */
    private boolean closing = false;
    /**
     * Set after a gallery pick is accepted in onActivityResult.
     */
    boolean customBgPicked;

    /**
     * Each failed precondition, an unmounted card or an unwritable save dir, logs and returns
     * without opening a picker. If neither intent resolves, nothing happens. Request code 5 is the
     * one onActivityResult accepts.
     */
    final void pickImageFromGallery() {
        if (!android.support.design.a.b_2.isExternalStorageMounted()) {
            AppUtils.showTextOnUiThread(activity, getString(R.string.sd_card_not_mounted_hint));
            LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
            return;
        }
        if (!AppUtils.isSaveDirWritable(activity)) {
            LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
            return;
        }
        // ACTION_PICK is tried first. resolveActivity is checked so startActivityForResult never
        // runs for an intent with no handler.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, 5);
            return;
        }
        intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_background_layout;
    }

    @Override
    protected String getLogTag() {
        return "FreeBgListFragment";
    }

    @Override
    protected FreeBackgroundPresenter createPresenter() {
        // Casts the host, so this fragment must live in an ImageFreeActivity or creation throws
        // ClassCastException.
        return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(), null);
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getInt("CENTRE_X");
            getArguments().getInt("CENTRE_Y");
        }
        super.onViewCreated(view, savedInstanceState);
        // Patterns are loaded before the groups are read. onComplete repeats the same pair after a
        // download.
        PatternManager.loadCloudPatterns();
        bgItems = PatternManager.getStoreGroups();
        // Orientation 0 is horizontal, with no reversed layout.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, 0, false));
        // The same 10dp spacing is passed for all three gaps.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DimensionUtils.dipToPx(appContext, 10.0f), DimensionUtils.dipToPx(appContext, 10.0f), DimensionUtils.dipToPx(appContext, 10.0f)));
        this.bgAdapter = new BackgroundAdapter(getActivity(), bgItems);
        // The selection is set before the adapter is attached, so the first draw already shows it.
        // It is -1 when no group matches.
        this.bgAdapter.setSelectedPosition(findSelectedBgIndex());
        mRecyclerView.setAdapter(this.bgAdapter);
        // The listener gets the fragment and the list, and no reference to it is kept here.
        new FreeBgListItemClickListener(this, mRecyclerView);
        // Paired with removeDownloadListener in onDestroyView.
        StoreManager.getInstance().addDownloadListener(this);
    }

    /**
     * Maps the saved free-background id to a list index. A "Custom" id maps to the "Blur" entry
     * when the background controller has no custom image. Returns -1 when no group name
     * matches.
     */
    private int findSelectedBgIndex() {
        String name = Preferences.getFreeBgId(appContext);
        if ("Custom".equals(name) && !FreeItemManager.getInstance().getBackgroundController().hasSourceItem()) {
            name = "Blur";
        }
        // Linear scan where the first match wins. For example, a saved "Blur" at index 2 returns
        // 2.
        for (int i = 0; i < bgItems.size(); i++) {
            if (TextUtils.equals(name, bgItems.get(i).name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The loading indicator goes up on the host before the thread starts, and the thread is handed
     * this fragment and the uri.
     */
    void applyCustomBackground(Uri imageUri) {
        LogUtils.debug("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) activity).showLoading();
        new FreeBgListPhotoLoadThread(this, imageUri).start();
    }

    // Opens the background store in the full screen container.
    void showStoreBgFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.full_screen_fragment_for_store, new StoreBgFragment(), StoreBgFragment.class.getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Both buttons close the panel; only btn_cancel calls undoBackground() first.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                close();
                return;
            case R.id.btn_cancel:
                presenter.undoBackground();
                close();
                return;
            default:
                return;
        }
    }

    public void close() {
        if (!closing) {
            closing = true;
            android.support.design.a.b_2.removeFragment(activity, FreeBgListFragment.class);
        }
    }

    /**
     * Re-reads the saved id and reselects it. selectPosition uses bgAdapter without a null check,
     * so this must run after onViewCreated.
     */
    public void refreshSelection() {
        selectPosition(findSelectedBgIndex());
        BackgroundAdapter backgroundAdapter = this.bgAdapter;
        if (backgroundAdapter != null) {
            backgroundAdapter.notifyDataSetChanged();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.debug("TesterLog-Background", "选图做自定义背景");
        // Only request code 5, as sent by pickImageFromGallery, with non-null data goes on.
        // resultCode is not consulted.
        if (requestCode != 5 || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. If the grant throws, the uri is
                // swapped for PathUtils.resolveGooglePhotosUri(uri) and handling continues with
                // it.
                getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, 1);
            } catch (Exception e){
                e.printStackTrace();
                uri = PathUtils.resolveGooglePhotosUri(uri);
            }
            // The uri goes onto the background controller and customBgPicked is set before the
            // load starts.
            FreeItemManager.getInstance().getBackgroundController().setImageUri(uri);
            this.customBgPicked = true;
            applyCustomBackground(uri);
            return;
        }
        // Reached only when the result intent carries no data uri.
        AppUtils.showToast(getResources().getString(R.string.open_image_failed_hint), 0);
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed here, so no store callbacks touch this fragment's views after
        // they are gone.
        hideProPanel();
        StoreManager.getInstance().removeDownloadListener(this);
    }

    @Override // com.jalralin.collagemaker.store.StoreManager.DownloadListener
    public void onProgress(String name, int progress) {
        // Shows progress only for the item in itemKey, and only when that item is not in
        // downloadList. For example, progress 42 sets the text to "42%".
        if (!this.downloadList.contains(name) && TextUtils.equals(name, this.itemKey)) {
            CollageUtils.setTextIfNotEmpty(this.priceView, progress + "%");
        }
    }

    @Override // com.jalralin.collagemaker.store.StoreManager.DownloadListener
    public void onStart2(String name) {
        // Downloads queued from this list only redraw their row. For the target id, all four
        // compound drawables are cleared so only the percentage text shows.
        if (this.downloadList.contains(name)) {
            BackgroundAdapter backgroundAdapter = this.bgAdapter;
            if (backgroundAdapter != null) {
                backgroundAdapter.refreshItemByName(name);
                return;
            }
            return;
        }
        if (TextUtils.equals(name, this.itemKey)) {
            this.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.priceView.setCompoundDrawablePadding(0);
        }
    }

    @Override // com.jalralin.collagemaker.store.StoreManager.DownloadListener
    public void onComplete(String name) {
        // Names without the "bg_" prefix are ignored. bgAdapter is used without a null check
        // below, so this relies on onViewCreated having run.
        if (name.startsWith("bg_")) {
            if (TextUtils.equals(name, this.itemKey)) {
                hideProPanel();
            }
            PatternManager.loadCloudPatterns();
            this.bgItems = PatternManager.getStoreGroups();
            this.bgAdapter.setItems(this.bgItems);
            this.bgAdapter.notifyDataSetChanged();
            // latest is read before the removal, so the comparison uses the last-queued name. With
            // [bg_a, bg_b], finishing bg_b opens its detail, while finishing bg_a only removes it.
            if (this.downloadList.size() > 0) {
                List<String> list = this.downloadList;
                String latest = list.get(list.size() - 1);
                this.downloadList.remove(name);
                if (!this.openingBgDetail && TextUtils.equals(latest, name)) {
                    for (StoreItemInfo item : this.bgItems) {
                        if (TextUtils.equals(item.name, name)) {
                            showBgDetail(item, 16);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override // com.jalralin.collagemaker.store.StoreManager.DownloadListener
    public void onError(String name) {
        // Drops the failed name so later progress and completion handling no longer treats it as
        // queued here, then redraws its row.
        this.downloadList.remove(name);
        BackgroundAdapter backgroundAdapter = this.bgAdapter;
        if (backgroundAdapter != null) {
            backgroundAdapter.refreshItemByName(name);
        }
    }

    @Override
    public void onEvent(Object event) {
        // Only a DisplayMode in mode one clears openingBgDetail and reselects the saved
        // background.
        if ((event instanceof DisplayMode) && ((DisplayMode) event).isModeOne()) {
            this.openingBgDetail = false;
            selectPosition(findSelectedBgIndex());
            BackgroundAdapter backgroundAdapter = this.bgAdapter;
            if (backgroundAdapter != null) {
                backgroundAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the first group whose storeItem shortName equals key, skipping groups with no
     * storeItem. No match does nothing. Mode 16 matches the onComplete path.
     */
    public void showBgByKey(String key) {
        StoreItemInfo info = null;
        Iterator<StoreItemInfo> iterator = this.bgItems.iterator();
        while (true) {
            if (iterator.hasNext()) {
                StoreItemInfo group = iterator.next();
                if (group.storeItem != null && TextUtils.equals(group.storeItem.shortName, key)) {
                    info = group;
                    break;
                }
            } else {
                break;
            }
        }
        StoreItemInfo match = info;
        if (match != null) {
            showBgDetail(match, 16);
        }
    }

    void showBgDetail(StoreItemInfo item, int mode) {
        this.openingBgDetail = true;
        Bundle args = new Bundle();
        args.putString("BG_ID", item.name);
        args.putString("BG_LETTER", item.packageName);
        String titleKey = "BG_TITLE";
        String title = item.typeName;
        if (title == null) {
            // When typeName is null, item.width is used as a string resource id for the title.
            title = getString(item.width);
        }
        args.putString(titleKey, title);
        args.putInt("BG_MODE", mode);
        // centreLocation holds the tapped item's window position, so CENTRE_X is its left edge plus
        // 32.5dp. At density 2.0 an item at 0 gives 0 + 65 = 65 px, and CENTRE_Y gives 211 px.
        args.putInt("CENTRE_X", this.centreLocation[0] + DimensionUtils.dipToPx(this.appContext, 32.5f));
        args.putInt("CENTRE_Y", DimensionUtils.dipToPx(this.appContext, 105.5f));
        android.support.design.a.b_2.showFragment(this.activity, FreeBackgroundFragment.class, args, R.id.free_full_bg_fragment, true, false);
    }

    /**
     * Requires bgAdapter to exist. It redraws the whole list after moving the selection.
     */
    void selectPosition(int position) {
        this.bgAdapter.setSelectedPosition(position);
        this.bgAdapter.notifyDataSetChanged();
    }

    @Override // android.support.v4.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when downloads are pending, so an empty list leaves no key and the restore
        // step is skipped.
        if (outState != null && this.downloadList.size() > 0) {
            outState.putStringArray("mDownloadList", this.downloadList.toArray(new String[0]));
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("mDownloadList")) {
            String[] downloadArray = savedInstanceState.getStringArray("mDownloadList");
            if (downloadArray != null) {
                // Cleared first so the restored names replace, rather than append to, whatever the
                // list held.
                this.downloadList.clear();
                this.downloadList.addAll(Arrays.asList(downloadArray));
            }
        }
    }
}
