/*
 * Shows a store of downloadable items in a RecyclerView and turns the taps on each row into
 * downloads, unlocks, purchases or "use" actions. StoreAdapter binds a fixed set of banner rows
 * above the StoreItem rows, and its button ids and tags tell onClick what to do. StoreManager
 * download and unlock callbacks, preference changes and EventBus events refresh rows through the
 * adapter. Actions that need storage permission are saved in pendingAction and selectedItem, then
 * replayed by performPendingAction once onRequestPermissionsResult sees the grant. Listeners
 * registered in onViewCreated are removed in onDestroyView.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ProCelebrateFrament;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;
import com.jalralin.collagemaker.store.catalog.SalePage;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Base for the concrete store screens. Subclasses supply the header count, row layouts, item
 * source, sizes, screen name and the detail fragment, while this class handles clicks,
 * permissions, download feedback and binding.
 */
public abstract class BaseStoreFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, StoreManager.DownloadListener, StoreManager.UnlockListener {
    /**
     * Action to replay after storage permission is granted: 1 download, 2 unlock, 3 buy, 4 import
     * fonts, as set in onClick and read in performPendingAction; any other value does nothing.
     */
    protected int pendingAction;
    protected StoreAdapter adapter;
    /**
     * Also read by StoreAdapter. setItems refills this same list rather than replacing it, so the
     * adapter always sees the current contents.
     */
    protected List<StoreItem> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    /**
     * The item whose button was last tapped; performPendingAction uses it once permission arrives.
     */
    protected StoreItem selectedItem;
    /**
     * Whether a rationale could be shown just before the last permission request;
     * onRequestPermissionsResult needs this value as well as the current one before it offers the
     * settings prompt.
     */
    protected boolean shouldShowRationale;
    /**
     * Limits the storage-access prompt to one showing per requestStoragePermission cycle.
     */
    protected boolean storageRequested;
    /**
     * Read from the STORE_SHOW_TOPBAR argument. It also decides whether 56dp is added to the
     * adapter's header top margin.
     */
    protected boolean showTopBar = true;
    protected TextView backTextView;
    private View loadFailedLayout;
    private AppCompatImageView reloadView;
    private AppCompatImageView loadingView;

    // number of header rows shown above the store items
    protected abstract int getItemCount();

    /**
     * Maps the view type from StoreAdapter.getItemViewType (0 for the visible pro banner, 1
     * otherwise) to a layout resource.
     */
    protected abstract int getItemLayoutRes(int itemType);

    /**
     * Lets each subclass show or format the item count in the row's count view.
     */
    protected abstract void bindItemCount(TextView countView, int count);

    /**
     * Called when the row's button is in the "use" state.
     */
    protected abstract void useItem(StoreItem item);

    /**
     * All four download callbacks go to updateProgress, which redraws matching rows; the adapter
     * then reads the current status from StoreManager.
     */
    @Override
    public void onProgress(String packageId, int progress) {
        updateProgress(packageId);
    }

    @Override
    public void onStart2(String packageId) {
        updateProgress(packageId);
    }

    @Override
    public void onComplete(String packageId) {
        updateProgress(packageId);
    }

    @Override
    public void onError(String packageId) {
        updateProgress(packageId);
    }

    /**
     * An item is locked only when b_2.g returns false and b_2.a returns true for the item's
     * shortName; locked rows show unlock or buy buttons in the full bind.
     */
    protected boolean isItemLocked(StoreItem item) {
        return !b_2.g(CollageMakerApplication.b()) && b_2.a(CollageMakerApplication.b(), item.shortName);
    }

