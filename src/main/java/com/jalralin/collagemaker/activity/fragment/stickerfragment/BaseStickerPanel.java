/*
 * Holds the shared sticker behaviour for the sticker tabs of the editor. A static factory maps a
 * panel name to a concrete panel, and the static helpers read four parallel lists that every panel
 * instance shares. When a sticker is tapped, onItemClick asks the subclass for the model and title
 * at that position. It then takes one of two paths: a tattoo sticker goes through
 * applyTattooSticker, and any other sticker is placed through addStickerItem. Both paths load the
 * sticker into a new item sized to the photo grid, register it with ItemHolder, select it and
 * redraw through refreshEditView, which depends on the views captured in onCreateView.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.base.BaseFragment;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class BaseStickerPanel extends BaseFragment
        implements AdapterView.OnItemClickListener {
    /**
     * The four lists are static, so every panel instance in the process reads the same data. They
     * are read by index as parallel columns of one table.
     */
    protected static final ArrayList<Object> stickerTags;
    protected static final ArrayList<String> stickerNames;
    protected static final ArrayList<String> stickerUrls;
    protected static final ArrayList<Boolean> stickerFlags;
    protected HeaderGridView gridView;
    protected Context context;
    protected EditLayoutView editLayoutView;
    protected ItemView itemView;
    protected FreeItemView freeItemView;
    
    static {
        stickerTags = new ArrayList<Object>();
        stickerNames = new ArrayList<String>();
        stickerUrls = new ArrayList<String>();
        stickerFlags = new ArrayList<Boolean>();
    }
    
    /**
     * The application context is taken at construction, so context can be used before the fragment
     * is attached.
     */
    public BaseStickerPanel() {
        context = CollageMakerApplication.getAppContext();
    }
    
    /**
     * Counts the entries that have both a tag and a name. For example, 5 tags and 3 names gives 3.
     */
    public static int showTintLayout() {
        return Math.min(BaseStickerPanel.stickerTags.size(), BaseStickerPanel.stickerNames.size());
    }
    
    /**
     * Returns null for any name it does not match. "DarkForcesStickerPanel" builds a
     * BodyAbsStickerPanel. Only the cloud panel is given its store sticker, which is looked up by
     * group index and item index.
     */
    public static Fragment newStickerPanel(final int groupIndex, final String panelName, final int itemIndex) {
        Fragment fragment = null;
        if (TextUtils.equals(panelName, "TwitterStickerPanel")) {
            fragment = new TwitterStickerFragment();
        } else if (TextUtils.equals(panelName, "DarkForcesStickerPanel")) {
            fragment = new BodyAbsStickerPanel();
        } else if (TextUtils.equals(panelName, "GeneralStickerPanel")) {
            fragment = new GeneralStickerPanel();
        } else if (TextUtils.equals(panelName, "CloudStickerPanel")) {
            final CloudStickerPanel cloudStickerPanel = new CloudStickerPanel();
            cloudStickerPanel.setStoreSticker(StoreManager.getInstance().findStickerByUiPosition(groupIndex, itemIndex));
            fragment = cloudStickerPanel;
        }
        return fragment;
    }
    
    /**
     * Tab icon of a cloud sticker pack: the icon file kept in its folder, or its store URL while
     * that file is not there yet.
     */
    static Object getPackIcon(StickerItem item) {
        // With noSuffix false the file looked for is ".icon.png"; with noSuffix true it is
        // ".icon".
        File file = new File(StorePathHelper.getPathForKey(item.shortName), ".icon" + (item.noSuffix ? "" : ".png"));
        return file.exists() ? file : item.iconUrl;
    }

    /**
     * Returns null when the index is outside the list, instead of throwing.
     */
    public static Object getStickerTag(final int index) {
        Object value = null;
        if (index >= 0 && index < BaseStickerPanel.stickerTags.size()) {
            value = BaseStickerPanel.stickerTags.get(index);
        }
        return value;
    }
    
    /**
     * An index outside the range falls back to the first URL, so the list must hold at least one
     * entry for that case.
     */
    public static String getStickerUrl(final int index) {
        String url;
        if (index >= 0 && index < BaseStickerPanel.stickerUrls.size()) {
            url = BaseStickerPanel.stickerUrls.get(index);
        } else {
            url = BaseStickerPanel.stickerUrls.get(0);
        }
        return url;
    }
    
    /**
     * An index outside the range falls back to the first name, in the same way as getStickerUrl.
     */
    public static String getStickerName(final int index) {
        String name;
        if (index >= 0 && index < BaseStickerPanel.stickerNames.size()) {
            name = BaseStickerPanel.stickerNames.get(index);
        } else {
            name = BaseStickerPanel.stickerNames.get(0);
        }
        return name;
    }
    
    /**
     * An index outside the range reads as false.
     */
    public static boolean isStickerFlag(final int index) {
        boolean flag = false;
        if (index >= 0 && index < BaseStickerPanel.stickerFlags.size()) {
            flag = BaseStickerPanel.stickerFlags.get(index);
        }
        return flag;
    }
    
    /**
     * Places a tattoo sticker. A null uri is logged and nothing is added. drawMode is set on the
     * item before it loads.
     */
    protected void applyTattooSticker(final Uri uri, final boolean drawMode) {
        if (uri == null) {
            LogUtils.log("BaseStickerPanel", "processTattooSticker failed: url == null");
            return;
        }
        LogUtils.log("BaseStickerPanel", "点击选取贴纸:" + uri);
        final EmojiItem emojiItem = new EmojiItem();
        emojiItem.setDrawMode(drawMode);
        final Rect gridRect = PhotoGridManager.getGridRect();
        // The item is sized to the grid rectangle so it is laid out in the same space as the
        // collage.
        emojiItem.setLayoutWidth(gridRect.width());
        emojiItem.setLayoutHeight(gridRect.height());
        if (emojiItem.loadSticker(uri)) {
            emojiItem.saveState();
            // Take over the matrix of an enabled tattoo item already placed
            final List<GraphicItem> allItems = ItemUtils.getAllItems();
            // Copies the adjust matrix of each enabled EmojiItem in turn, so when several are
            // enabled the last one in list order wins. The new item then keeps the position of a
            // tattoo already on the canvas.
            for (int i = 0; i < allItems.size(); ++i) {
                final GraphicItem graphicItem = allItems.get(i);
                if (graphicItem instanceof EmojiItem && graphicItem.isEnabled()) {
                    emojiItem.getAdjustMatrix().set(((EmojiItem)graphicItem).getAdjustMatrix());
                }
            }
            // The item is added to the holder, the item state is cleared, and the new item is
            // selected, in that order, before the redraw.
            ItemHolder.getInstance().addItem(emojiItem);
            ItemUtils.clearItemsAndHolder();
            ItemUtils.setSelectedItem(emojiItem);
            this.refreshEditView();
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Only one set of views is captured, chosen by the host activity type; the fields for the
        // other type stay null. refreshEditView checks for those nulls.
        if (this.activity instanceof ImageFreeActivity) {
            this.freeItemView = ((ImageFreeActivity)this.activity).getItemView();
        }
        else if (this.activity instanceof ImageEditActivity) {
            this.editLayoutView = (EditLayoutView)this.activity.findViewById(R.id.edit_layout);
            this.itemView = (ItemView)this.activity.findViewById(R.id.item_view);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
    
    /**
     * Subclasses return null when a position has no sticker; onItemClick then ignores the tap.
     */
    protected abstract BaseStickerModel getStickerModel(final int position);
    
    protected abstract String getStickerTitle(final int position);
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final BaseStickerModel stickerModel = this.getStickerModel(position);
        // A model whose path resolves to an empty string is also ignored, so nothing is loaded.
        if (stickerModel == null || TextUtils.isEmpty(stickerModel.resolvePath(this.context))) {
            return;
        }
        final String stickerTitle = this.getStickerTitle(position);
        // An order of 2 routes the sticker to the tattoo path, with the model's selected flag
        // passed as the draw mode. Every other order is placed as a normal sticker at the model's
        // scale.
        if (stickerModel.getOrder() == 2) {
            this.applyTattooSticker(stickerModel.resolveUri(this.context), stickerModel.isSelected());
        }
        else {
            this.addStickerItem(stickerTitle, stickerModel.resolveUri(this.context), stickerModel.getScale());
        }
    }
    
    /**
     * The new item is returned whether or not it loaded. Only a loaded item is added to the
     * holder, selected, and marked as a change to the main item.
     */
    protected EmojiItem2 addStickerItem(final String title, final Uri uri, final float scale) {
        LogUtils.log("TesterLog-Sticker", "点击选取贴纸:" + title);
        final EmojiItem2 emojiItem2 = new EmojiItem2();
        final Rect gridRect = PhotoGridManager.getGridRect();
        emojiItem2.setLayoutWidth(gridRect.width());
        emojiItem2.setLayoutHeight(gridRect.height());
        if (uri != null && emojiItem2.loadSticker(uri, scale)) {
            emojiItem2.saveState();
            ItemHolder.getInstance().addItem(emojiItem2);
            // Deselecting everything first leaves the new sticker as the only selected item.
            ItemHolder.getInstance().deselectAll();
            ItemHolder.getInstance().selectItem(emojiItem2);
            // Stickers from the panel whose log tag is "TwitterStickerPanel" are not added to the
            // recent list.
            if (!TextUtils.equals(this.getLogTag(), "TwitterStickerPanel")) {
                StickerHandler.addRecentUri(uri);
            }
            ItemUtils.setMainItemDirty(true);
            this.refreshEditView();
        }
        return emojiItem2;
    }
    
    /**
     * Redraws whichever view onCreateView captured. When neither was captured, nothing happens.
     */
    public void refreshEditView() {
        if (this.activity instanceof ImageFreeActivity && this.freeItemView != null) {
            this.freeItemView.invalidate();
        }
        if (this.editLayoutView != null) {
            this.editLayoutView.invalidateViews(15);
        }
    }
}
