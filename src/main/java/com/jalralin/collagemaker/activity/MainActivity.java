/*
 * Runs the home screen and its store banner row. onCreate binds the views and publishes this
 * activity in AppState.mainActivity. It also registers as StoreManager's list listener, and both
 * are undone in onDestroy. refreshBanners rebuilds the banner list from StoreManager's four
 * catalogs. It runs at creation, on every resume and whenever the catalog reports loaded items.
 * The home entries go through startSelector, which sets the mode in AppState and opens
 * ImageSelectorActivity. A store pack reaches the picker in grid mode (16), either from
 * StoreActivity's result or from a detail fragment hosted here, through openStoreItem.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ToolbarAction;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.BaseStoreDetailFragment;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFontDetailFragment;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import butterknife.ButterKnife;
import photocollage.photoeditor.photocollageeditor.R;

/**
 * The home screen: the four editor entries open the photo picker in their mode, the material entry
 * opens the store, and the banner list shows the store packs marked for the home page.
 */
public class MainActivity extends BaseActivity implements StoreManager.ListListener {

    /**
     * The only request whose result onActivityResult acts on.
     */
    private static final int REQUEST_STORE = 1;

    RecyclerView mRecyclerView;
    TextView mTvCollage;
    TextView mTvPinBoard;
    TextView mTvEdit;
    TextView mTvMirror;
    FrameLayout mProgressView;
    FrameLayout mMainLayout;
    AppCompatImageView mBtnPro;
    TextView mNewMark;
    /**
     * Decides what the placeholder row shows while there are no banners: the loading view while
     * true, the reload view once false. It is cleared either when the catalog reports loaded or
     * when a refresh finds banners.
     */
    boolean isLoadingBanner = true;
    private BannerAdapter mBannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        // Published as a static reference; onDestroy clears it only if it still points at this
        // instance.
        AppState.mainActivity = this;
        AppState.isInitialized = true;
        // A saved state means recreation, such as after rotation, so only a fresh start counts as
        // an app open.
        if (savedInstanceState == null) {
            recordOpen();
        }
        CollageUtils.logUserFlow(this, ToolbarAction.HOME);
        mBannerAdapter = new BannerAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mBannerAdapter);
        // Registered here and unregistered in onDestroy, so a destroyed activity no longer
        // receives catalog updates.
        StoreManager.getInstance().setListListener(this);
        // The first fill uses whatever the store already holds; an empty result shows the
        // placeholder row.
        refreshBanners();
    }

    /**
     * Counts app opens and gives a first launch its install version and a device id.
     */
    private void recordOpen() {
        android.content.SharedPreferences preferences = Preferences.getPreferences(this);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("OpenTime", Preferences.getOpenTime(this) + 1);
        // -1 means the key was never written, so the install version is recorded on the first
        // launch only.
        if (preferences.getInt("NewUserVersion", -1) == -1) {
            editor.putInt("NewUserVersion", DimensionUtils.getVersionCode(this));
        }
        // A device id is generated once, while the stored uuid is empty, and then kept.
        if (Preferences.getUuid(this).isEmpty()) {
            editor.putString("uuid", UUID.randomUUID().toString());
        }
        // One apply writes the open count and any first-launch values together.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every return to the home screen, so changes made elsewhere in the catalog
        // show up.
        refreshBanners();
    }

    @Override
    protected void onDestroy() {
        StoreManager.getInstance().setListListener(null);
        // A newer MainActivity may already have replaced the static reference, and clearing it
        // then would drop the wrong one.
        if (AppState.mainActivity == this) {
            AppState.mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemsLoaded(ArrayList<StoreItem> storeItems) {
        // Loading has ended even if no item is marked for home, so the placeholder row switches
        // from loading to reload.
        isLoadingBanner = false;
        refreshBanners();
    }

    /**
     * The banners are the catalog items marked showInHome, in their orderInHome.
     */
    void refreshBanners() {
        StoreManager manager = StoreManager.getInstance();
        // A new list is built, so the addAll calls below never change the manager's own lists.
        List<StoreItem> all = new ArrayList<>(manager.getAllStickerItems());
        all.addAll(manager.getBgItems());
        all.addAll(manager.getFilterItems());
        all.addAll(manager.getFontItems());
        List<StoreItem> banners = new ArrayList<>();
        for (StoreItem item : all) {
            // An item in more than one catalog list, as judged by StoreItem.equals, appears only
            // once.
            if (item.showInHome && !banners.contains(item)) {
                banners.add(item);
            }
        }
        // Ascending orderInHome; for example, items with orders 3, 1 and 2 end up as 1, 2, 3.
        Collections.sort(banners, new HomeOrderComparator());
        // Found banners mean loading is over, even before onItemsLoaded has run.
        if (!banners.isEmpty()) {
            isLoadingBanner = false;
        }
        mBannerAdapter.setItems(banners);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pro:
                Bundle bundle = new Bundle();
                bundle.putString("PRO_FROM", "Home");
                android.support.design.a.b_2.showFragment(this, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true, true);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.home_collage:
                // The mode numbers match ImageSelectorActivity: 16 grid collage, 2 free style, 1
                // single-photo edit, 32 mirror.
                startSelector(16, null);
                break;
            case R.id.home_pin_board:
                startSelector(2, null);
                break;
            case R.id.home_edit:
                startSelector(1, null);
                break;
            case R.id.home_mirror:
                startSelector(32, null);
                break;
            case R.id.home_material:
                startActivityForResult(new Intent(this, StoreActivity.class), REQUEST_STORE);
                break;
        }
    }

    /**
     * Opens the photo picker in the given mode; a store item's extras ask the editor to show that
     * item's panel once the photos are chosen.
     */
    private void startSelector(int mode, Intent storeExtras) {
        AppState.setCurrentMode(mode);
        CollageUtils.logUserFlow(this, ToolbarAction.OPEN);
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        if (storeExtras != null) {
            // The store extras are copied first, so the EXTRA_KEY_MODE put next overrides any mode
            // they carry.
            intent.putExtras(storeExtras);
        }
        intent.putExtra("EXTRA_KEY_MODE", mode);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer with data opens the picker; a cancel or missing data leaves the home
        // screen as it is.
        if (requestCode == REQUEST_STORE && resultCode == RESULT_OK && data != null) {
            startSelector(16, data);
        }
    }

    /**
     * Called by the store detail pages hosted here when the user chooses to use a pack.
     */
    public void openStoreItem(StoreItem storeItem) {
        // The detail fragment is popped before the picker opens, so returning to home shows the
        // home screen and not the detail.
        getSupportFragmentManager().popBackStack();
        startSelector(16, StoreActivity.autoShowExtras(storeItem));
    }

    void openStoreDetail(StoreItem storeItem) {
        BaseStoreDetailFragment detailFragment;
        // Kind 2 is filter, 3 font and 4 background; any other kind, unknown values included,
        // opens the sticker detail.
        switch (storeItem.kind) {
            case 2:
                detailFragment = new StoreFilterDetailFragment();
                break;
            case 3:
                detailFragment = new StoreFontDetailFragment();
                break;
            case 4:
                detailFragment = new StoreBgDetailFragment();
                break;
            default:
                detailFragment = new StickerDetailFragment();
                break;
        }
        detailFragment.setStoreItem(storeItem, false, false, MainActivity.class.getSimpleName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out);
        // Added to the back stack so back removes it. commitAllowingStateLoss lets a click after
        // the state has been saved commit instead of throwing.
        ft.add(R.id.full_screen_fragment_for_store, detailFragment, detailFragment.getClass().getName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible subscribe panel, and only leaves the screen when none was
        // open.
        if (!closeVisibleSubscribePro()) {
            super.onBackPressed();
        }
    }

    static class HomeOrderComparator implements Comparator<StoreItem> {
        @Override
        public int compare(StoreItem a, StoreItem b) {
            // A negative result puts a first; for example, orders 1 and 3 give -2, so the item
            // with order 1 comes first.
            return a.orderInHome - b.orderInHome;
        }
    }

    /**
     * One row per home banner; with no banners yet, a single row shows the loading or the reload
     * state.
     */
    static class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        /**
         * Held for the isLoadingBanner flag read while binding and for opening details on a banner
         * click.
         */
        final MainActivity activity;
        private List<StoreItem> items = new ArrayList<>();

        BannerAdapter(MainActivity activity) {
            this.activity = activity;
        }

        void setItems(List<StoreItem> items) {
            // The given list is kept as it is, not copied, and the whole row list is redrawn.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With no banners one placeholder row is still shown, so the count is never 0.
            return items.isEmpty() ? 1 : items.size();
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false);
            return new BannerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            if (items.isEmpty()) {
                // A recycled holder may still carry a banner image and click listener, so both are
                // cleared for the placeholder.
                holder.bannerView.setImageDrawable(null);
                holder.itemView.setOnClickListener(null);
                // Exactly one of loading and reload is visible, chosen by the activity's flag.
                CollageUtils.setVisibleOrGone(holder.loadingView, activity.isLoadingBanner);
                CollageUtils.setVisibleOrGone(holder.reloadView, !activity.isLoadingBanner);
                holder.reloadView.setOnClickListener(new ProPanelClickListener(this, holder));
                return;
            }
            final StoreItem item = items.get(position);
            // Both placeholder views are hidden, since this holder may have shown the placeholder
            // before.
            CollageUtils.setVisibleOrGone(holder.loadingView, false);
            CollageUtils.setVisibleOrGone(holder.reloadView, false);
            // Glide fetches the pack's head image into the banner.
            Glide.with(activity).load(item.sale.headImageUrl).into(holder.bannerView);
            // A fresh listener per bind ties the click to the item now at this position.
            holder.itemView.setOnClickListener(new BannerClickListener(activity, item));
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerView;
        View loadingView;
        View reloadView;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner_image);
            loadingView = itemView.findViewById(R.id.banner_loading);
            reloadView = itemView.findViewById(R.id.banner_reload);
        }
    }

    static class BannerClickListener implements View.OnClickListener {
        final MainActivity activity;
        final StoreItem item;

        BannerClickListener(MainActivity activity, StoreItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            activity.openStoreDetail(item);
        }
    }
}
