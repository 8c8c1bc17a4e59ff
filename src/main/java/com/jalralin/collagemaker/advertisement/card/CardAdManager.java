package com.jalralin.collagemaker.advertisement.card;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.obrobex.admob.AdmobUtils;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdRequestItem;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.queue.AdQueue;
import com.obrobex.baseadlib.config.AdConfig;

/**
 * Native card ads of the result page, one per slot (1 = result card, 4 = ad container). A slot is
 * loaded ahead (loadAd), its card is kept until shown (showAd), and the refresh callback hears
 * when a slot's card is ready.
 */
public class CardAdManager {
    private static CardAdManager instance;
    /**
     * loaders holds a slot's queue from loadAd until the card is shown or the load fails. cards
     * holds the loaded view until showAd takes it.
     */
    final SparseArray<AdQueue> loaders = new SparseArray<>();
    final SparseArray<View> cards = new SparseArray<>();
    AdRefreshCallback refreshCallback;

    public interface AdRefreshCallback {
        void onRefresh(int slot);
    }

    public static CardAdManager getInstance() {
        if (instance == null) {
            instance = new CardAdManager();
        }
        return instance;
    }

    public void setRefreshCallback(AdRefreshCallback callback) {
        refreshCallback = callback;
    }

    /**
     * Starts loading the slot's card unless ads are off (Pro or remove-ads) or a card is
     * loading or waiting for it.
     */
    public void loadAd(int slot) {
        // Nothing loads when this check fails or mainActivity is null, because mainActivity
        // supplies the context for the config and the queue.
        if (!android.support.design.a.b_2.a(CollageMakerApplication.getContext()) || AppState.mainActivity == null) {
            return;
        }
        // One load per slot: a queue in flight or a card still waiting blocks another request.
        if (loaders.get(slot) != null || cards.get(slot) != null) {
            return;
        }
        AdRequestList ads = new AdRequestList(new CardLoadListener(this, slot));
        // The unit id is read per slot from the config key C_ADMOB_<slot>, for example C_ADMOB_1
        // for slot 1.
        AdParams adParams = new AdParams(AdConfig.getString(AppState.mainActivity, "C_ADMOB_" + slot, "YOUR_ADMOB_UNIT_ID_C_" + slot));
        ads.add(new AdRequestItem(AdmobUtils.interstitialClassName, "h", adParams));
        loaders.put(slot, new AdQueue(AppState.mainActivity, ads));
    }

    /**
     * Stops a load of the slot that has not finished; a card already loaded is kept.
     */
    public void suspendSlot(int slot) {
        AdQueue loader = loaders.get(slot);
        // A slot whose card has loaded keeps its queue, so suspending never drops a ready card.
        if (loader != null && cards.get(slot) == null) {
            loader.destroy(AppState.mainActivity);
            loaders.remove(slot);
        }
    }

    /**
     * Puts the slot's loaded card into the container; false when there is none or ads are off.
     */
    public boolean showAd(ViewGroup container, int slot) {
        View card = cards.get(slot);
        if (container == null || card == null || !android.support.design.a.b_2.a(CollageMakerApplication.getContext())) {
            return false;
        }
        // Detached from any earlier parent first, because a view can have only one parent.
        CollageUtils.removeFromParent(card);
        container.removeAllViews();
        container.addView(card);
        container.setVisibility(View.VISIBLE);
        // Each card is shown once. Clearing both entries lets the next loadAd request a new card.
        cards.remove(slot);
        loaders.remove(slot);
        return true;
    }
}
