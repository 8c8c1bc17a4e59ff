/*
 * Shows the detail page of one store item: a list with the title, description and sample images,
 * plus a bottom bar whose label, look and view id follow the item's download, unlock, paid and
 * installed state. setStoreItem supplies the item before the view exists; if storeItem is still
 * null after restoreState, onViewCreated sets nothing up. Otherwise it picks the localized text,
 * builds the list adapter and registers with StoreManager, and onDestroyView unregisters. Download
 * events and preference changes for the same item all lead to refreshTintSeekBar, which redraws
 * the bar. onClick dispatches taps by the button's current id, and actions that need storage
 * permission are parked in pendingAction and resumed from onRequestPermissionsResult.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.SpacingDecoration;
import com.jalralin.collagemaker.activity.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;
import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.SalePage;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.Map;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Subclasses choose the store tab for the More button (showTintLayout), what Use does
 * (hideTintLayout) and how saved state is read back (restoreState). The concrete subclass type
 * also picks the row layout in StoreDetailAdapter.
 */
public abstract class BaseStoreDetailFragment extends BaseFragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, StoreManager.DownloadListener {
    /**
     * Label appended to the analytics event logged when a paid item's bar is shown. It stays
     * "Sticker" unless setStoreItem matches one of the three item types it checks.
     */
    String mTag = "Sticker";

    /**
     * Holds one image row. The loading and reload views go to ImageLoadTarget together with the
     * image view when the picture is requested.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder {
        protected final ImageView imageView;
        final View loadingView;
        final View reloadView;
        ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.store_image);
            this.loadingView = view.findViewById(R.id.image_loading);
            this.reloadView = view.findViewById(R.id.image_reload);
        }
    }

    protected TextView actionText;
    /**
     * When true, the fragment removes itself once onComplete reports that this item has finished.
     */
    protected boolean closeWhenDownloadOk;
    /**
     * Defaults to true. When set, onDestroy clears Glide's memory cache. The value survives
     * recreation through the saved-state bundle.
     */
    private boolean clearMemoryOnDestroy = true;
    protected RecyclerView descRecycler;
    protected View downloadButton;
    protected ProgressBar downloadProgress;
    /**
     * Launch source; it is only stored and carried through saved state here.
     */
    protected String fromSource;
    /**
     * Despite the name, this holds whether the system would show a permission rationale at the
     * moment requestStoragePermission ran. It is compared with the rationale again after a denial.
     */
    protected boolean hasWritePermission;
    /**
     * Text for the device language, with fallbacks chosen in onViewCreated. The description row
     * stays blank while this is null.
     */
    protected SaleText localizedItem;
    // Action to resume once storage permission is granted: 1 = download, 2 = unlock, 3 = buy
    protected int pendingAction;
    /**
     * Paid bottom bar. refreshTintSeekBar hides it on every call and shows it only for activeType
     * 2.
     */
    private View proLayout;
    /**
     * Whether the More button is shown and clickable; it is read once in onViewCreated.
     */
    protected boolean showMore;
    protected StoreItem storeItem;
    /**
     * Set once the storage prompt has been handed out in the current request cycle, so
     * getStorageAccessFragment returns it at most once until requestStoragePermission clears the
     * flag.
     */
    protected boolean storageRequested;
    private View unlockLayout;

    /**
     * Row for the title, the size or count text and, for background packs, a color swatch.
     */
    class DescViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final View colorView;
        final TextView sizeView;

