/*
 * Keeps the store catalog for stickers, backgrounds, fonts and filters as one shared instance, and
 * drives their config downloads, file downloads and purchases. The update methods fetch each JSON
 * config into a ".tmp" file in the app's files directory and hand the result to a callback. The
 * load methods read the stored config, rebuild the full item lists and the narrower package lists,
 * sort them, and post numbered messages to a main-thread handler. downloadItem and
 * downloadItemPart turn an item into URL and path entries for downloadFiles, which reports through
 * downloadCallback. Billing results reach UnlockListener objects through notifyUnlock, and the
 * lists and flags here are shared across worker threads and the main thread.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.baseutils.fileutils.download.Downloader;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;
import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.SalePageItem;
import com.jalralin.collagemaker.store.catalog.StickerItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import com.jalralin.collagemaker.store.catalog.StoreManifest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * CheckResult is suppressed because reloadStickersAsync and reloadBgAsync ignore the Disposable
 * that subscribe returns.
 */
@SuppressLint("CheckResult")
public class StoreManager {
    /**
     * Created on the first getInstance call; the constructor reads the application context, so
     * that context must already exist.
     */
    private static StoreManager instance;
    /**
     * Listeners told about purchase and unlock results; a synchronizedList locks on itself, and
     * notifyUnlock takes that same lock while it iterates.
     */
    private final List<UnlockListener> unlockListeners = Collections.synchronizedList(new ArrayList<UnlockListener>());
    /**
     * Set once by startUnlockTimer; null means the periodic unlock check has not been scheduled
     * yet.
     */
    private Timer timer = null;
    BillingManager billingHelper = null;
    String buyingProductId;
    /**
     * Built on the main looper, so the numbered messages posted from the load methods on worker
     * threads are handled on the main thread.
     */
    Handler handler = null;
    ListListener listListener;
    SalePageItem defaultItem;
    /**
     * Rebuilt here by scanning the sticker list with ItemOrderComparator and posting message 112,
     * so it only holds items whose showInHome is set. Entries are unique by packageId
     * because addToAllStickers skips duplicates.
     */
    BillingManager.QueryCallback purchaseListener;
    /**
     * Holds the Activity from the last buyProduct call weakly, so the singleton does not keep that
     * Activity alive; buyingProductId on the line above holds its product id.
     */
    WeakReference<Activity> activityRef;
    private int appVersionCode;
    com.android.billingclient.api.SkuDetailsResponseListener billingClient;
    /**
     * Each catalog kind has a full item list and a package list; the load methods put every
     * version-eligible item in the item list and only admitted items in the package list;
     * getItemsByPrefix maps ids without a known prefix to miscItems.
     */
    final List<StoreItem> miscItems = Collections.synchronizedList(new ArrayList<>());
    final List<StickerItem> stickerPackages = Collections.synchronizedList(new ArrayList<>());
    /**
     * The element types follow the parse calls: bgPackages gets FontItem.parse results,
     * fontPackages gets ResourceItem.parse results and filterPackages gets BackgroundItem.parse
     * results.
     */
    final List<FontItem> bgPackages = Collections.synchronizedList(new ArrayList<>());
    final List<ResourceItem> fontPackages = Collections.synchronizedList(new ArrayList<>());
    final List<BackgroundItem> filterPackages = Collections.synchronizedList(new ArrayList<>());
    final List<StoreItem> bgItems = Collections.synchronizedList(new ArrayList<>());
    final List<StoreItem> fontItems = Collections.synchronizedList(new ArrayList<>());
    final List<StoreItem> filterItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Items flagged showInHome by every load method, kept unique by packageId; outside code only
     * gets copies through getAllStickerItems.
     */
    private final List<StoreItem> allStickers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Product key to display price; getPriceText falls back to the bracketed text of its fallback
     * argument when a key is missing.
     */
    Map<String, String> priceTexts = new HashMap<>();
    /**
     * packageId to sticker panel page, written by setStickerUiPosition and read to restore
     * StickerItem.index when it is -1.
     */
    private Map<String, Integer> stickerUiPositions = new HashMap<>();
    /**
     * One flag per config download; it is set before the download is queued, and while it is true
     * the matching update method returns without starting another.
     */
    AtomicBoolean configDownloading = new AtomicBoolean(false);
    AtomicBoolean stickerDownloading = new AtomicBoolean(false);
    AtomicBoolean bgDownloading = new AtomicBoolean(false);
    AtomicBoolean fontDownloading = new AtomicBoolean(false);
    AtomicBoolean filterDownloading = new AtomicBoolean(false);
    /**
     * Listeners registered from outside; downloadCallback is the single DownloadStatusListener
     * that the download methods here call directly.
     */
    final List<DownloadListener> downloadListeners = Collections.synchronizedList(new ArrayList<>());
    DownloadListener downloadCallback = new DownloadStatusListener(this);
    /**
     * Keyed by packageId, or by packageId plus part number for single parts; any value other than
     * -1 makes downloadItem and downloadItemPart treat the key as already downloading.
     */
    Map<String, Integer> downloadProgress = new HashMap<>();

    public interface DownloadListener {
        /**
         * Called with a packageId or a part key such as "bg_x2"; downloadFiles may pass null when
         * downloadItemPart starts a single part.
         */
        void onStart2(String packageId);

        void onProgress(String packageId, int progress);

        void onComplete(String packageId);

