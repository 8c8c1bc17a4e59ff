/*
 * Process-wide singleton holding every graphic item of the editor. It keeps one ordered list,
 * items, plus side lists per kind and single slots for the grid container, the translucent
 * priority item and the doodle item. addItem and deleteItem keep the side lists, slots and items
 * in step, and both mark the main item dirty. Selection is an index into items, but a non-null
 * priorityItem always wins in getCurrentItem. deleteItem, deleteFreeItems and moveItemToTop
 * re-derive selectedIndex so it keeps pointing at the same object after the list changes.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.adjust.ItemStickerHelper;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemHolder {

    private static ItemHolder instance;

    /**
     * -1 means no selection; any other value is read as an index into items, range-checked on
     * read.
     */
    public int selectedIndex = -1;
    /**
     * Grid containers are inserted at the front; moveItemToTop moves an item to the end.
     */
    public List<GraphicItem> items;
    public GraphicItem mainItem;
    /**
     * addItem stores a TranslucentImageItem only here, not in items, and getCurrentItem returns it
     * whenever it is set.
     */
    public GraphicItem priorityItem;
    public GraphicItem auxItem;
    public List<GraphicItem> textItems;
    public List<GraphicItem> shapeItems;
    public List<FreeItem> freeItems;
    public List<GraphicItem> stickerItems;
    public GraphicItem pendingItem;

    private ItemHolder() {
        items = new ArrayList<GraphicItem>();
        textItems = new ArrayList<GraphicItem>();
        shapeItems = new ArrayList<GraphicItem>();
        freeItems = new ArrayList<FreeItem>();
        stickerItems = new ArrayList<GraphicItem>();
    }

    /**
     * Lazily creates the instance on first call; the null check is repeated inside the lock so two
     * threads that both pass the outer check still create only one.
     */
    public static ItemHolder getInstance() {
        if (instance == null) {
            synchronized (ItemHolder.class) {
                if (instance == null) {
                    instance = new ItemHolder();
                    LogUtils.log("ItemHolder", "getInstance");
                }
            }
        }
        return instance;
    }

    public void addItem(GraphicItem item) {
        // This chain files the item into at most one side list or slot; EmojiItem2 is tested
        // before EmojiItem, so an item matching both lands only in shapeItems.
        if (item instanceof TextItem) {
            textItems.add(item);
        } else if (item instanceof EmojiItem2) {
            shapeItems.add(item);
        } else if (item instanceof EmojiItem) {
            stickerItems.add(item);
        } else if (item instanceof DoodleItem) {
            auxItem = item;
        } else if (item instanceof FreeItem) {
            freeItems.add((FreeItem) item);
        }
        // This second chain decides placement in items. A grid container becomes mainItem and goes
        // to index 0, or to index 1 when index 0 already holds a container: [G1, T] plus G2 gives
        // [G1, G2, T]. A TranslucentImageItem only fills priorityItem. Everything else is
        // appended.
        if (item instanceof GridContainerItem) {
            mainItem = item;
            if (items.size() >= 1 && items.get(0) instanceof GridContainerItem) {
                items.add(1, item);
            } else {
                items.add(0, item);
            }
        } else if (item instanceof TranslucentImageItem) {
            priorityItem = item;
        } else {
            items.add(item);
        }
        ItemUtils.setMainItemDirty(true);
    }

    public void deselectAll() {
        selectedIndex = -1;
        for (final GraphicItem item : items) {
            item.setSelected(false);
        }
        // mainItem is cast here, so it must be a GridContainerItem or null.
        final GridContainerItem mainItem = (GridContainerItem) this.mainItem;
        if (null != mainItem) {
            mainItem.resetSelectedIndex();
        }
    }

    public void deleteItem(GraphicItem item) {
        LogUtils.log("ItemHolder", "deleteItem:" + item);
        // The current item is captured before anything is removed, so the identity test below
        // still sees the old selection.
        GraphicItem current = getCurrentItem();
        // Only the first matching branch runs; a grid cell is removed from the container itself
        // rather than from a side list.
        if (ItemUtils.isTextItem(item)) {
            textItems.remove(item);
        } else if (item instanceof EmojiItem2) {
            shapeItems.remove(item);
        } else if (item instanceof FreeItem) {
            freeItems.remove(item);
        } else if (item instanceof EmojiItem) {
            stickerItems.remove(item);
        } else if (item instanceof TranslucentImageItem) {
            priorityItem = null;
        } else if (ItemUtils.isAuxItem(item)) {
            auxItem = null;
        } else if (item instanceof GridImageItem && ItemUtils.isMainItem(mainItem)) {
            ((GridContainerItem) mainItem).removeItem(item);
        }
        // Removing an item below the selection shifts selectedIndex down so it keeps referring to
        // the same item.
        int removedIndex = items.indexOf(item);
        // Deleting the current item clears the selection instead of shifting it.
        if (item == current) {
            selectedIndex = -1;
        } else if (removedIndex != -1 && removedIndex < selectedIndex) {
            selectedIndex--;
        }
        items.remove(item);
        ItemUtils.setMainItemDirty(true);
    }

    public GridImageItem getSelectedImageItem() {
        final GraphicItem static_item = getCurrentItem();
        // Yields the container's selected cell only when the current item is the grid container;
        // otherwise null.
        return ((null != static_item && static_item instanceof GridContainerItem) ? ((GridContainerItem) static_item).getSelectedItem() : null);
    }

    public GraphicItem getCurrentItem() {
        GraphicItem item = null;
        // priorityItem overrides selectedIndex; the range check turns a stale index into null,
        // e.g. selectedIndex 5 with 3 items.
        if (null != priorityItem) {
            item = priorityItem;
        } else if (-1 != selectedIndex && 0 <= selectedIndex && selectedIndex < items.size()) {
            item = items.get(selectedIndex);
        }
        return item;
    }

    public TextItem getSelectedTextItem() {
        final GraphicItem static_item = getCurrentItem();
        return ((null != static_item && static_item instanceof TextItem) ? (TextItem) static_item : null);
    }

    public void clearStickerItems() {
        // Each sticker has its lock field cleared and its second lock set before the list is
        // emptied; the stickers themselves stay in items.
        for (GraphicItem item : stickerItems) {
            if (item instanceof EmojiItem) {
                item.locked = false;
                ((EmojiItem) item).setLocked2(true);
            }
        }
        stickerItems.clear();
    }

    public void moveItemToTop(GraphicItem item) {
        // Nothing moves for a null item, or when the current selection is the grid container or
        // the priority item; the check looks at the current item, not the argument.
        if (!(item != null)) {
            return;
        }
        GraphicItem currentItem = getCurrentItem();
        if (ItemUtils.isMainItem(currentItem)) {
            return;
        }
        if (currentItem instanceof TranslucentImageItem) {
            return;
        }
        // Remove-then-append moves the item to the end and selects it: [G, T1, T2] with T1 gives
        // [G, T2, T1] and selectedIndex 2. An item not yet in the list is simply appended.
        items.remove(item);
        items.add(item);
        selectedIndex = items.size() - 1;
    }

    public void selectItem(GraphicItem item) {
        // Matching is by identity; if the item is absent, every item is deselected but
        // selectedIndex keeps its old value.
        for (final GraphicItem i : items) {
            if (i == item) {
                i.setSelected(true);
                int index = items.indexOf(i);
                selectedIndex = index;
            } else {
                i.setSelected(false);
            }
        }
    }

    public void clearItems() {
        LogUtils.log("ItemHolder", "clearItems");
        // Items are refreshed before the lists are emptied; afterwards the shared sticker bitmap
        // cache is recycled and both sticker caches are cleared. priorityItem and pendingItem keep
        // their values.
        for (GraphicItem i : items) {
            i.refresh();
        }
        Iterator<Map.Entry<String, Bitmap>> iterator = ItemStickerHelper.bitmapCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next().getValue();
            if (CollageUtils.isBitmapValid(bitmap)) {
                bitmap.recycle();
            }
        }
        ItemStickerHelper.bitmapCache.clear();
        ItemStickerHelper.optionsCache.clear();
        LogUtils.log("ItemStickerHelper", "Sticker Bitmap Cache destroy");
        items.clear();
        textItems.clear();
        shapeItems.clear();
        freeItems.clear();
        stickerItems.clear();
        selectedIndex = -1;
        auxItem = null;
        mainItem = null;
    }

    public void deleteFreeItems() {
        LogUtils.log("ItemHolder", "deleteFreeItems");
        GraphicItem currentItem = getCurrentItem();
        // If the current item is a free item, the selection is dropped before removal.
        for (GraphicItem item : freeItems) {
            if (item == currentItem) {
                selectedIndex = -1;
                break;
            }
        }
        // The selected object is remembered and looked up again after removal, so indices shift
        // correctly: [G, F, T] with T selected becomes [G, T] with selectedIndex 1.
        GraphicItem selectedItem = (0 <= selectedIndex && selectedIndex < items.size()) ? items.get(selectedIndex) : null;
        items.removeAll(freeItems);
        selectedIndex = (null != selectedItem) ? items.indexOf(selectedItem) : -1;
        freeItems.clear();
    }

    public void setShapeLock(boolean locked) {
        // Both lock setters walk items, not the side lists, so a shape or text item missing from
        // items is left untouched.
        for (GraphicItem item : items) {
            if (item instanceof EmojiItem2) {
                item.locked = locked;
            }
        }
    }

    public void setTextLock(boolean locked) {
        for (GraphicItem item : items) {
            if (item instanceof TextItem) {
                item.locked = locked;
            }
        }
    }
}
