package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the free-layout session that outlives the editor screen: the photo paths and their
 * item states, the canvas ratio, the border switch, the items cached while the canvas is rebuilt
 * and the background.
 */
public class FreeItemManager {
    private static FreeItemManager instance;

    private ArrayList<String> filePaths;
    private ArrayList<FreeItemState> itemStates;
    private int itemCount;
    private boolean initialized;
    private boolean restoring;
    private boolean defaultRatio;
    private float canvasScale = 1.0f;
    private boolean showBorder;
    private List<GraphicItem> savedItems;
    private FreeBackgroundController backgroundController;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized FreeItemManager getInstance() {
        if (instance == null) {
            instance = new FreeItemManager();
        }
        return instance;
    }

    /**
     * Ends the session; the next getInstance starts a new one.
     */
    public static synchronized void reset() {
        // References already taken keep the old session, background controller included.
        instance = null;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void addFilePaths(List<String> paths) {
        if (filePaths == null) {
            // Created on first add, so callers may start from a null list.
            filePaths = new ArrayList<>();
        }
        filePaths.addAll(paths);
        // itemCount is recounted only by add and remove; setFilePaths leaves it as it was.
        itemCount = filePaths.size();
    }

    public void removeFilePath(String path) {
        if (filePaths != null) {
            // List.remove(Object) drops only the first equal path, so a duplicated photo keeps its
            // other entries.
            filePaths.remove(path);
            itemCount = filePaths.size();
        }
    }

    /**
     * Drops the photo at this position, which is also its place in the path list.
     */
    public void removeLayer(int index) {
        // An out-of-range index is ignored.
        if (filePaths != null && index >= 0 && index < filePaths.size()) {
            filePaths.remove(index);
            itemCount = filePaths.size();
        }
    }

    public ArrayList<FreeItemState> getItemStates() {
        return itemStates;
    }

    public void setItemStates(ArrayList<FreeItemState> itemStates) {
        this.itemStates = itemStates;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean hasSavedState() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**
     * 1 while a saved session is being restored, 0 otherwise.
     */
    public int getMode() {
        return restoring ? 1 : 0;
    }

    /**
     * Forgets the cached items and the restore flag; paths and states stay.
     */
    public void resetState() {
        // The background controller and canvas ratio also survive; only reset() drops them.
        savedItems = null;
        restoring = false;
        initialized = false;
    }

    public void setDefaultRatio(boolean defaultRatio) {
        this.defaultRatio = defaultRatio;
    }

    public boolean isOriginalRatio() {
        return defaultRatio;
    }

    /**
     * With the original ratio the canvas fills the whole editing area.
     */
    public boolean isFullWidth() {
        return defaultRatio;
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    public void setCanvasScale(float canvasScale) {
        this.canvasScale = canvasScale;
    }

    public float getRatio() {
        return canvasScale;
    }

    public boolean isBorderShown() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        // Only items that exist now are updated; items made later do not get the setting from
        // here.
        for (FreeItem item : ItemUtils.getFreeItems()) {
            item.setShowBorder(showBorder);
        }
    }

    public List<GraphicItem> getSavedItems() {
        return savedItems;
    }

    public void setSavedItems(List<GraphicItem> savedItems) {
        this.savedItems = savedItems;
    }

    public synchronized FreeBackgroundController getBackgroundController() {
        // Made lazily, so the first draw after a reset reads the Free preferences again.
        if (backgroundController == null) {
            backgroundController = new FreeBackgroundController();
        }
        return backgroundController;
    }
}