    /**
     * Finds every row whose item matches the package id and sends a "progress" payload, so the
     * adapter's partial bind only redraws the button. With two header rows, a match at item index
     * 3 notifies adapter position 5. Does nothing once the adapter has been nulled in
     * onDestroyView.
     */
    private void updateProgress(String packageId) {
        if (adapter == null || items == null) {
            return;
        }
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(packageId, items.get(i).shortName)) {
                // Each matching index is notified, so duplicate shortNames all update.
                adapter.notifyItemChanged(i + adapter.headerCount, "progress");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ThrottleGate rejects for this key are dropped, which keeps rapid double taps
        // from starting two downloads or purchases.
        if (!ThrottleGate.isAllowed("sclick:button-click")) {
            return;
        }
        // Clicks can arrive after the fragment is detached or while the activity is finishing;
        // getActivity() is needed by almost every branch below.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (items == null) {
            return;
        }
        // The adapter sets these ids on its reused buttons and rows during binding, so the view
        // id, not the layout, picks the action, and the tag carries the StoreItem or product
        // string.
        switch (v.getId()) {
            case R.id.btn_back:
                b_2.removeFragment((AppCompatActivity) getActivity(), getClass());
                break;
            case R.id.btn_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.store_id_unlock:
                // selectedItem is stored before the permission check so that performPendingAction
                // can finish the unlock after the grant.
                selectedItem = (StoreItem) v.getTag();
                if (PermissionUtils.hasStoragePermission(getContext())) {
                    b_2.a((AppCompatActivity) getActivity(), selectedItem);
                } else {
                    pendingAction = 2;
                    requestStoragePermission();
                }
                break;

            case R.id.store_id_use:
                CollageUtils.logSelectContent(getContext(), "Click_Store", "Use");
                useItem((StoreItem) v.getTag());
                break;
            case R.id.store_id_download:
                CollageUtils.logSelectContent(getContext(), "Click_Store", "Download");
                // The network check comes first, so no permission request or pendingAction is
                // recorded when offline.
                if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.b())) {
                    AppUtils.showToast(CollageMakerApplication.b().getString(R.string.network_unavailable), 0);
                    return;
                }
                selectedItem = (StoreItem) v.getTag();
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    StoreManager.getInstance().downloadItem(selectedItem, true);
                } else {
                    pendingAction = 1;
                    requestStoragePermission();
                }
                break;
            case R.id.store_id_buy:

                // A String tag is a product id from a banner row and is bought directly with no
                // permission check. A StoreItem tag is bought by its packageId only after storage
                // permission.
                if (v.getTag() instanceof String) {
                    StoreManager.getInstance().buyProduct(getActivity(), (String) v.getTag());
                    break;
                }
                if (v.getTag() instanceof StoreItem) {
                    selectedItem = (StoreItem) v.getTag();
                    if (PermissionUtils.hasStoragePermission(getContext())) {
                        StoreManager.getInstance().buyProduct(getActivity(), selectedItem.packageId);
                    } else {
                        pendingAction = 3;
                        requestStoragePermission();
                    }
                }
                break;
            // The whole row acts as a banner: a StoreItem tag opens the subclass's detail
            // fragment, and a String tag matches one of the values set on the header rows in
            // onBindViewHolder.
            case R.id.store_id_banner:
                if (v.getTag() instanceof StoreItem) {
                    CollageUtils.logSelectContent(getContext(), "Click_Store", "Banner");
                    BaseStoreDetailFragment fragment = createDetailFragment();
                    // The detail fragment gets this fragment's simple class name, along with two
                    // false flags.
                    fragment.setStoreItem((StoreItem) v.getTag(), false, false, getClass().getSimpleName());
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_store, fragment, fragment.getClass().getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else if (v.getTag() instanceof String) {
                    if ("photocollage.photoeditor.photocollageeditor.removeads".equals(v.getTag())) {
                        CollageUtils.logSelectContent(getContext(), "Click_Store", "RemoveAds");
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                                .add(R.id.full_screen_fragment_for_store, new RemoveAdsDetailFragment())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } else if ("photocollage.photoeditor.photocollageeditor.vip.yearly".equals(v.getTag())) {
                        CollageUtils.logUserEvent(getContext(), "商店里点击Pro Banner");
                        Bundle args = new Bundle();
                        args.putString("PRO_FROM", "Store");
                        b_2.showFragment((AppCompatActivity) getActivity(), SubscribeProFragment.class,
                                args, R.id.full_screen_fragment_for_pro, true, true);
                    } else if ("ImportFonts".equals(v.getTag())) {
                        if (PermissionUtils.hasStoragePermission(getContext())) {
                            onImportFonts();
                        } else {
                            pendingAction = 4;
                            requestStoragePermission();
                        }
                    }
                }
                break;
            // Hides the failure view, starts the spinner and calls StoreManager.restorePurchases.
            // onUnlockChanged hides or shows these views again when it is called.
            case R.id.store_reload:
                CollageUtils.setVisibleOrGone(loadFailedLayout, false);
                CollageUtils.setVisibleOrGone(loadingView, true);
                CollageUtils.startRotateAnimation(loadingView);
                StoreManager.getInstance().restorePurchases();
                break;
        }
    }

    /**
     * Does nothing by default; subclasses that show the import banner override it. It runs
     * straight from a click or later as pending action 4.
     */
    protected void onImportFonts() {

    }

    /**
     * Creates the detail screen opened when an item row's banner is tapped.
     */
    protected abstract BaseStoreDetailFragment createDetailFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache, which holds the banner images this list loaded.
        if (getActivity() != null) {
            Glide.get(getActivity()).clearMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared first so that download callbacks, preference changes and
        // refreshAdapter calls arriving after the view is gone see a null adapter and return.
        adapter = null;
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
        b_2.b(this);
        StoreManager.getInstance().removeDownloadListener((StoreManager.DownloadListener) this);
        StoreManager.getInstance().removeUnlockListener((StoreManager.UnlockListener) this);
    }

    @Subscribe
    public void onEvent(DisplayMode mode) {
        // Only events for which isModeTwo() is true refresh the list; all others are ignored.
        if (!mode.isModeTwo()) {
            return;
        }
        refreshAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == 2) {
            if (PermissionUtils.allGranted(grantResults)) {
                // On grant, store states are synced and the flags re-read before the saved action
                // runs, so the rows reflect what is already on storage.
                StoreManager.getInstance().syncStoreStates();
                refreshAdapter();
                performPendingAction();
                CollageUtils.logSelectContent(getActivity(), "Permission", "true");
            } else {
                CollageUtils.logSelectContent(getActivity(), "Permission", "false");
                // The settings prompt is offered only after an earlier denial, and only if a
                // rationale could be shown both before this request and now. The denial is
                // recorded afterwards in every case, so the first denial never reaches the prompt.
                if (Preferences.hasDeniedStorageAccess(getActivity())) {
                    if (PermissionUtils.shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                            && shouldShowRationale) {
                        AllowStorageAccessFragment fragment = getStorageAccessFragment();
                        if (fragment != null) {
                            fragment.setStorageAccessListener(new StorageAppSettingsCallback(this));
                        } else {
                            b_2.openAppSettings((AppCompatActivity) getActivity());
                        }
                    }
                }
                Preferences.setHasDeniedStorageAccess(getActivity(), true);
            }
        }
    }

    /**
     * Replays the action saved by onClick. selectedItem must still be set for cases 1 to 3; case 3
     * reads its packageId directly.
     */
    protected void performPendingAction() {
        switch (pendingAction) {
            case 1:
                StoreManager.getInstance().downloadItem(selectedItem, true);
                break;
            case 2:
                b_2.a((AppCompatActivity) getActivity(), selectedItem);
                break;
            case 3:
                StoreManager.getInstance().buyProduct(getActivity(), selectedItem.packageId);
                break;
            case 4:
                onImportFonts();
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the ads-removed and pro flags and redraws every row; safe to call once the view is
     * gone because the adapter is then null.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshFlags();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes this fragment without waiting for state to be saved when it resumes with no item
        // list.
        if (items == null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log("BaseStoreFragment", "onSharedPreferenceChanged key = " + key);
        // Changes that come in before the adapter exists or after onDestroyView are ignored.
        if (items == null || adapter == null || key == null) {
            return;
        }
        if (key.equals("photocollage.photoeditor.photocollageeditor.removeads")) {
            adapter.refreshFlags();
        } else if (key.equals("SubscribePro")) {
            adapter.refreshFlags();
            // The celebration screen opens only when b_2.g returns true, the show-celebrate
            // preference is still set and SubscribeProFragment is not on screen. The preference is
            // cleared before showing, so it appears at most once.
            if (b_2.g(getContext()) && Preferences.isShowProCelebrate(getContext())
                    && !b_2.isFragmentShown((AppCompatActivity) getActivity(), SubscribeProFragment.class)) {
                Preferences.setShowProCelebrate(getContext(), false);
                b_2.showFragment((AppCompatActivity) getActivity(), ProCelebrateFrament.class,
                        null,
                        R.id.full_screen_fragment_for_pro,
                        true,
                        true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the early return, so onDestroyView's unregister always has a matching
        // registration.
        EventBusManager.getInstance().register(this);
        if (items == null) {
            return;
        }
        if (getArguments() != null) {
            // showTopBar must be read before StoreAdapter is built below, because the adapter's
            // constructor uses it to work out headerTopMargin.
            showTopBar = getArguments().getBoolean("STORE_SHOW_TOPBAR", true);
        }
        // Screen events are logged unless the STORE_FROM argument is true; setUserVisibleHint logs
        // the same events when the page becomes visible.
        if (getArguments() == null || !getArguments().getBoolean("STORE_FROM", false)) {
            CollageUtils.logSelectContent(getContext(), "Screen", getScreenName());
            CollageUtils.logUserEvent(getContext(), getScreenName());
        }
        View topBar = view.findViewById(R.id.toolbar_layout);
        topBar.setAlpha(0.9f);
        CollageUtils.setVisibleOrGone(topBar, showTopBar);
        backTextView = (TextView) topBar.findViewById(R.id.btn_text_back);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoreAdapter();
        recyclerView.setAdapter(adapter);

        final View toTopBtn = view.findViewById(R.id.btn_to_top);
        toTopBtn.setOnClickListener(this);
        // The scroll listener gets the to-top button, whose click scrolls back to position 0 in
        // onClick.
        recyclerView.addOnScrollListener(new StoreScrollVisibilityListener(this, toTopBtn));

        loadFailedLayout = view.findViewById(R.id.store_load_failed_layout);
        reloadView = (AppCompatImageView) view.findViewById(R.id.store_reload);
        loadingView = (AppCompatImageView) view.findViewById(R.id.store_loading);
        reloadView.setOnClickListener(this);
        // An empty list shows the rotating loading view until onUnlockChanged delivers items or
        // reports failure.
        if (items == null || items.isEmpty()) {
            CollageUtils.setVisibleOrGone(loadingView, true);
            CollageUtils.startRotateAnimation(loadingView);
            CollageUtils.setVisibleOrGone(loadFailedLayout, false);
        } else {
            if (loadingView != null) {
                loadingView.clearAnimation();
            }
            CollageUtils.setVisibleOrGone(loadingView, false);
        }
        // StoreManager listeners are added last, after the adapter exists, so their first
        // callbacks have rows to update.
        b_2.a(this);
        StoreManager.getInstance().addDownloadListener((StoreManager.DownloadListener) this);
        StoreManager.getInstance().addUnlockListener((StoreManager.UnlockListener) this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CollageUtils.logSelectContent(CollageMakerApplication.b(), "Screen", getScreenName());
            CollageUtils.logUserEvent(CollageMakerApplication.b(), getScreenName());

            if (items == null || items.isEmpty()) {
                CollageUtils.setVisibleOrGone(loadingView, true);
                CollageUtils.startRotateAnimation(loadingView);
                CollageUtils.setVisibleOrGone(loadFailedLayout, false);
            } else {
                if (loadingView != null) {
                    loadingView.clearAnimation();
                }
                CollageUtils.setVisibleOrGone(loadingView, false);
            }
        }
    }

    @Override
    public void onUnlockChanged(int salePageId, boolean success) {
        if (success) {
            setItems(loadItems());
            if (loadingView != null) {
                loadingView.clearAnimation();
            }
            CollageUtils.setVisibleOrGone(loadingView, false);
            CollageUtils.setVisibleOrGone(loadFailedLayout, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (items == null || items.isEmpty()) {
            CollageUtils.setVisibleOrGone(loadFailedLayout, true);
        }
    }

    /**
     * Keeps only items whose activeType is not -1, filling the existing list in place; a null
     * argument throws a NullPointerException.
     */
    protected void setItems(List<StoreItem> newItems) {
        items.clear();
        for (StoreItem item : newItems) {
            if (item.activeType != -1) {
                this.items.add(item);
            }
        }
    }

    /**
     * Captures the rationale state before asking, because onRequestPermissionsResult compares it
     * with the state afterwards. After an earlier denial it shows the custom prompt, whose
     * callback takes over, instead of the system dialog.
     */
    protected void requestStoragePermission() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Resetting the flag lets the prompt be shown again for this new request.
        storageRequested = false;
        shouldShowRationale = PermissionUtils.shouldShowRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (Preferences.hasDeniedStorageAccess(activity)) {
            AllowStorageAccessFragment fragment = getStorageAccessFragment();
            if (fragment != null) {
                fragment.setStorageAccessListener(new StoragePermissionRequestCallback(this));
            }
        } else {
            PermissionUtils.requestStoragePermission(this);
        }
    }

    /**
     * Returns null once the prompt has already been shown since the last requestStoragePermission
     * call.
     */
    protected AllowStorageAccessFragment getStorageAccessFragment() {
        if (storageRequested) {
            return null;
        }
        storageRequested = true;
        return b_2.showStorageAccessPrompt((AppCompatActivity) getActivity());
    }

    /**
     * Source of the items; setItems filters the returned list when onUnlockChanged reports
     * success.
     */
    protected abstract List<StoreItem> loadItems();

    /**
     * Height added to the top margin of the first visible row so it clears the header area.
     */
    protected abstract int getHeaderHeight();

    protected abstract int getItemMargin();

    protected abstract String getScreenName();

    /**
     * Holds the views of one store row. The same holder type is used for banner rows and item
     * rows, so binding must set or reset every field it relies on.
     */
    private class StoreItemHolder extends RecyclerView.ViewHolder {
        private final TextView buyButton;
        private final TextView titleView;
        private final TextView countView;
        private final ImageView bannerView;
        private final View loadingView;
        private final View reloadView;
        private final View colorView;
        private final View proLayout;

        StoreItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.store_title);
            countView = (TextView) itemView.findViewById(R.id.store_count);
            colorView = itemView.findViewById(R.id.store_color);
            buyButton = (TextView) itemView.findViewById(R.id.btn_buy);
            bannerView = (ImageView) itemView.findViewById(R.id.store_banner);
            loadingView = itemView.findViewById(R.id.image_loading);
            reloadView = itemView.findViewById(R.id.image_reload);
            proLayout = itemView.findViewById(R.id.layout_pro);
        }
    }

    @SuppressLint("DefaultLocale")
    protected class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * contentWidth is the screen width minus this margin on both sides; every banner image is
         * scaled to it.
         */
        private final int bannerMargin;
        private final int contentWidth;
        private final int itemTopMargin;
        private final int headerTopMargin;
        private final int iconPadding;
        /**
         * Read once when the adapter is built, so a later change in the subclass's value is not
         * seen by this adapter.
         */
        private int headerCount = BaseStoreFragment.this.getItemCount();
        private boolean adsRemoved;
        private boolean inStoreActivity;
        private boolean isPro;
        private boolean showImportBanner;

        StoreAdapter() {
            int screenWidthPixels = CollageMakerApplication.b().getResources().getDisplayMetrics().widthPixels;
            bannerMargin = CollageMakerApplication.b().getResources().getDimensionPixelSize(R.dimen.store_item_margin);
            itemTopMargin = getItemMargin();
            // Example: a header height of 40px with the top bar shown at 3x density (56dp = 168px)
            // gives a 208px top margin for the first visible row.
            headerTopMargin = getHeaderHeight() + (showTopBar ? DimensionUtils.dpToPx(CollageMakerApplication.b(), 56.0F) : 0);
            // Example: a 1080px wide screen with a 24px margin gives contentWidth 1080 - 48 =
            // 1032.
            contentWidth = screenWidthPixels - (bannerMargin << 1);
            iconPadding = DimensionUtils.dpToPx(CollageMakerApplication.b(), 5.0F);
            // The ads-removed and pro flags are cached here and re-read only in refreshFlags, so
            // they go stale until refreshAdapter or a preference change calls it.
            adsRemoved = b_2.f(CollageMakerApplication.b());
            isPro = b_2.g(CollageMakerApplication.b());
            // The remove-ads banner needs a sticker store inside StoreActivity, while the import
            // banner needs a font store outside StoreActivity, so both can never apply at once.
            inStoreActivity = BaseStoreFragment.this instanceof StoreStickerFragment
                    && BaseStoreFragment.this.getActivity() instanceof StoreActivity;
            showImportBanner = BaseStoreFragment.this instanceof FontStoreFragment
                    && !(BaseStoreFragment.this.getActivity() instanceof StoreActivity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutRes(type), parent, false);
            return new StoreItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            final StoreItemHolder item = (StoreItemHolder) holder;
            if (position > headerCount - 1 && !items.isEmpty()) {
                StoreItem storeItem = items.get(position - headerCount);
                item.buyButton.setTextColor(-14671840);
                if (payloads.indexOf("progress") >= 0) {
                    item.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Integer progress = StoreManager.getInstance().getDownloadStatus(storeItem.shortName);
                    if (progress != null) {
                        // A status of -1 turns the button into a red retry that starts the
                        // download again; any other value, e.g. 45, shows "45%" and removes the
                        // click listener so taps during a download do nothing.
                        if (progress == -1) {
                            item.buyButton.setText(R.string.retry);
                            item.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                            item.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                            item.buyButton.setId(R.id.store_id_download);
                            item.buyButton.setTag(storeItem);
                            item.buyButton.setOnClickListener(BaseStoreFragment.this);
                        } else {
                            item.buyButton.setText(String.format("%d%%", progress));
                            item.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                            item.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                            item.buyButton.setTag(storeItem);
                            item.buyButton.setOnClickListener(null);
                        }
                    } else if (StoreManager.isItemValid(storeItem)) {
                        item.buyButton.setText(R.string.use);
                        item.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        item.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        item.buyButton.setTag(storeItem);
                        item.buyButton.setId(R.id.store_id_use);
                        item.buyButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        item.buyButton.setText(R.string.free);
                        item.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        item.buyButton.setTag(storeItem);
                        item.buyButton.setId(R.id.store_id_download);
                        item.buyButton.setOnClickListener(BaseStoreFragment.this);
                    }
                    return;
                }
            }
            onBindViewHolder(item, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final StoreItemHolder item = (StoreItemHolder) holder;
            if (getActivity() == null || getActivity().isFinishing() || items.isEmpty()) {
                return;
            }
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) item.itemView.getLayoutParams();
            marginLayoutParams.rightMargin = marginLayoutParams.leftMargin = bannerMargin;
            marginLayoutParams.topMargin = itemTopMargin;
            marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.itemView.setVisibility(View.VISIBLE);
            item.itemView.setId(R.id.store_id_banner);
            item.buyButton.setCompoundDrawablePadding(0);
            item.buyButton.setTextColor(-14671840);
            CollageUtils.setVisibleOrGone(item.countView, false);
            CollageUtils.setVisibleOrGone(item.proLayout, false);
            if (showImportBanner) {
                CollageUtils.setVisibleOrGone(item.titleView, false);
                CollageUtils.setVisibleOrGone(item.buyButton, true);
            }
            // The pro banner is collapsed to zero height and GONE for pro users instead of being
            // removed, so the item positions stay the same.
            if (position == 0) {
                if (isPro) {
                    marginLayoutParams.topMargin = 0;
                    marginLayoutParams.height = 0;
                    item.itemView.setVisibility(View.GONE);
                    return;
                }
                CollageUtils.setVisibleOrGone(item.titleView, true);
                CollageUtils.setVisibleOrGone(item.buyButton, true);
                marginLayoutParams.topMargin = headerTopMargin;
                CollageUtils.setVisibleOrGone(item.proLayout, true);
                String mTitle = getString(R.string.pro_setting_title);
                Size mImageSize = new Size(668, 216);
                item.titleView.setText(CollageUtils.toUpperCaseLocale(mTitle, getContext()));
                int dstWidth = contentWidth;
                // Scales the 668x216 banner to the content width; with contentWidth 1032, height =
                // round(1032 * 216 / 668) = 334.
                int dstHeight = Math.round((float) dstWidth * mImageSize.getHeight() / mImageSize.getWidth());
                item.bannerView.getLayoutParams().width = dstWidth;
                item.bannerView.getLayoutParams().height = dstHeight;
                item.buyButton.setText(getString(R.string.pro_buy_store));
                item.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                item.buyButton.setBackgroundResource(R.drawable.bg_banner_buy);
                item.buyButton.setId(R.id.store_id_buy);
                item.buyButton.setTag("photocollage.photoeditor.photocollageeditor.vip.yearly");
                item.buyButton.setOnClickListener(BaseStoreFragment.this);
                item.itemView.setTag("photocollage.photoeditor.photocollageeditor.vip.yearly");
                item.itemView.setOnClickListener(BaseStoreFragment.this);
                DrawableTypeRequest<Integer> bannerRequest = Glide.with(BaseStoreFragment.this).load(Integer.valueOf(R.drawable.banner_pro_shop));
                bannerRequest.dontAnimate();
                bannerRequest.override(dstWidth, dstHeight);
                bannerRequest.into(item.bannerView);
                item.loadingView.setVisibility(View.GONE);
                item.reloadView.setVisibility(View.GONE);
            } else if (position == 1) {
                if (showImportBanner) {
                    // For pro users row 0 is hidden, so this row becomes the first visible row and
                    // takes headerTopMargin.
                    marginLayoutParams.topMargin = isPro ? headerTopMargin : itemTopMargin;
                    int dstWidth = contentWidth;
                    // Example: contentWidth 1032 gives round(1032 * 98 / 668) = 151.
                    int dstHeight = Math.round(dstWidth * 98.0F / 668.0F);
                    item.bannerView.getLayoutParams().width = dstWidth;
                    item.bannerView.getLayoutParams().height = dstHeight;
                    item.bannerView.setImageResource(R.drawable.banner_import);
                    item.titleView.setText(CollageUtils.toUpperCaseLocale(getString(R.string.font_import), getContext()));
                    CollageUtils.setVisibleOrGone(item.titleView, true);
                    CollageUtils.setVisibleOrGone(item.buyButton, false);

                    item.itemView.setTag("ImportFonts");
                    item.itemView.setOnClickListener(BaseStoreFragment.this);
                } else if (!adsRemoved && !isPro && inStoreActivity) {
                    Size mImageSize = new Size(668, 216);
                    String mTitle = getString(R.string.remove_ads);
                    item.titleView.setText(mTitle);
                    int dstWidth = contentWidth;
                    int dstHeight = Math.round((float) dstWidth * mImageSize.getHeight() / mImageSize.getWidth());
                    item.bannerView.getLayoutParams().width = dstWidth;
                    item.bannerView.getLayoutParams().height = dstHeight;
                    // Button text comes from StoreManager.getPriceText for the remove-ads product,
                    // with "$2.99" passed in as well.
                    item.buyButton.setText(StoreManager.getInstance().getPriceText("photocollage.photoeditor.photocollageeditor.removeads", "$2.99", false));
                    item.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    item.buyButton.setBackgroundResource(R.drawable.bg_banner_buy);
                    item.buyButton.setId(R.id.store_id_buy);
                    item.buyButton.setTag("photocollage.photoeditor.photocollageeditor.removeads");
                    item.buyButton.setOnClickListener(BaseStoreFragment.this);
                    item.itemView.setTag("photocollage.photoeditor.photocollageeditor.removeads");
                    item.itemView.setOnClickListener(BaseStoreFragment.this);
                    DrawableTypeRequest<Integer> bannerRequest = Glide.with(BaseStoreFragment.this).load(Integer.valueOf(R.drawable.banner_remove_ads));
                    bannerRequest.dontAnimate();
                    bannerRequest.override(dstWidth, dstHeight);
                    bannerRequest.into(item.bannerView);
                    item.loadingView.setVisibility(View.GONE);
                    item.reloadView.setVisibility(View.GONE);
                } else {
                    marginLayoutParams.topMargin = 0;
                    marginLayoutParams.height = 0;
                    item.itemView.setVisibility(View.GONE);
                }
            } else {
                // When row 0 and row 1 are both hidden (pro user and no import banner), row 2 is
                // the first visible row and takes headerTopMargin; otherwise every item row uses
                // the normal margin.
                marginLayoutParams.topMargin = isPro && !showImportBanner ? position == 2 ? headerTopMargin : itemTopMargin : itemTopMargin;
                StoreItem storeItem = items.get(position - headerCount);
                String colorText = storeItem.sale.titleColor;
                // Color.parseColor throws IllegalArgumentException for an unparseable titleColor;
                // an empty one falls back to the default color.
                item.titleView.setTextColor(!TextUtils.isEmpty(colorText) ? Color.parseColor(colorText) : -14671840);
                SaleText text = b_2.a(storeItem);
                bindItemCount(item.countView, storeItem.count);
                // Only BackgroundItem rows show the color swatch, and only when their color string
                // is non-empty.
                if (storeItem instanceof BackgroundItem) {
                    String color = ((BackgroundItem) storeItem).color;
                    if (TextUtils.isEmpty(color)) {
                        CollageUtils.setVisibleOrGone(item.colorView, false);
                    } else {
                        item.colorView.setBackgroundColor(Color.parseColor(color));
                        CollageUtils.setVisibleOrGone(item.colorView, true);
                    }
                } else {
                    CollageUtils.setVisibleOrGone(item.colorView, false);
                }
                item.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (text != null) {
                    item.titleView.setText(CollageUtils.toUpperCaseLocale(text.title, getContext()));
                }
                // The button state is chosen in order: an active or failed download, then unlocked
                // items (use or free download), then locked items by activeType (1 unlock, 2 buy,
                // anything else free download).
                Integer progress = StoreManager.getInstance().getDownloadStatus(storeItem.shortName);
                if (progress != null) {
                    if (progress == -1) {
                        item.buyButton.setText(R.string.retry);
                        item.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        item.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                        item.buyButton.setId(R.id.store_id_download);
                        item.buyButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        item.buyButton.setText(String.format("%d%%", progress));
                        item.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        item.buyButton.setOnClickListener(null);
                    }
                } else if (!isItemLocked(storeItem)) {
                    if (StoreManager.isItemValid(storeItem)) {
                        item.buyButton.setText(R.string.use);
                        item.buyButton.setTextColor(getResources().getColor(R.color.white_color));
                        item.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        item.buyButton.setId(R.id.store_id_use);
                    } else {
                        item.buyButton.setText(R.string.free);
                        item.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        item.buyButton.setId(R.id.store_id_download);
                    }
                } else if (storeItem.activeType == 1) {
                    item.buyButton.setText(R.string.free);
                    item.buyButton.setId(R.id.store_id_unlock);
                    item.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                    // The unlock button gets a left icon, spaced by the 5dp iconPadding.
                    item.buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad1, 0, 0, 0);
                    item.buyButton.setCompoundDrawablePadding(iconPadding);
                } else {
                    if (storeItem.activeType == 2) {
                        if (text != null) {
                            String desc = text.buttonTitle;
                            // The text is set only when b_2.a returned a SaleText; otherwise the
                            // button keeps whatever text the recycled holder last had.
                            item.buyButton.setText(StoreManager.getInstance().getPriceText(storeItem.packageId, desc, false));
                        }
                        item.buyButton.setId(R.id.store_id_buy);
                        item.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                    } else {
                        item.buyButton.setText(R.string.free);
                        item.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        item.buyButton.setId(R.id.store_id_download);
                    }
                }
                // A download in progress keeps a null listener so taps are ignored; every other
                // state sends taps to onClick.
                if (progress == null || progress == -1) {
                    item.buyButton.setOnClickListener(BaseStoreFragment.this);
                }
                item.buyButton.setTag(storeItem);
                SalePage storePage = storeItem.sale;
                String imageUrl = storePage.headImageUrl;
                Size imageSize = storePage.headImageSize;
                int dstWidth = contentWidth;
                // The item image is scaled to the content width using the aspect ratio of
                // headImageSize; e.g. a 600x300 size with contentWidth 1032 gives 516.
                int dstHeight = Math.round((float) dstWidth * imageSize.getHeight() / imageSize.getWidth());
                item.bannerView.getLayoutParams().width = dstWidth;
                item.bannerView.getLayoutParams().height = dstHeight;
                item.itemView.setTag(storeItem);
                item.itemView.setOnClickListener(BaseStoreFragment.this);
                // The last row repeats its top margin as a bottom margin; with two header rows and
                // 5 items that is position 6. All other rows reset it to 0 because holders are
                // recycled.
                if (position == items.size() - 1 + headerCount) {
                    ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) item.itemView.getLayoutParams();
                    marginLayoutParams1.bottomMargin = marginLayoutParams1.topMargin;
                } else {
                    ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) item.itemView.getLayoutParams();
                    marginLayoutParams1.bottomMargin = 0;
                }
                DrawableTypeRequest<String> glideRequest = Glide.with(BaseStoreFragment.this)
                        .load(imageUrl);
                int dstBgColor = Color.WHITE;
                // The source image is cached on disk, a white placeholder shows while it loads,
                // and ImageLoadTarget gets the row's loading and reload views along with the URL.
                glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                glideRequest.placeholder(new ColorDrawable(dstBgColor));
                glideRequest.dontAnimate();
                glideRequest.override(dstWidth, dstHeight);
                glideRequest.into(new ImageLoadTarget(((StoreItemHolder) holder).bannerView, ((StoreItemHolder) holder).loadingView, ((StoreItemHolder) holder).reloadView, imageUrl));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 only for row 0 when the user is not pro (the visible pro banner); every
            // other row is type 1, which is passed to getItemLayoutRes.
            return isPro || position != 0 ? 1 : 0;
        }

        /**
         * Called when the ads-removed or pro state may have changed; redraws everything because
         * those flags change which header rows show and how item rows are placed.
         */
        public void refreshFlags() {
            adsRemoved = b_2.f(CollageMakerApplication.b());
            isPro = b_2.g(CollageMakerApplication.b());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // No rows at all while the list is empty, headers included; otherwise headers plus
            // items, e.g. 2 + 5 = 7.
            return items == null || items.isEmpty() ? 0 : headerCount + items.size();
        }
    }
}