        void onError(String packageId);
    }

    public interface UnlockListener {
        void onUnlockChanged(int resultCode, boolean skuDetailsList);
    }

    public interface ListListener {
        void onItemsLoaded(ArrayList<StoreItem> storeItems);
    }

    /**
     * Wires BillingManager with a purchase listener and a purchase-update listener, keeps a
     * SkuDetailsListener, and reads the version code once for the startVersion checks in the load
     * methods.
     */
    private StoreManager() {
        appVersionCode = DimensionUtils.getVersionCode(CollageMakerApplication.getContext());
        billingHelper = new BillingManager(CollageMakerApplication.getContext(), new BillingPurchaseListener(this), false);
        billingHelper.setListener(new PurchaseUpdateListener(this));
        billingClient = new SkuDetailsListener(this);
        handler = new StoreMessageHandler(this, CollageMakerApplication.getContext().getMainLooper());
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static StoreManager getInstance() {
        if (instance == null) {
            synchronized (StoreManager.class) {
                if (instance == null) {
                    instance = new StoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null and already-registered listeners are ignored, with contains comparing by equals.
     */
    public void addUnlockListener(UnlockListener listener) {
        if (listener != null && !unlockListeners.contains(listener)) {
            unlockListeners.add(listener);
        }
    }

    public void removeUnlockListener(UnlockListener listener) {
        unlockListeners.remove(listener);
    }

    /**
     * Takes the list's own lock so add and remove calls wait until the loop ends. Null entries are
     * skipped, and an exception from one listener ends the loop, so later listeners miss that
     * call.
     */
    void notifyUnlock(int resultCode, boolean skuDetailsList) {
        synchronized (unlockListeners) {
            try {
                for (UnlockListener item : unlockListeners) {
                    if (item != null) {
                        item.onUnlockChanged(resultCode, skuDetailsList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rules as addUnlockListener: null and duplicate listeners are ignored.
     */
    public void addDownloadListener(DownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void setListener(BillingManager.QueryCallback listener) {
        purchaseListener = listener;
    }

    /**
     * The four update methods share one pattern: when offline, send message 240 and stop; record
     * version 0 when the stored config is missing; return if a download is already running;
     * otherwise set the flag and queue a Downloader.
     */
    final void updateServerStoreFilter() {
        LogUtils.debug("CloudStoreManager", "updateServerStoreFilter");
        if (!android.support.design.a.b_2.isNetworkAvailable(CollageMakerApplication.getContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File appFilterFile = getFilterConfigFile();
        // The version reset runs before the in-flight check, so it happens even while a download
        // is under way, and the saved version never refers to an absent file.
        if (!appFilterFile.exists()) {
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalFilterPackageVersion", 0).apply();
        }
        if (filterDownloading.get()) {
            return;
        }
        filterDownloading.set(true);
        // The download goes to filter.json.tmp, not to filter.json, which getFilterConfigFile
        // returns and loadFilterPackages reads.
        String path = CollageMakerApplication.getContext().getFileStreamPath("filter.json.tmp").getAbsolutePath();
        ImageExecutors.downloadExecutor.execute(new Downloader(StorePathHelper.getFilterUrl(), path, new FilterFileCallback(this)));
    }

    /**
     * Background config fetch, written to bg.json.tmp, with StoreConfigCallback.
     */
    final void updateServerStoreBg() {
        LogUtils.debug("CloudStoreManager", "updateServerStoreBg");
        if (!android.support.design.a.b_2.isNetworkAvailable(CollageMakerApplication.getContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File appBgFile = getBgConfigFile();
        if (!appBgFile.exists()) {
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalBgPackageVersion", 0).apply();
        }
        if (bgDownloading.get()) {
            return;
        }
        bgDownloading.set(true);
        String path = CollageMakerApplication.getContext().getFileStreamPath("bg.json.tmp").getAbsolutePath();
        ImageExecutors.downloadExecutor.execute(new Downloader(StorePathHelper.getBgUrl(), path, new StoreConfigCallback(this)));
    }

    /**
     * Font config fetch, written to font.json.tmp, with FontFileCallback.
     */
    final void updateServerStoreFont() {
        LogUtils.debug("CloudStoreManager", "updateServerStoreFont");
        if (!android.support.design.a.b_2.isNetworkAvailable(CollageMakerApplication.getContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File appFontFile = getFontConfigFile();
        if (!appFontFile.exists()) {
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalFontPackageVersion", 0).apply();
        }
        if (fontDownloading.get()) {
            return;
        }
        fontDownloading.set(true);
        String path = CollageMakerApplication.getContext().getFileStreamPath("font.json.tmp").getAbsolutePath();
        ImageExecutors.downloadExecutor.execute(new Downloader(StorePathHelper.getFontUrl(), path, new FontFileCallback(this)));
    }

    /**
     * Sticker config fetch, written to sticker.json.tmp, with CollageDataCallback; it checks the
     * network through NetworkUtils.
     */
    final void updateStickerStore() {
        LogUtils.debug("CloudStoreManager", "updateServerStoreSticker");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File appStickersFile = getStickerConfigFile();
        if (!appStickersFile.exists()) {
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalStickerPackageVersion", 0).apply();
        }
        if (stickerDownloading.get()) {
            return;
        }
        stickerDownloading.set(true);
        String path = CollageMakerApplication.getContext().getFileStreamPath("sticker.json.tmp").getAbsolutePath();
        ImageExecutors.downloadExecutor.execute(new Downloader(StorePathHelper.getStickerUrl(), path, new CollageDataCallback(this)));
    }

    /**
     * Unlike the other config updates, this one is also skipped when update_config.json exists and
     * lastUpdateConfigTime is under 43,200,000 ms old. For example, a time saved 11 hours ago
     * gives 39,600,000, below the limit, so no download starts.
     */
    final void downloadUpdateConfig() {
        if (!android.support.design.a.b_2.isNetworkAvailable(CollageMakerApplication.getContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        // The config is fetched again only when missing or older than 12 hours.
        if (!configDownloading.get() && (!getUpdateConfigFile().exists() || System.currentTimeMillis()
                - Preferences.getPreferences(CollageMakerApplication.getContext())
                .getLong("lastUpdateConfigTime", 0L) >= 43200000L)) {
            LogUtils.debug("CloudStoreManager", "downloadUpdateConfig");
            configDownloading.set(true);
            String path = CollageMakerApplication.getContext().getFileStreamPath("update_config.json.tmp")
                    .getAbsolutePath();
            ImageExecutors.downloadExecutor.execute(new Downloader(StorePathHelper.getUpdateConfigUrl(), path,
                    new UpdateConfigCallback(this)));
        }
    }

    /**
     * Each config lives under the name getFileStreamPath returns, which is the app's private files
     * directory.
     */
    static File getStickerConfigFile() {
        return CollageMakerApplication.getContext().getFileStreamPath("sticker.json");
    }

    static File getBgConfigFile() {
        return CollageMakerApplication.getContext().getFileStreamPath("bg.json");
    }

    static File getFilterConfigFile() {
        return CollageMakerApplication.getContext().getFileStreamPath("filter.json");
    }

    static File getFontConfigFile() {
        return CollageMakerApplication.getContext().getFileStreamPath("font.json");
    }

    static File getUpdateConfigFile() {
        return CollageMakerApplication.getContext().getFileStreamPath("update_config.json");
    }

    /**
     * The getters return the live synchronized lists, not copies, so callers that iterate them
     * must lock on the list.
     */
    public List<FontItem> getBgPackages() {
        return bgPackages;
    }

    public List<BackgroundItem> getFilterPackages() {
        return filterPackages;
    }

    public List<ResourceItem> getFontPackages() {
        return fontPackages;
    }

    public List<StickerItem> getStickerPackages() {
        return stickerPackages;
    }

    public List<StoreItem> getBgItems() {
        return bgItems;
    }

    public List<StoreItem> getFilterItems() {
        return filterItems;
    }

    public List<StoreItem> getFontItems() {
        return fontItems;
    }

    public List<StoreItem> getOtherItems() {
        return miscItems;
    }

    public SalePageItem getDefaultItem() {
        return defaultItem;
    }

    /**
     * Runs ReloadStoreRunnable on the io executor and returns at once.
     */
    public void restorePurchases() {
        ImageExecutors.ioExecutor.execute(new ReloadStoreRunnable(this));
    }

    /**
     * Starts the timer only when the b_2.a(context) check passes and no timer exists;
     * StoreUnlockTimerTask runs at once and then every 1,800,000 ms, which is 30 minutes.
     */
    final void startUnlockTimer() {
        if (android.support.design.a.b_2.a(CollageMakerApplication.getContext()) && timer == null) {
            timer = new Timer("checkStoreUnlock");
            timer.schedule(new StoreUnlockTimerTask(this), 0, 1800000L);
        }
    }

    /**
     * Results arrive through the listeners given to BillingManager in the constructor.
     */
    public void restorePurchaseState() {
        LogUtils.debug("CloudStoreManager", "start restorePurchaseState");
        billingHelper.queryPurchases();
    }

    /**
     * ThumbnailScanner runs on the RxJava io scheduler and StoreListConsumer receives its output
     * on the main thread; reloadBgAsync does the same with IconFileScanner and ListResultConsumer.
     */
    final void reloadStickersAsync() {
        Observable.create(new ThumbnailScanner(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StoreListConsumer(this));
    }

    final void reloadBgAsync() {
        Observable.create(new IconFileScanner(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListResultConsumer(this));
    }

    /**
     * Starts a LoadThread when either stickerPackages or miscItems is empty and returns true;
     * returns false when both have items.
     */
    public boolean reloadStickersIfEmpty() {
        if (stickerPackages.isEmpty() || miscItems.isEmpty()) {
            LogUtils.debug("CloudStoreManager", "stickerlist is null, reload");
            new LoadThread(this).start();
            return true;
        }
        return false;
    }

    /**
     * Returns a snapshot, so callers can iterate or sort it without locking allStickers.
     */
    public List<StoreItem> getAllStickerItems() {
        return new ArrayList<>(allStickers);
    }

    /**
     * Linear scan under the list lock; the first item with a packageId wins and later ones are
     * dropped. TextUtils.equals treats two null ids as equal.
     */
    private void addToAllStickers(StoreItem item) {
        synchronized (allStickers) {
            Iterator<StoreItem> it = allStickers.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().packageId, item.packageId)) {
                    return;
                }
            }
            allStickers.add(item);
        }
    }

    /**
     * Parses update_config.json and sends the JSONObject as message 209; a missing file sends
     * nothing, and a read or parse failure is printed and reported.
     */
    final void loadUpdateConfig() {
        try {
            File file = getUpdateConfigFile();
            if (file.exists()) {
                String json = android.support.design.a.b_2.readFileText(file, "utf-8");
                JSONObject root = new JSONObject(json);
                handler.obtainMessage(209, root).sendToTarget();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AppUtils.reportException(e2);
        }
    }

    /**
     * Rebuilds bgItems and bgPackages from bg.json. Entries with a startVersion above the app
     * version are skipped. For new users, time-limited items get their flag set to false and their
     * time set to 0. Only built-in items or items whose files are present go into bgPackages. Both
     * lists are sorted, then message 49 is posted.
     */
    final void loadBgPackages() {
        try {
            String json = null;
            File file = getBgConfigFile();
            if (file.exists()) {
                json = android.support.design.a.b_2.readFileText(file, "utf-8");
            }
            if (null == json) {
                return;
            }
            JSONObject root = new JSONObject(json);
            // optInt gives 0 when "version" is absent; getJSONArray throws when "items" is
            // missing, and because that happens before the clear calls, the lists keep their old
            // contents.
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalBgPackageVersion", root.optInt("version")).apply();
            JSONArray itemsObj = root.getJSONArray("items");
            int len = itemsObj.length();
            bgItems.clear();
            bgPackages.clear();
            // The flag and "Time" keys reset here for new users are the same keys downloadItem
            // writes with the current time.
            boolean newUser = android.support.design.a.b_2.f(CollageMakerApplication.getContext());
            SharedPreferences.Editor mapEditor = android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit();
            for (int i = 0; i < len; i++) {
                JSONObject item = itemsObj.optJSONObject(i);
                if (item != null) {
                    StoreItem bgItem = FontItem.parse(item);
                    if (appVersionCode >= bgItem.startVersion) {
                        boolean isNew = newUser && bgItem.isActive();
                        if (isNew) {
                            mapEditor.putBoolean(bgItem.packageId, false);
                            mapEditor.putLong(bgItem.packageId + "Time", 0);
                        }
                        bgItems.add(bgItem);
                        if (bgItem.isBuiltIn || isItemValid(bgItem)) {
                            ((List) bgPackages).add(bgItem);
                        }
                        if (bgItem.showInHome) {
                            addToAllStickers(bgItem);
                        }
                    }
                }
            }
            // commit writes every reset at once, synchronously, before sorting and posting.
            mapEditor.commit();
            Collections.sort(this.bgItems, new ItemRankComparatorA(this));
            Collections.sort(this.bgPackages, new ItemOrderComparatorC(this));
            // Message 49 is sent only after both lists are sorted; a failure partway through the
            // loop leaves the lists partly rebuilt and sends no message.
            handler.obtainMessage(49).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e);
        }
    }

    /**
     * Rebuilds filterItems and filterPackages from filter.json with the same version filter and
     * new-user resets as loadBgPackages, then sorts both and sends message 81.
     */
    final void loadFilterPackages() {
        try {
            String json = null;
            File file = getFilterConfigFile();
            if (file.exists()) {
                json = android.support.design.a.b_2.readFileText(file, "utf-8");
            }
            if (null == json) {
                return;
            }
            JSONObject root = new JSONObject(json);
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalFilterPackageVersion", root.optInt("version")).apply();
            JSONArray itemsObj = root.getJSONArray("items");
            int len = itemsObj.length();
            filterItems.clear();
            filterPackages.clear();
            boolean newUser = android.support.design.a.b_2.f(CollageMakerApplication.getContext());
            boolean isNew;
            SharedPreferences.Editor mapEditor = android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit();
            for (int i = 0; i < len; i++) {
                JSONObject item = itemsObj.optJSONObject(i);
                if (item != null) {
                    StoreItem filterItem = BackgroundItem.parse(item);
                    if (appVersionCode >= filterItem.startVersion) {
                        isNew = newUser && filterItem.isActive();
                        if (isNew) {
                            mapEditor.putBoolean(filterItem.packageId, false);
                            mapEditor.putLong(filterItem.packageId + "Time", 0);
                        }
                        filterItems.add(filterItem);
                        // Built-in items always go in; others need every part file present, plus
                        // one of: isNew, b_2.a for the packageId being false, or b_2.g being true.
                        if (filterItem.isBuiltIn || (isAllPartsDownloaded(filterItem) && (isNew || !android.support.design.a.b_2.a(CollageMakerApplication.getContext(), filterItem.packageId) || android.support.design.a.b_2.g(CollageMakerApplication.getContext())))) {
                            ((List) filterPackages).add(filterItem);
                        }
                        if (filterItem.showInHome) {
                            addToAllStickers(filterItem);
                        }
                    }
                }
            }
            mapEditor.commit();
            Collections.sort(this.filterItems, new ItemRankComparatorB(this));
            Collections.sort(this.filterPackages, new ItemOrderComparatorE(this));
            handler.obtainMessage(81).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e);
        }
    }

    /**
     * Rebuilds fontItems and fontPackages from font.json in the same way and sends message 65;
     * exceptions here are printed but not reported.
     */
    final void loadFontPackages() {
        try {
            String json = null;
            File file = getFontConfigFile();
            if (file.exists()) {
                json = android.support.design.a.b_2.readFileText(file, "utf-8");
            }
            if (null == json) {
                return;
            }
            JSONObject root = new JSONObject(json);
            Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("LocalFontPackageVersion", root.optInt("version")).apply();
            JSONArray itemsObj = root.getJSONArray("items");
            int len = itemsObj.length();
            fontItems.clear();
            fontPackages.clear();
            boolean newUser = android.support.design.a.b_2.f(CollageMakerApplication.getContext());
            boolean isNew;
            SharedPreferences.Editor mapEditor = android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit();
            for (int i = 0; i < len; i++) {
                JSONObject item = itemsObj.optJSONObject(i);
                if (item != null) {
                    ResourceItem fontItem = ResourceItem.parse(item);
                    if (appVersionCode >= fontItem.startVersion) {
                        isNew = newUser && fontItem.isActive();
                        if (isNew) {
                            mapEditor.putBoolean(fontItem.packageId, false);
                            mapEditor.putLong(fontItem.packageId + "Time", 0);
                        }
                        fontItems.add(fontItem);
                        // An item with activeType 2 is left out when b_2.a for its packageId is
                        // true; every other item needs its file in the filter directory, as
                        // isFilterPackageReady checks.
                        if ((fontItem.activeType != 2 || !android.support.design.a.b_2.a(CollageMakerApplication.getContext(), fontItem.packageId)) && isFilterPackageReady(fontItem)) {
                            fontPackages.add(fontItem);
                        }
                        if (fontItem.showInHome) {
                            addToAllStickers(fontItem);
                        }
                    }
                }
            }
            mapEditor.commit();
            Collections.sort(this.fontItems, new ItemRankComparatorC(this));
            Collections.sort(this.fontPackages, new ItemOrderComparatorF(this));
            handler.obtainMessage(65).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * StoreManifest.parse gets appVersionCode and returns null on failure, which ends the load
     * with no message.
     */
    final void loadStickerPackages() {
        try {
            String json = null;
            File file = getStickerConfigFile();
            if (file.exists()) {
                json = android.support.design.a.b_2.readFileText(file, "utf-8");
            }
            if (json == null) {
                return;
            }
            StoreManifest storeManifest = StoreManifest.parse(json, appVersionCode);
            if (storeManifest == null) {
                return;
            }
            if (file.exists()) {
                Preferences.getPreferences(CollageMakerApplication.getContext()).edit()
                        .putInt("LocalStickerPackageVersion", storeManifest.version).apply();
            }
            // With items present, built-in or valid stickers are collected, sorted with
            // ItemOrderComparatorI and sent as message 18; message 17 with the whole manifest is
            // sent even when items is null.
            if (storeManifest.items != null) {
                List<StickerItem> items = new ArrayList<>();
                boolean newUser = android.support.design.a.b_2.f(CollageMakerApplication.getContext());

                android.content.SharedPreferences.Editor mapEditor = android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit();
                Iterator iterator = storeManifest.items.iterator();
                while (iterator.hasNext()) {
                    StickerItem item = (StickerItem) iterator.next();
                    boolean isNew = newUser && item.isActive();
                    if (isNew) {
                        mapEditor.putBoolean(item.packageId, false);
                        mapEditor.putLong(item.packageId + "Time", 0);
                    }
                    // Built-in stickers skip the file check that isItemValid does.
                    if (item.isBuiltIn) {
                        items.add(item);
                    } else if (isItemValid(item)) {
                        items.add(item);
                    }
                    if (item.showInHome) {
                        addToAllStickers(item);
                    }
                }
                mapEditor.commit();
                Collections.sort(items, new ItemOrderComparatorI(this));
                handler.obtainMessage(18, items).sendToTarget();
            }
            handler.obtainMessage(17, storeManifest).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e);
        }
    }

    /**
     * Sorts a copy under the lock and sends it as message 112; an empty allStickers sends nothing.
     */
    final void sendSortedStickers() {
        synchronized (allStickers) {
            if (allStickers.size() > 0) {
                List<StoreItem> sortedStickers = new ArrayList<>(allStickers);
                Collections.sort(sortedStickers, new ItemOrderComparator(this));
                handler.obtainMessage(112, sortedStickers).sendToTarget();
            }
        }
    }

    /**
     * Routes by id prefix: "bg_x" maps to bgPackages, "font_a" to fontPackages, "filter_b" to
     * filterPackages, and any other id to stickerPackages.
     */
    final List<? extends StoreItem> getPackagesByPrefix(String stickerName) {
        if (stickerName.startsWith("bg_")) {
            return bgPackages;
        }
        if (stickerName.startsWith("font_")) {
            return fontPackages;
        }
        if (stickerName.startsWith("filter_")) {
            return filterPackages;
        }
        return stickerPackages;
    }

    /**
     * Same prefix routing over the full item lists, with miscItems as the default.
     */
    final List<StoreItem> getItemsByPrefix(String stickerName) {
        if (stickerName.startsWith("bg_")) {
            return bgItems;
        }
        if (stickerName.startsWith("font_")) {
            return fontItems;
        }
        if (stickerName.startsWith("filter_")) {
            return filterItems;
        }
        return miscItems;
    }

    /**
     * Runs LoadAllRunnable on the io executor and returns at once.
     */
    public void syncStoreStates() {
        ImageExecutors.ioExecutor.execute(new LoadAllRunnable(this));
    }

    public void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * The sticker panel page recorded for the package in stickerUiPositions; 0 when there is none.
     */
    public int getStickerUiPosition(String name) {
        Integer prog = stickerUiPositions.get(name);
        if (prog != null) {
            return prog.intValue();
        }
        return 0;
    }

    /**
     * Checks whether an item's files are on disk. Stickers and FontItem entries are checked by
     * directory contents; ResourceItem and BackgroundItem entries go to their own helpers; any
     * other type, a null item or a null packageId gives false.
     */
    public static boolean isItemValid(StoreItem item) {
        String subDir = null;
        if (item != null) {
            String prefix = item.packageId;
            if (prefix != null) {
                // These two ids are accepted without any file check.
                if ("bodyabs".equalsIgnoreCase(prefix) || "tattoogeneral".equalsIgnoreCase(prefix)) {
                    return true;
                }
                if (item instanceof StickerItem) {
                    subDir = StorePathHelper.getStickerDir(prefix);
                } else if (item instanceof FontItem) {
                    subDir = StorePathHelper.getFontDir(prefix);
                } else if (item instanceof ResourceItem) {
                    return isFilterPackageReady((ResourceItem) item);
                } else {
                    if (item instanceof BackgroundItem) {
                        return isAllPartsDownloaded(item);
                    }
                }

                if (subDir == null) return false;
                File file = new File(subDir);
                if (!file.exists() || !file.isDirectory()) return false;
                String[] fileNames = file.list();
                // The directory must hold more than one entry, and info.json, the icon file and
                // ".zip" must all exist.
                if (fileNames == null || fileNames.length <= 1) return false;
                File iconFile = new File(file, "info.json");
                // noSuffix items store the icon as "icon", and all others as ".icon.png".
                File thumbFile = new File(file, item.noSuffix ? "icon" : ".icon.png");
                File zipFile = new File(file, ".zip");
                if (!iconFile.exists() || !thumbFile.exists() || !zipFile.exists()) return false;

                String json = android.support.design.a.b_2.readFileText(iconFile, "utf-8");
                // Unreadable text counts as valid and skips the listing check.
                if (json == null) {
                    return true;
                }
                JSONArray resArray = null;

                // The text is read first as an object holding "tattooItemsURL" and, if it is not
                // an object, as a bare array; an object without that key gives null and so false.
                try {
                    resArray = new JSONObject(json).optJSONArray("tattooItemsURL");
                } catch (JSONException e) {
                    try {
                        resArray = new JSONArray(json);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (null == resArray) {
                    return false;
                }

                boolean res = false;
                // Each listed name must be in the directory listing. With ["a.png","b.png"] and a
                // listing of info.json, .icon.png, .zip and a.png, "b.png" is missing, res ends
                // false and the zip is extracted again. An empty array also leaves res false.
                for (int i = 0; i < resArray.length(); ++i) {
                    String file1 = resArray.optString(i);
                    res = false;
                    for (String file2 : fileNames) {
                        if (file2.equals(file1)) {
                            res = true;
                            break;
                        }
                    }
                    if (!res) {
                        break;
                    }
                }

                if (!res) {
                    LogUtils.debug("CloudStoreManager", "校验文件失败，重新解压");
                    // The extraction result becomes the return value, so a failed re-extract marks
                    // the item invalid.
                    return android.support.design.a.b_2.unzip(zipFile, zipFile.getParentFile());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Writes both the item's index and the map, so findStickerByUiPosition can restore an index
     * that was reset to -1.
     */
    public void setStickerUiPosition(StickerItem stickerItem, int uiPosition) {
        stickerItem.index = uiPosition;
        stickerUiPositions.put(stickerItem.packageId, uiPosition);
    }

    /**
     * Checks only stickers of the given type. An index of -1 is filled from stickerUiPositions;
     * when no entry exists, the fault is logged and reported, and the item cannot match unless
     * stickerGroupIndex is -1. Returns null when nothing matches.
     */
    public StickerItem findStickerByUiPosition(int stickerGroupIndex, int type) {
        for (StickerItem stickerItem : stickerPackages) {
            if (stickerItem.stickerType == type) {
                if (stickerItem.index == -1) {
                    Integer pos = stickerUiPositions.get(stickerItem.packageId);
                    if (pos != null) {
                        stickerItem.index = pos.intValue();
                    } else {
                        String msg = "uiPosition = -1, name = " + stickerItem.packageId + ", stickerUiPositionMap = " + stickerUiPositions;
                        LogUtils.debug("CloudStoreManager", msg);
                        AppUtils.reportException(new IllegalStateException(msg));
                    }
                }
                if (stickerItem.index == stickerGroupIndex) {
                    return stickerItem;
                }
            }
        }
        return null;
    }

    /**
     * With formatColor, the text around the first "[" and "]" in fallback gets
     * ForegroundColorSpan(-1), which is white, and the price goes in between. For "Now [$1.99]
     * only" with no stored price, "Now " and " only" are white and "$1.99" stays uncolored; a
     * stored "$2.49" replaces "$1.99".
     */
    public CharSequence getPriceText(String key, String fallback, boolean formatColor) {
        String realPriceText = priceTexts.get(key);
        int startIdx;
        int endIdx;
        if (formatColor) {
            if (fallback == null) {
                return realPriceText;
            }
            startIdx = fallback.indexOf("[");
            endIdx = fallback.indexOf("]");
            if (startIdx == -1 || endIdx == -1) {
                if (realPriceText == null) {
                    return fallback;
                }
                return realPriceText;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(fallback.substring(0, startIdx));
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended at either edge later does not
            // inherit the span.
            builder.setSpan(new ForegroundColorSpan(-1), 0, builder.length(), 33);
            if (realPriceText == null) {
                realPriceText = fallback.substring(startIdx + 1, endIdx);
            }
            builder.append(realPriceText);
            if (endIdx + 1 < fallback.length()) {
                startIdx = builder.length();
                builder.append(fallback.substring(endIdx + 1));
                builder.setSpan(new ForegroundColorSpan(-1), startIdx, builder.length(), 33);
            }
            return builder;
        }
        // Without formatColor, a missing price gives the bracket contents, or the whole fallback
        // when there are no brackets; fallback must then be non-null, since indexOf is called on
        // it.
        if (realPriceText == null) {
            startIdx = fallback.indexOf("[");
            endIdx = fallback.indexOf("]");
            if (!(startIdx == -1 || endIdx == -1)) {
                return fallback.substring(startIdx + 1, endIdx);
            }
        }
        if (realPriceText == null) {
            return fallback;
        }
        return realPriceText;
    }

    /**
     * Searches bgItems and casts the match to FontItem; a match of another type throws
     * ClassCastException.
     */
    public FontItem findFontById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Iterator iterator = this.bgItems.iterator();
        while (iterator.hasNext()) {
            StoreItem item = (StoreItem) iterator.next();
            if (item.packageId.equals(id)) {
                return (FontItem) item;
            }
        }
        return null;
    }

    /**
     * Searches the full item list chosen by the id's prefix; an empty or null id gives null.
     */
    public StoreItem findItemById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (StoreItem item : getItemsByPrefix(id)) {
            if (item.packageId.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the product id and a weak Activity reference before the purchase flow starts; the
     * third argument comes from b_2.a(productId).
     */
    public void buyProduct(Activity activity, String productId) {
        LogUtils.info("CloudStoreManager", "buy:" + productId);
        buyingProductId = productId;
        activityRef = new WeakReference(activity);
        billingHelper.launchPurchaseFlow(activity, productId, android.support.design.a.b_2.a(productId));
    }

    /**
     * Null when the key was never tracked.
     */
    public Integer getDownloadStatus(String packageId) {
        return downloadProgress.get(packageId);
    }

    /**
     * Starts or confirms the download of one item's files and reports through downloadCallback.
     */
    public void downloadItem(StoreItem item, boolean dialogShowFirst) {
        StoreItem curItem = item;
        BackgroundItem bgItem;
        String packageId = curItem.packageId;
        // A key whose progress is not -1 is taken as already downloading, so a second call does
        // nothing.
        if (downloadProgress.containsKey(packageId) && downloadProgress.get(packageId).intValue() != -1) {
            LogUtils.debug("CloudStoreManager", packageId + " is downloading, return");
            return;
        }
        if (dialogShowFirst) {
            // With dialogShowFirst, the b_2.a call runs for the packageId, and active items also
            // get their "Time" key set to now.
            android.support.design.a.b_2.a(CollageMakerApplication.getContext(), packageId, false);
            if (curItem.isActive()) {
                android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit().putLong(packageId + "Time", System.currentTimeMillis()).apply();
            }
        }
        // The item type picks the target directory; ResourceItem files are stored under their own
        // file name rather than ".zip" and get no icon entry.
        boolean isStickerItem = curItem instanceof StickerItem;
        boolean isApkFile = false;
        String subDir = null;
        if (isStickerItem) {
            subDir = StorePathHelper.getStickerDir(packageId);
        } else if (curItem instanceof FontItem) {
            subDir = StorePathHelper.getFontDir(packageId);
        } else if (curItem instanceof ResourceItem) {
            isApkFile = true;
            subDir = StorePathHelper.getFilterDir(packageId);
        } else if (curItem instanceof BackgroundItem) {
            // Background items skip the validity check and queue only the missing parts; when none
            // are missing, downloadFiles reports completion at once.
            bgItem = (BackgroundItem) curItem;
            subDir = StorePathHelper.getBgDir(bgItem.packageId);
            String urlPrefix = bgItem.packageUrl;
            List<StoreIconEntry> urls = new ArrayList<>();
            // Parts are numbered from 1, with the URL as packageUrl + index and the file as
            // packageId + index, each with ".png" unless noSuffix. For example, part 2 of
            // "bg_x" becomes "bg_x2.png".
            for (int idx = 1; idx <= bgItem.count; idx++) {
                String extension = "";
                File file = new File(subDir, bgItem.packageId + idx + (bgItem.noSuffix ? extension : ".png"));
                if (!file.exists()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(urlPrefix);
                    stringBuilder.append(idx);
                    if (!bgItem.noSuffix) {
                        extension = ".png";
                    }
                    stringBuilder.append(extension);
                    urls.add(new StoreIconEntry(stringBuilder.toString(),
                            file.getAbsolutePath(), bgItem.packageId + idx, false));
                }
            }
            downloadFiles(bgItem.packageId, urls);
            return;
        }
        // Items whose files already check out complete without a download, and item types with no
        // directory end in onError.
        if (isItemValid(curItem)) {
            downloadCallback.onComplete(packageId);
        } else if (subDir == null) {
            downloadCallback.onError(packageId);
        } else {
            List<StoreIconEntry> infos = new ArrayList<>();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(subDir);
            if (isApkFile) {
                stringBuilder2.append("/");
                stringBuilder2.append(((ResourceItem) curItem).getFileName());
            } else {
                stringBuilder2.append("/.zip");
            }
            String zipFilePath = stringBuilder2.toString();
            if (!isApkFile) {
                String iconUrl = curItem.iconUrl;
                // Sticker packs below version 56 are fetched with the @3x icon.
                if (isStickerItem && curItem.startVersion < 56 && iconUrl != null) {
                    int lastIndexOf = iconUrl.lastIndexOf(".");
                    if (lastIndexOf != -1) {
                        iconUrl = String.format(Locale.ENGLISH, "%s@3x%s", iconUrl.substring(0, lastIndexOf),
                                iconUrl.substring(lastIndexOf));
                    }
                }
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(subDir);
                stringBuilder3.append("/.icon.png");
                infos.add(new StoreIconEntry(iconUrl,
                        stringBuilder3.toString(), null, false));
            }
            // The package entry is always last in the list, after the icon when there is one.
            infos.add(new StoreIconEntry(curItem.packageUrl, zipFilePath, null, !isApkFile));
            downloadFiles(packageId, infos);
        }
    }

    /**
     * Fetches one numbered part of a background item. For packageId "bg_x" and part 3, the key is
     * "bg_x3", the URL is packageUrl + "3.png" and the file is bg_x3.png in the background
     * directory; with noSuffix both drop ".png".
     */
    public void downloadItemPart(StoreItem curItem, int partIndex) {
        // A null item, packageId or packageUrl only logs an analytics event, and no listener is
        // called.
        if (curItem == null || curItem.packageId == null || curItem.packageUrl == null) {
            CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Store_Download", "DownloadFilterFailed");
        } else {
            String packageIdWithPart = curItem.packageId + partIndex;
            if (downloadProgress.containsKey(packageIdWithPart) && downloadProgress.get(packageIdWithPart).intValue() != -1) {
                LogUtils.debug("CloudStoreManager", packageIdWithPart + " is downloading, return");
                return;
            }

            String subDir = StorePathHelper.getBgDir(curItem.packageId);
            String urlPrefix = curItem.packageUrl;
            StringBuilder stringBuilder = new StringBuilder();
            String extension = "";
            stringBuilder.append(urlPrefix);
            stringBuilder.append(partIndex);
            stringBuilder.append(curItem.noSuffix ? extension : ".png");
            urlPrefix = stringBuilder.toString();
            stringBuilder = new StringBuilder();
            stringBuilder.append(packageIdWithPart);
            if (!curItem.noSuffix) {
                extension = ".png";
            }
            stringBuilder.append(extension);
            File file = new File(subDir, stringBuilder.toString());
            // A part already on disk completes at once under its part key.
            if (file.exists()) {
                downloadCallback.onComplete(packageIdWithPart);
                return;
            }
            List<StoreIconEntry> infos = new ArrayList<>();
            infos.add(new StoreIconEntry(urlPrefix,
                    file.getAbsolutePath(), packageIdWithPart, false));
            // The part key sits in the entry, so the package id passed here is null.
            downloadFiles(null, infos);
        }
    }

    /**
     * An empty list completes at once. Otherwise the parent directory of the first path is
     * created, onStart2 goes out for the package id and the first entry's key, and only the first
     * entry goes to a Downloader; DownloadBatchCallback carries the count and the full list.
     */
    void downloadFiles(String packageId, List<StoreIconEntry> urls) {
        if (!urls.isEmpty()) {
            int count = urls.size();
            File dir = new File(urls.get(0).path).getParentFile();
            if (dir.exists() || dir.mkdirs()) {
                downloadCallback.onStart2(packageId);
                downloadCallback.onStart2(urls.get(0).key);
                ImageExecutors.downloadExecutor.execute(new Downloader(urls.get(0).url, urls.get(0).path, new DownloadBatchCallback(this, count, packageId, urls)));
                return;
            }
            LogUtils.debug("CloudStoreManager", "mkdirs failed");
            // When the directory cannot be created, nothing is downloaded and onError is called
            // for the package id.
            downloadCallback.onError(packageId);
        } else {
            downloadCallback.onComplete(packageId);
        }
    }

    /**
     * True when parts 1..count all exist. A partCount of 0 or less is always true.
     */
    public static boolean isAllPartsDownloaded(StoreItem storeData) {
        for (int i = 1; i <= storeData.count; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(storeData.packageId);
            stringBuilder.append(i);
            stringBuilder.append(storeData.noSuffix ? "" : ".png");
            if (!isFileDownloaded(storeData.packageId, stringBuilder.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty or null key or file name gives false; otherwise the file is looked up in the
     * background directory of key.
     */
    public static boolean isFileDownloaded(String key, String fileName) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        return new File(StorePathHelper.getBgDir(key), fileName).exists();
    }

    /**
     * True only when the filter directory exists, is not empty, and holds the file named by
     * getFileName.
     */
    public static boolean isFilterPackageReady(ResourceItem item) {
        String subDir = StorePathHelper.getFilterDir(item.packageId);
        File itemDir = new File(subDir);
        if (itemDir.exists() && itemDir.isDirectory()) {
            String[] fileNames = itemDir.list();
            if (fileNames == null || fileNames.length <= 0) {
                return false;
            }
            if (new File(itemDir, item.getFileName()).exists()) {
                return true;
            }
        }
        return false;
    }
}