        DescViewHolder(View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.store_title);
            this.sizeView = (TextView)view.findViewById(R.id.store_size);
            this.colorView = view.findViewById(R.id.store_color);
        }
    }

    /**
     * Feeds the list with image rows sized to the screen width and one description row. Sticker
     * details get a head image at position 0 and the description at 1. Filter details put the
     * description last. All others put a sample image first and the description second.
     */
    private class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows that are not sample images: the description, plus the head image when hasHeader is
         * set.
         */
        final int headerCount;
        private boolean hasHeader;
        /**
         * Total horizontal margin in px, 20dp in the small layout and 45dp otherwise. It is split
         * evenly between the two sides of each image.
         */
        private int itemMargin;
        private boolean isSmallLayout;
        private SalePage storeData;
        private int screenWidth;

        StoreDetailAdapter(SalePage salePage) {
            this.storeData = salePage;
            this.screenWidth = CollageMakerApplication.b().getResources().getDisplayMetrics().widthPixels;
            this.hasHeader = BaseStoreDetailFragment.this instanceof StickerDetailFragment;
            this.isSmallLayout = BaseStoreDetailFragment.this instanceof StoreFilterDetailFragment;
            this.itemMargin = DimensionUtils.dp2px(BaseStoreDetailFragment.this.getContext(), this.isSmallLayout ? 20.0F : 45.0F);
            this.headerCount = this.hasHeader ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            // With 3 sample images this returns 5 when hasHeader is set and 4 otherwise. A missing
            // page or sample list leaves only the header rows.
            return this.storeData != null && this.storeData.sampleImages != null ? this.storeData.sampleImages.size() + this.headerCount : this.headerCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 inflates the description row, 0 the first image layout, and any other
            // value the second image layout. In the full layout, rows from position 2 on therefore
            // use item_store_image2.
            return viewType == 1 ? new DescViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_desc, parent, false)) : (viewType == 0 ? new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_image, parent, false)) : new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_image2, parent, false)));
        }

        /**
         * Worked case for the small layout with 3 samples: the count is 4, so positions 0 to 2
         * give type 0 and position 3 gives type 1.
         */
        @Override
        public int getItemViewType(int position) {
            // In the small layout only the last item is the description; otherwise the position is the view type
            return this.isSmallLayout ? (position == (this.storeData != null && this.storeData.sampleImages != null ? this.storeData.sampleImages.size() + this.headerCount : this.headerCount) - 1 ? 1 : 0) : position;
        }

        /**
         * Description rows are filled from localizedItem and storeItem. Every other row loads one
         * image picked by position, as mapped below.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DescViewHolder) {
                // Nothing is bound until both are set, so the row keeps its inflated defaults.
                if (BaseStoreDetailFragment.this.storeItem != null && BaseStoreDetailFragment.this.localizedItem != null) {
                    DescViewHolder descHolder = (DescViewHolder) holder;
                    TextView titleView = descHolder.titleView;
                    String title = BaseStoreDetailFragment.this.localizedItem.title;
                    if (!TextUtils.isEmpty(title)) {
                        // Title-cases each space-separated word, so "SUMMER beach" becomes "Summer
                        // Beach". Two spaces in a row produce an empty word whose substring
                        // throws; the catch then leaves the title as it came.
                        try {
                            if (!title.contains(" ")) {
                                title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
                            } else {
                                String[] words = title.split(" ");
                                StringBuilder builder = new StringBuilder();

                                for (int i = 0; i < words.length; ++i) {
                                    String word = words[i];
                                    builder.append(word.substring(0, 1).toUpperCase());
                                    builder.append(word.substring(1).toLowerCase());
                                    if (i != words.length - 1) {
                                        builder.append(" ");
                                    }
                                }

                                title = builder.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    titleView.setText(title);
                    // Background packs show their color swatch and a numbered range. Every other
                    // pack shows the package size instead.
                    if (BaseStoreDetailFragment.this.storeItem instanceof BackgroundItem) {
                        descHolder.itemView.setPadding(DimensionUtils.dp2px(BaseStoreDetailFragment.this.getContext(), 2.5F), DimensionUtils.dp2px(BaseStoreDetailFragment.this.getContext(), 20.0F), DimensionUtils.dp2px(BaseStoreDetailFragment.this.getContext(), 2.5F), 0);
                        CollageUtils.setVisibleOrGone(descHolder.colorView, true);
                        descHolder.colorView.setBackgroundColor(Color.parseColor(((BackgroundItem) BaseStoreDetailFragment.this.storeItem).color));
                        TextView sizeView = descHolder.sizeView;
                        // With count 12 and letter "B", this sets the count text followed by "
                        // B1-B12".
                        CollageUtils.setTextIfNotEmpty(sizeView, BaseStoreDetailFragment.this.getString(R.string.filter_count_desc, new Object[]{Integer.valueOf(BaseStoreDetailFragment.this.storeItem.count)}) + "  " + ((BackgroundItem) BaseStoreDetailFragment.this.storeItem).letter + "1-" + ((BackgroundItem) BaseStoreDetailFragment.this.storeItem).letter + BaseStoreDetailFragment.this.storeItem.count);
                    } else {
                        CollageUtils.setVisibleOrGone(descHolder.colorView, false);
                        descHolder.sizeView.setText(BaseStoreDetailFragment.this.getString(R.string.size, new Object[]{this.storeData.packageSize}));
                    }
                }

            } else {
                String imageUrl;
                Size imageSize;
                // With a head image, position 0 is the head, 1 is the description, and samples
                // start at 2. With 3 samples, positions 2 to 4 read indexes 0 to 2.
                if (this.hasHeader) {
                    if (position == 0) {
                        imageUrl = this.storeData.headImageUrl;
                        imageSize = this.storeData.headImageSize;
                    } else {
                        Pair pair = (Pair) this.storeData.sampleImages.get(position - 2);
                        imageUrl = (String) pair.first;
                        imageSize = (Size) pair.second;
                    }
                } else {
                    // Without a head image the small layout uses the position directly as the
                    // sample index; otherwise position 1 is the description, so later samples
                    // begin at index position - 1.
                    Pair pair = (Pair) this.storeData.sampleImages.get(this.isSmallLayout || position == 0 ? position : position - 1);
                    imageUrl = (String) pair.first;
                    imageSize = (Size) pair.second;
                }

                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Each image spans the screen width minus itemMargin and keeps its source aspect
                // ratio. On a 1080px screen with a 135px margin, the width is 945, a 600x400 image
                // gets height 630, and each side gets 67px.
                int width = this.screenWidth - this.itemMargin;
                // The row was inflated with the RecyclerView as parent, so its params are
                // RecyclerView.LayoutParams and the cast holds.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = Math.round((float) width * imageSize.getHeight() / imageSize.getWidth());
                layoutParams.leftMargin = this.itemMargin / 2;
                layoutParams.rightMargin = this.itemMargin / 2;
                DrawableTypeRequest<String> request = Glide.with(BaseStoreDetailFragment.this).load(imageUrl);
                // SOURCE keeps the downloaded original on disk, so rebinding a row reuses it
                // instead of fetching it again.
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                // -1 is opaque white, shown until the image arrives. dontAnimate swaps the
                // placeholder without a fade.
                request.placeholder(new ColorDrawable(-1));
                request.dontAnimate();
                // The target gets the loading and reload views along with the URL.
                request.into(new ImageLoadTarget(imageHolder.imageView, imageHolder.loadingView, imageHolder.reloadView, imageUrl));
            }
        }
    }

    /**
     * The view is built only if an item is set before onViewCreated; the method returns this for
     * chaining. lagerOn becomes clearMemoryOnDestroy, downFinish becomes closeWhenDownloadOk, and
     * the item's class picks mTag.
     */
    public BaseStoreDetailFragment setStoreItem(StoreItem item, boolean lagerOn, boolean downFinish, String launchSource) {
        this.storeItem = item;
        this.clearMemoryOnDestroy = lagerOn;
        this.closeWhenDownloadOk = downFinish;
        this.fromSource = launchSource;
        if(item instanceof ResourceItem){
            this.mTag = "Font";
        }else if(item instanceof BackgroundItem){
            mTag = "Filter";
        }else if(item instanceof FontItem){
            mTag = "BG";
        }
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores only the flags that onSaveInstanceState writes, under the same keys. The item
        // itself is left to restoreState.
        if (savedInstanceState != null) {
            this.closeWhenDownloadOk = savedInstanceState.getBoolean("closeWhenDownloadOK");
            this.clearMemoryOnDestroy = savedInstanceState.getBoolean("clearMemoryWhenDestory");
            this.fromSource = savedInstanceState.getString("from");
        }

        // Runs before the storeItem check, so whatever a subclass restores here is used below.
        restoreState(savedInstanceState);

        // Without an item nothing is wired: no views looked up, no adapter, no listeners and no
        // StoreManager registration.
        if (this.storeItem == null) {
            return;
        }

        SalePage sale = this.storeItem.sale;
        // Text lookup order: device language first, then "en" if that entry is missing or has an
        // empty title, then the first entry of textMap. An "en" entry with an empty title is still
        // used, and an empty map leaves localizedItem null.
        this.localizedItem = sale.textMap.get(DimensionUtils.getLanguage(this.getContext()));
        if (this.localizedItem == null || TextUtils.isEmpty(this.localizedItem.title)) {
            this.localizedItem = sale.textMap.get("en");
            if (this.localizedItem == null && sale.textMap.size() > 0) {
                // Which entry comes first depends on the map's iteration order.
                this.localizedItem = (SaleText) ((Map.Entry) sale.textMap.entrySet().iterator().next()).getValue();
            }
        }

        this.downloadButton = view.findViewById(R.id.store_download_btn);
        this.actionText = (TextView) view.findViewById(R.id.store_text);
        this.downloadProgress = (ProgressBar) view.findViewById(R.id.store_progress);
        this.unlockLayout = view.findViewById(R.id.bottom_layout_unlock);
        this.proLayout = view.findViewById(R.id.bottom_layout_pro);

        // Must follow the lookups above, because refreshTintSeekBar does nothing while
        // downloadButton is null.
        this.refreshTintSeekBar();

        view.findViewById(R.id.store_back).setOnClickListener(this);
        View moreView = view.findViewById(R.id.store_more);
        CollageUtils.setVisibleOrGone(moreView, this.showMore);
        if (this.showMore) {
            moreView.setOnClickListener(this);
        }

        this.descRecycler = (RecyclerView) view.findViewById(R.id.recycleView);
        this.descRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.descRecycler.addItemDecoration(new SpacingDecoration(DimensionUtils.dp2px(this.getContext(), 60.0F), DimensionUtils.dp2px(this.getContext(), 90.0F)));
        this.descRecycler.setAdapter(new BaseStoreDetailFragment.StoreDetailAdapter(sale));
        // Paired with b_2.b(this) in onDestroyView.
        android.support.design.a.b_2.a(this);
        // Registers for download events from StoreManager. The callbacks below filter them by
        // shortName, and onDestroyView removes this listener.
        StoreManager.getInstance().addDownloadListener(this);
    }

    /**
     * Redraws the bottom bar from the current state. Each call first resets the shared view state
     * (unlock bar visible, pro bar gone, no icon, dark text), because the same views serve every
     * state. A download status from StoreManager wins over everything else: -1 means a failed
     * download, any other value is a percentage, and null falls through to the unlock, paid, use
     * or download choice.
     */
    @SuppressLint({"DefaultLocale"})
    protected void refreshTintSeekBar() {
        if (this.downloadButton != null && this.storeItem != null) {
            CollageUtils.setVisibleOrGone(this.unlockLayout, true);
            CollageUtils.setVisibleOrGone(this.proLayout, false);
            this.actionText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            this.actionText.setTextColor(this.getResources().getColor(R.color.color_212026));
            Integer downloadStatus = StoreManager.getInstance().getDownloadStatus(this.storeItem.shortName);
            if (downloadStatus != null) {
                // Failed download: a red Retry button whose id sends the next tap to the download
                // case in onClick.
                if (downloadStatus.intValue() == -1) {
                    this.downloadProgress.setVisibility(View.GONE);
                    this.actionText.setText(R.string.retry);
                    this.downloadButton.setId(R.id.store_id_download);
                    this.downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
                    this.downloadButton.setOnClickListener(this);
                    this.downloadButton.setEnabled(true);
                } else {
                    // In progress: status 42, for example, fills the bar to 42 and shows "42%".
                    // The button is disabled and its listener removed while the download runs.
                    this.downloadProgress.setVisibility(View.VISIBLE);
                    this.downloadProgress.setProgress(downloadStatus.intValue());
                    this.actionText.setText(String.format("%d%%", new Object[]{downloadStatus}));
                    this.downloadButton.setBackgroundDrawable(null);
                    this.downloadButton.setOnClickListener(null);
                    this.downloadButton.setEnabled(false);
                }
            } else {
                this.downloadProgress.setVisibility(View.GONE);
                // This branch requires b_2.a(context, shortName) to be true and b_2.g(context) to
                // be false. Inside it, activeType 1 offers an ad unlock, 2 shows the paid bar, and
                // any other value offers a free download.
                if (android.support.design.a.b_2.a(this.getContext(), this.storeItem.shortName) && !android.support.design.a.b_2.g(this.getContext())) {
                    StoreItem item = this.storeItem;

                    int textId;
                    if (item.activeType == 1) {
                        this.actionText.setText(R.string.unlock_for_free);
                        downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        // The button's id doubles as its action: onClick switches on it, so
                        // store_id_unlock makes the next tap start the unlock flow.
                        downloadButton.setId(R.id.store_id_unlock);
                        this.actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
                        this.actionText.setCompoundDrawablePadding(DimensionUtils.dp2px(this.getContext(), 10.0F));
                    } else if (item.activeType == 2) {
                        if (item != null) {
                            // Logs that the paid item was viewed, with mTag appended to the event
                            // text.
                            CollageUtils.logUserEvent(appContext, new StringBuilder("付费商品详情页显示：").append(mTag).toString());
                            TextView userView = (TextView) proLayout.findViewById(R.id.title);
                            TextView descView = (TextView) proLayout.findViewById(R.id.desc);
                            TextView priceView = (TextView) proLayout.findViewById(R.id.price);
                            // For this item the paid bar replaces the unlock bar.
                            CollageUtils.setVisibleOrGone(unlockLayout, false);
                            CollageUtils.setVisibleOrGone(proLayout, true);
                            SaleText text = android.support.design.a.b_2.a(item);
                            if (text != null) {
                                userView.setText(text.title);
                                if (android.support.design.a.b_2.a(getContext(), item.shortName)) {
                                    if (item.activeType == 2) {
                                        // The price text comes from StoreManager for the package
                                        // id, with the sale's button title passed along.
                                        priceView.setText(StoreManager.getInstance().getPriceText(item.packageId,
                                                text.buttonTitle, false));
                                        priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        priceView.setCompoundDrawablePadding(0);
                                    } else if (item.activeType == 1) {
                                        priceView.setText(R.string.free);
                                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
                                        priceView.setCompoundDrawablePadding(DimensionUtils.dp2px(getContext(), 2.0f));
                                    }
                                } else {
                                    // Mirrors the download states on the price label: null gives
                                    // Free, -1 gives Retry, and any other value a percentage such
                                    // as "42%".
                                    Integer obj = StoreManager.getInstance().getDownloadStatus(item.shortName);
                                    if (obj == null) {
                                        priceView.setText(R.string.free);
                                    } else if (obj == -1) {
                                        priceView.setText(R.string.retry);
                                    } else {
                                        priceView.setText(String.format("%d%%", obj));
                                    }

                                    priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    priceView.setCompoundDrawablePadding(0);
                                }
                            }
                            // Count text resource by item type: sticker text by default, bg text
                            // for FontItem and filter text for BackgroundItem, each formatted with
                            // item.count.
                            textId = R.string.sticker_count_desc;
                            if (item instanceof FontItem) {
                                textId = R.string.bg_count_desc;
                            } else if (item instanceof BackgroundItem) {
                                textId = R.string.filter_count_desc;
                            }
                            descView.setText(this.getString(textId, item.count));
                            // The pro and buy buttons get their own listeners; the main download
                            // button is still wired by the shared tail below.
                            proLayout.findViewById(R.id.btn_pro).setOnClickListener(new ProBannerClickListener(this));
                            proLayout.findViewById(R.id.btn_buy).setOnClickListener(new StoreItemClickListener(this, item));
                        }
                    } else {
                        this.actionText.setText(R.string.free_download);
                        this.downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        this.downloadButton.setId(R.id.store_id_download);
                    }
                } else if (StoreManager.isItemValid(this.storeItem)) {
                    this.actionText.setText(R.string.use);
                    this.downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    this.downloadButton.setId(R.id.store_id_use);
                } else {
                    this.actionText.setText(R.string.free_download);
                    this.downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    this.downloadButton.setId(R.id.store_id_download);
                }

                // Shared tail for every case with a null status. It hides the progress bar and
                // re-enables the button, because the in-progress state disabled it and cleared its
                // listener.
                this.downloadProgress.setVisibility(View.GONE);
                this.downloadButton.setOnClickListener(this);
                this.downloadButton.setEnabled(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_detail;
    }

    /**
     * Starts one permission cycle. It clears storageRequested so the prompt may show once more,
     * and it records the rationale flag before asking so onRequestPermissionsResult can compare it
     * after a denial. After an earlier denial the in-app prompt is shown and its listener carries
     * on; otherwise the system request is made straight away.
     */
    protected void requestStoragePermission() {
        this.storageRequested = false;
        this.hasWritePermission = PermissionUtils.shouldShowRationale(this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (Preferences.hasDeniedStorageAccess(this.getActivity())) {
            AllowStorageAccessFragment fragment = this.getStorageAccessFragment();
            // Null when the prompt was already handed out in this cycle; then nothing further
            // happens here.
            if (fragment != null) {
                fragment.setStorageAccessListener(new StorageGrantedListener(this));
            }
        } else {
            PermissionUtils.requestStoragePermission(this);
        }
    }

    /**
     * Returns the prompt only on the first call after requestStoragePermission and null on later
     * calls.
     */
    protected AllowStorageAccessFragment getStorageAccessFragment() {
        if (this.storageRequested) {
            return null;
        } else {
            this.storageRequested = true;
            return android.support.design.a.b_2.showStorageAccessPrompt((AppCompatActivity) this.getActivity());
        }
    }

    /**
     * Events for every item arrive here, and only those whose name matches storeItem.shortName
     * redraw the bar. The other three callbacks use the same filter.
     */
    @Override
    public void onStart2(String name) {
        if (this.storeItem != null && TextUtils.equals(this.storeItem.shortName, name)) {
            this.refreshTintSeekBar();
        }

    }

    /**
     * The bar is redrawn first; then, if closeWhenDownloadOk is set, the fragment removes itself.
     */
    @Override
    public void onComplete(String name) {
        if (this.storeItem != null && TextUtils.equals(this.storeItem.shortName, name)) {
            this.refreshTintSeekBar();
            if (this.closeWhenDownloadOk) {
                android.support.design.a.b_2.removeFragment((AppCompatActivity) this.getActivity(), this.getClass());
            }
        }

    }

    @Override
    public void onError(String name) {
        if (this.storeItem != null && TextUtils.equals(this.storeItem.shortName, name)) {
            this.refreshTintSeekBar();
        }

    }

    /**
     * Each progress tick redraws the whole bar with the new percentage.
     */
    @Override
    public void onProgress(String name, int progress) {
        if (this.storeItem != null && TextUtils.equals(this.storeItem.shortName, name)) {
            this.refreshTintSeekBar();
        }

    }

    /**
     * Its value is passed as EXTRA_KEY_STORE_TAB when More opens StoreActivity.
     */
    abstract int showTintLayout();
    /**
     * Called when the button is tapped in its Use state.
     */
    abstract void hideTintLayout();

    /**
     * Ignores taps once the fragment is detached, the activity is finishing or no item is set.
     * Buy, download and unlock all need storage permission: with it they act at once, and without
     * it they record pendingAction 3, 1 or 2 and ask. onRequestPermissionsResult then resumes the
     * action.
     */
    @Override
    public void onClick(View view) {
        if (this.isAdded() && this.getActivity() != null && !this.getActivity().isFinishing() && this.storeItem != null) {
            switch (view.getId()) {
                case R.id.store_back: //点击返回键
                    android.support.design.a.b_2.removeFragment((AppCompatActivity) this.getActivity(), this.getClass());
                    return;
                case R.id.store_more:
                    CollageUtils.logSelectContent(this.getActivity(), "Click_Store_Detail", "More");
                    // Removes this detail page before opening the store list.
                    android.support.design.a.b_2.removeFragment((AppCompatActivity) this.getActivity(), this.getClass());
                    Intent intent = new Intent(this.getContext(), StoreActivity.class);
                    intent.putExtra("EXTRA_KEY_STORE_TAB", this.showTintLayout());
                    this.getActivity().startActivity(intent);
                    return;
                case R.id.store_id_buy:
                    if (PermissionUtils.hasStoragePermission(this.getContext())) {
                        StoreManager.getInstance().buyProduct(this.getActivity(), this.storeItem.packageId);
                    } else {
                        this.pendingAction = 3;
                        this.requestStoragePermission();
                    }
                    return;
                case R.id.store_id_download:
                    CollageUtils.logSelectContent(this.getActivity(), "Click_Store_Detail", "Download");
                    // With no network, a toast is shown and no pending action is recorded, so
                    // nothing resumes later.
                    if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.b())) {
                        AppUtils.showToast(appContext.getString(R.string.network_unavailable), 0);
                    } else {
                        if (PermissionUtils.hasStoragePermission(this.getActivity())) {
                            StoreManager.getInstance().downloadItem(this.storeItem, true);
                            return;
                        }

                        this.pendingAction = 1;
                        this.requestStoragePermission();
                    }
                    return;
                case R.id.store_id_unlock:
                    CollageUtils.logSelectContent(this.getActivity(), "Click_Store_Detail", "ClickUnlock");
                    if (PermissionUtils.hasStoragePermission(this.getContext())) {
                        android.support.design.a.b_2.a((AppCompatActivity) this.getActivity(), this.storeItem);
                    } else {
                        this.pendingAction = 2;
                        this.requestStoragePermission();
                    }
                    return;
                case R.id.store_id_use:
                    hideTintLayout();
                    break;
                default:
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearMemoryOnDestroy defaults to true; the lagerOn argument of setStoreItem can turn it
        // off.
        if (this.clearMemoryOnDestroy && this.getActivity() != null) {
            Glide.get(this.getActivity()).clearMemory();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made at the end of onViewCreated.
        android.support.design.a.b_2.b(this);
        StoreManager.getInstance().removeDownloadListener(this);
    }

    /**
     * Called from onViewCreated with the saved bundle, which may be null, before storeItem is
     * checked.
     */
    abstract void restoreState(Bundle savedInstanceState);

    /**
     * Only request code 2 is handled. On a grant, store states are synced and the action saved in
     * pendingAction is carried out. On a denial, a second prompt appears only if access was denied
     * before and the rationale flag is true both now and as recorded before the request; if the
     * prompt was already used this cycle, the app settings screen opens instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtils.allGranted(grantResults)) {
                StoreManager.getInstance().syncStoreStates();
                if (this.pendingAction == 1) {
                    StoreManager.getInstance().downloadItem(this.storeItem, true);
                } else if (this.pendingAction == 2) {
                    android.support.design.a.b_2.a((AppCompatActivity) this.getActivity(), this.storeItem);
                } else if (this.pendingAction == 3) {
                    StoreManager.getInstance().buyProduct(this.getActivity(), this.storeItem.packageId);
                }
                CollageUtils.logSelectContent(this.getActivity(),"Permission","true");
            } else {
                CollageUtils.logSelectContent(this.getActivity(),"Permission","false");
                if (Preferences.hasDeniedStorageAccess(this.getActivity()) && PermissionUtils.shouldShowRationale(this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") && this.hasWritePermission) {
                    AllowStorageAccessFragment fragment = this.getStorageAccessFragment();
                    if (fragment != null) {
                        fragment.setStorageAccessListener(new StorageSettingsListener(this));
                    } else {
                        android.support.design.a.b_2.openAppSettings((AppCompatActivity) this.getActivity());
                    }
                }

                // This is written after the check above, so a first denial never reaches the
                // prompt. Later requests start from the in-app prompt in requestStoragePermission.
                Preferences.setHasDeniedStorageAccess(this.getActivity(), true);
            }
        }

    }

    /**
     * Writes the keys that onViewCreated reads back, plus the item's JSON under "mStoreBean".
     * Nothing is saved when there is no item.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.storeItem != null) {
            outState.putBoolean("closeWhenDownloadOK", this.closeWhenDownloadOk);
            outState.putBoolean("clearMemoryWhenDestory", this.clearMemoryOnDestroy);
            outState.putString("from", this.fromSource);
            outState.putString("mStoreBean", this.storeItem.json);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Redraws when the pro subscription key or this item's own shortName key changes.
        if (TextUtils.equals(key, "SubscribePro") || TextUtils.equals(key, this.storeItem.shortName)) {
            this.refreshTintSeekBar();
        }

    }
}
