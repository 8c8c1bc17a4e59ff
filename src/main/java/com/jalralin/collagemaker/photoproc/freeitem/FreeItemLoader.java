/*
 * Builds the free-form collage canvas for a list of photo states and loads a bitmap for each photo
 * on a thread pool. startLoading runs the steps in a fixed order: size the canvas from the screen
 * and the stored canvas scale, create the background view, fit saved text and emoji items to the
 * new canvas size, create one FreeItem and one FreeBitmapEntry per photo, then queue a
 * ProgressTask per entry. checkLoadCount counts completions against totalCount and posts message 3
 * to the FreeHandler when they match; failures post message 4. attachToLayout then gives each free
 * item the bitmap of the entry at the same index and inserts the canvas into a host layout. Shared
 * state lives in the ItemHolder, FreeItemManager and PhotoGridManager singletons and in
 * Preferences.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * 列表选择照片后，加载照片的类
 * 
 */
public class FreeItemLoader
{
    private final static String TAG = "FreeItemLoader";
    // 照片源
    private ArrayList<FreeItemState> imageSources;
    /**
     * One entry per free item, in the same order as ItemUtils.getFreeItems(); attachToLayout pairs
     * them by index.
     */
    private ArrayList<FreeBitmapEntry> bitmapEntries = new ArrayList<FreeBitmapEntry>();
    FreeBackgroundController backgroundController;

    /**
     * When taken from FreeItemManager this is the manager's own list object, so clearing it in
     * updateItemsLayout also empties the manager's copy.
     */
    private List<GraphicItem> savedItems = new ArrayList<GraphicItem>();

    /**
     * Assigned only when the number of image sources is 1 to 15; buildFreeItems reads element 0
     * whenever it rebuilds items.
     */
    private int[] layoutXmlIds;

    private ExecutorService mThreadExecutor;
    private FreeItemView itemView;
    private FreeBackgroundView backgroundView;
    private ViewGroup canvasView;

    private LinearLayout backgroundLayout;

    private int canvasHeight;
    private int canvasWidth;

    // 所有图片加载完成后发消息到主线程
    FreeHandler handler;
    protected Activity activity;
    public RelativeLayout mergeLayout;

    /**
     * Number of loads the current batch expects; reset together with loadedCount before every
     * batch of ProgressTasks.
     */
    int totalCount;
    int loadedCount;

    /**
     * Set by release; once true, attachToLayout returns at once.
     */
    private boolean released;

    /**
     * With isNew, the ratio, canvas scale and border flag are reset and the canvas scale is
     * recomputed from the screen; otherwise it is recomputed only when getFreeFullScale returns
     * 1.0. The layout resource is chosen from the number of states passed in.
     */
    public FreeItemLoader(boolean isNew, Activity activity, ArrayList<FreeItemState> states, FreeHandler mainHandler,
            FreeItemView freeView)
    {
        this.activity = activity;
        this.imageSources = states;
        this.handler = mainHandler;
        this.itemView = freeView;

        // Pool created with the argument 5; every ProgressTask from loadBitmapAsync, refreshItem
        // and createRandomItems runs on it.
        mThreadExecutor = BackgroundTask.createExecutor(5);

        activity.getWindow().setFormat(PixelFormat.OPAQUE);
        FreeItemManager manager = FreeItemManager.getInstance();
        if (isNew)
        {
            manager.setInitialized(true);

            Preferences.setFreeRatio(activity, 1.0f);
            FreeItemManager.getInstance().setCanvasScale(1.0f);
            FreeItemManager.getInstance().setShowBorder(false);

            computeFullScale();
        }
        else
        {
            if (Preferences.getFreeFullScale(activity) == 1.0f)
            {
                computeFullScale();
            }
        }

        // Saved items from an earlier session are restored to the ItemHolder later, in
        // updateItemsLayout.
        if (manager.getSavedItems() != null)
        {
            savedItems = manager.getSavedItems();
        }

        backgroundController = manager.getBackgroundController();

        switch (imageSources.size())
        {
            case 1:
                layoutXmlIds = new int[] { R.xml.free_layout_1, };
                break;
            case 2:
                layoutXmlIds = new int[] { R.xml.free_layout_2, };
                break;
            case 3:
                layoutXmlIds = new int[] { R.xml.free_layout_3, };
                break;
            case 4:
                layoutXmlIds = new int[] { R.xml.free_layout_4, };
                break;
            case 5:
                layoutXmlIds = new int[] { R.xml.free_layout_5, };
                break;
            case 6:
                layoutXmlIds = new int[] { R.xml.free_layout_6, };
                break;
            case 7:
                layoutXmlIds = new int[] { R.xml.free_layout_7, };
                break;
            case 8:
                layoutXmlIds = new int[] { R.xml.free_layout_8, };
                break;
            case 9:
                layoutXmlIds = new int[] { R.xml.free_layout_9, };
                break;
            case 10:
                layoutXmlIds = new int[] { R.xml.free_layout_10, };
                break;
            case 11:
                layoutXmlIds = new int[] { R.xml.free_layout_11, };
                break;
            case 12:
                layoutXmlIds = new int[] { R.xml.free_layout_12, };
                break;
            case 13:
                layoutXmlIds = new int[] { R.xml.free_layout_13, };
                break;
            case 14:
                layoutXmlIds = new int[] { R.xml.free_layout_14, };
                break;
            case 15:
                layoutXmlIds = new int[] { R.xml.free_layout_15, };
                break;
        }
    }

    /**
     * Synchronized on the loader, the same monitor as removeEntry. The log shows the count before
     * the increment. With totalCount 3, the third call raises loadedCount to 3 and posts message
     * 3; further calls keep posting it because the test is >=.
     */
    final synchronized void checkLoadCount()
    {
        LogUtils.log(TAG, "checkCount mCurCount = " + loadedCount + ",mTotalCount = " + totalCount);
        loadedCount++;
        if (loadedCount >= totalCount)
        {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Created once per loader; it reads canvasView's layout params, so layoutCanvas must have run
     * first or canvasView is null.
     */
    private void initBackgroundView()
    {
        if (backgroundView == null)
        {
            int w = canvasView.getLayoutParams().width;
            int h = canvasView.getLayoutParams().height;

            backgroundView = new FreeBackgroundView(activity, w, h);
            backgroundController.setLayoutWidth(w);
            backgroundController.setLayoutHeight(h);
        }
    }

    /**
     * Inflates a fresh canvas view and sizes it, the item view and the merge layout to the same w
     * by h. In full-width mode the canvas takes the whole portrait screen minus the bottom margin;
     * otherwise the canvas scale, a width/height ratio, is fitted inside that area.
     */
    private void layoutCanvas()
    {
        float scale = FreeItemManager.getInstance().getCanvasScale();
        int w = 0;
        int h = 0;

        canvasHeight = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        canvasWidth = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        // Swaps the two values without a temporary so height is always the larger one, e.g. 1920
        // wide by 1080 high becomes 1080 wide by 1920 high.
        if (canvasHeight < canvasWidth)
        {
            canvasHeight = canvasHeight + canvasWidth;
            canvasWidth = canvasHeight - canvasWidth;
            canvasHeight = canvasHeight - canvasWidth;
        }
        Resources resources = activity.getResources();
        float marginBottom = resources.getDimension(R.dimen.free_canvas_margin_bottom);
        canvasHeight = (int) (canvasHeight - marginBottom);
        if (FreeItemManager.getInstance().isFullWidth())
        {
            w = canvasWidth;
            h = canvasHeight;
        }
        else
        {
            // Screen area wider than the target ratio, so height limits the size. E.g. area
            // 1080x1800 (ratio 0.6) with scale 0.5625 gives w = 1012, h = 1800; with scale 1.0 the
            // else branch gives w = 1080, h = 1080.
            if (scale < (float) canvasWidth / canvasHeight)
            {
                w = (int) (canvasHeight * scale);
                h = canvasHeight;
            }
            else
            {
                w = canvasWidth;
                h = (int) ((float) w / scale);
            }
        }
        canvasView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.canvas_free, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        layoutParams.width = w;
        layoutParams.height = h;
        canvasView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams itemsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemsParams.width = w;
        itemsParams.height = h;

        
        // The grid manager gets the same size as the canvas so item layout matches what is drawn.
        if (itemView != null)
        {
            itemView.setLayoutParams(itemsParams);
            // 初始化图片管理器
            PhotoGridManager
                    .getInstance(activity)
                    .updateGridSize(w, h);
        }

        mergeLayout = (RelativeLayout) canvasView.findViewById(R.id.merger_lo);
        ViewGroup.LayoutParams mergeParams = mergeLayout.getLayoutParams();
        mergeParams.width = w;
        mergeParams.height = h;
        mergeLayout.setLayoutParams(mergeParams);
        // Any views left from an earlier pass are cleared; attachToLayout adds the item view back.
        mergeLayout.removeAllViews();

        backgroundLayout = (LinearLayout) canvasView.findViewById(R.id.background_changer);
        backgroundLayout.removeAllViews();
    }

    /**
     * Recycles every entry's bitmap, nulls the reference so nothing keeps a recycled bitmap, then
     * empties the list; the list itself is the lock.
     */
    private void recycleBitmaps()
    {
        if (bitmapEntries != null)
        {
            synchronized (bitmapEntries)
            {
                for (FreeBitmapEntry entry : bitmapEntries)
                {
                    if (entry != null)
                    {
                        if (entry.bitmap != null && !entry.bitmap.isRecycled())
                        {
                            entry.bitmap.recycle();
                        }
                        entry.bitmap = null;
                    }
                }
                bitmapEntries.clear();
            }
        }
    }

    /**
     * Derives the screen's width/height ratio in portrait minus the bottom margin, stores it as
     * FreeFullScale and snaps the canvas scale to the next preset ratio at or above it. E.g. 1080
     * wide and 1800 high after the margin gives 0.6, which falls in (0.5625, 0.6] and selects 0.6;
     * anything at or below 0.5625 selects 0.5625.
     */
    private void computeFullScale()
    {
        canvasHeight = activity.getResources().getDisplayMetrics().heightPixels;
        canvasWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (canvasHeight < canvasWidth)
        {
            canvasHeight = canvasHeight + canvasWidth;
            canvasWidth = canvasHeight - canvasWidth;
            canvasHeight = canvasHeight - canvasWidth;
        }
        Resources resources = activity.getResources();
        float marginBottom = resources.getDimension(R.dimen.free_canvas_margin_bottom);
        canvasHeight = (int) (canvasHeight - marginBottom);
        float fullScale = 1.0f * canvasWidth / canvasHeight;
        Preferences.getPreferences(activity).edit().putFloat("FreeFullScale", fullScale)
                .apply();
        // A ratio above 1.0 matches no branch and keeps this default of 1.0.
        float scale = 1.0f;

        if (0.75f < fullScale && fullScale <= 1.0f)
        {
            scale = 1.0f;
        }
        else if (0.714285714f < fullScale && fullScale <= 0.75f)
        {
            scale = 0.75f;
        }
        else if (0.66666667f < fullScale && fullScale <= 0.714285714f)
        {
            scale = 0.714285714f;
        }
        else if (0.6f < fullScale && fullScale <= 0.66666667f)
        {
            scale = 0.66666667f;
        }
        else if (0.5625f < fullScale && fullScale <= 0.6f)
        {
            scale = 0.6f;
        }
        else if (fullScale <= 0.5625f)
        {
            scale = 0.5625f;
        }

        FreeItemManager.getInstance().setCanvasScale(scale);
    }

    // 开始加载解码
    public void startLoading()
    {
        // Each step needs the one before it: initBackgroundView and updateItemsLayout read
        // canvasView's size, and loadFreeBitmaps counts the entries that buildFreeItems adds. Any
        // Throwable, OutOfMemoryError included, is reported as message 4.
        try
        {
            // 初始化进度10%
            handler.updateProcess(10, 0);
            // 显示画布
            layoutCanvas();
            handler.updateProcess(12, 0);
            // 显示背景
            initBackgroundView();
            handler.updateProcess(20, 0);
            // 显示Item
            updateItemsLayout();
            handler.updateProcess(30, 0);
            buildFreeItems();
            // 进程35%
            handler.updateProcess(35, 0);
            // 后台线程生成Bitmap
            loadFreeBitmaps(35);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            LogUtils.log(TAG, "startThread error : " + e);
            handler.sendEmptyMessage(4);
        }
    }

    public void invalidateBackground()
    {
        if (backgroundView != null)
            backgroundView.invalidate();
    }

    /**
     * Restores saved items into the ItemHolder only when it holds none, then clears the saved list
     * in either case. Text and emoji items are first pulled back inside their old layout bounds by
     * their rotate handle, then moved so the handle keeps its relative position on the new canvas.
     */
    public void updateItemsLayout()
    {
        if (savedItems != null && savedItems.size() > 0)
        {
            // An ItemHolder that already has items wins; the saved items are dropped rather than
            // added twice.
            if (ItemHolder.getInstance().items.size() == 0)
            {
                for (GraphicItem item : savedItems)
                {
                    item.selected = false;
                    ItemHolder.getInstance().addItem(item);
                }
            }

            savedItems.clear();
        }

        int i = 0;
        for (GraphicItem item : ItemHolder.getInstance().items)
        {
            if (item instanceof TextItem||item instanceof EmojiItem2)
            {
                float dx = 0;
                float dy = 0;

                float rx = item.getRotateHandleX();
                float ry = item.getRotateHandleY();

                // Each check translates by exactly the overshoot, e.g. a handle at x = -15 moves
                // right by 15 and lands on the left edge.
                if (rx < 0)
                {
                    dx = -rx;
                    item.translate(dx, 0);
                }

                if (rx > item.getLayoutWidth())
                {
                    dx = item.getLayoutWidth() - rx;
                    item.translate(dx, 0);
                }

                if (ry < 0)
                {
                    dy = -ry;
                    item.translate(0, dy);
                }

                if (ry > item.getLayoutHeight())
                {
                    dy = item.getLayoutHeight() - ry;
                    item.translate(0, dy);
                }

                rx = item.getRotateHandleX();
                ry = item.getRotateHandleY();

                // Ratio of new canvas size to the item's old layout size; the handle moves by its
                // position times (ratio - 1). E.g. handle x 100, old width 500, new width 1000: sw
                // = 2, dx = 100, so the handle ends at 200.
                float sw = (float) canvasView.getLayoutParams().width / item.getLayoutWidth();
                float sh = (float) canvasView.getLayoutParams().height / item.getLayoutHeight();

                dx = rx * (sw - 1.0f);
                dy = ry * (sh - 1.0f);
                item.setLayoutWidth(canvasView.getLayoutParams().width);
                item.setLayoutHeight(canvasView.getLayoutParams().height);

                if (item instanceof TextItem)
                {
                    TextItem textItem = (TextItem) item;
                    // Fixed-width text is rebuilt for the new layout size instead of being
                    // translated.
                    if (textItem.isFixedWidth())
                    {
                        textItem.rebuildLayouts();
                    }
                    else
                    {
                        item.translate(dx, dy);
                    }
                }
                else
                {
                    item.translate(dx, dy);
                }
            }

            // Progress is reported for every item, not only the adjusted ones, so it starts at 21
            // and climbs by one per item.
            handler.updateProcess(21 + i, 0);
            i++;
        }
    }

    public void setImageSources(ArrayList<FreeItemState> states)
    {
        this.imageSources = states;
    }

    /**
     * Posts message 15, then message 7 carrying the status in arg1; the background setters use
     * this with 181 or 182 after running out of memory.
     */
    public void sendStatus(int status)
    {
        handler.sendEmptyMessage(15);
        Message message = Message.obtain();
        message.what = 7;
        message.arg1 = status;
        handler.sendMessage(message);
    }

    /**
     * Appends the current ItemHolder items to the saved list and hands that list to
     * FreeItemManager; nothing happens when no item view was given. Items already in the list are
     * not checked for, so repeated calls can add them again.
     */
    public void cacheCurrentItems()
    {
        if (itemView != null)
        {
            if (savedItems == null)
            {
                savedItems = new ArrayList<GraphicItem>();
            }

            savedItems.addAll(ItemHolder.getInstance().items);
            FreeItemManager.getInstance().setSavedItems(savedItems);
        }
    }

    /**
     * All entries share the same starting progress value. With no entries, a dirty background is
     * refreshed and completion is posted at once, since no task would ever reach checkLoadCount.
     */
    public void loadFreeBitmaps(int progress)
    {
        try
        {
            totalCount = bitmapEntries.size();
            loadedCount = 0;

            // 没有新建Item，直接触发结束
            if (totalCount == 0)
            {
                if (backgroundController != null && backgroundController.isDirty())
                {
                    backgroundController.updateBackground();
                }
                handler.sendEmptyMessage(3);
            }
            else
            {
                for (FreeBitmapEntry entry : bitmapEntries)
                {
                    loadBitmapAsync(entry, progress);
                }
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            LogUtils.log(TAG, "loadFreeBitmaps error : " + e);
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Free items are rebuilt only when their count differs from the number of image sources;
     * otherwise the existing items are kept. In both cases one bitmap entry is then added per free
     * item, and each source slot is overwritten with its item's current state.
     */
    public void buildFreeItems()
    {
        int i = 0;

        // 数量不一致时
        if (ItemUtils.getFreeItems().size() != imageSources.size())
        {
            ItemHolder.getInstance().deleteFreeItems();

            if (imageSources.size() != 0)
            {
                // Positions come from the layout XML chosen in the constructor, one
                // FreeLayoutParams per source.
                FreeLayoutParams[] layoutParams = FreeItemUtils.createLayoutParams(activity, layoutXmlIds[0],
                        imageSources.size());

                boolean showBorder = FreeItemManager.getInstance().isBorderShown();

                for (i = 0; i < imageSources.size(); i++)
                {
                    FreeItem item = new FreeItem();
                    item.setShowBorder(showBorder);
                    item.viewWidth = canvasView.getLayoutParams().width;
                    item.viewHeight = canvasView.getLayoutParams().height;
                    FreeLayoutParams param = layoutParams[i];
                    item.setAnchor(param);
                    item.setState(imageSources.get(i));
                    // The layout offset shifts the item diagonally, the same amount on both axes.
                    item.translateX += param.offset;
                    item.translateY += param.offset;
                    // A lastScale of -1 makes attachToLayout take the computed scale as is instead
                    // of rescaling a previous one.
                    item.lastScale = -1;

                    ItemHolder.getInstance().addItem(item);
                }
            }

            // 调整item显示层以放在文字的下面
            ItemHolder holder = ItemHolder.getInstance();
            // 先移除再添加
            holder.items.removeAll(holder.shapeItems);
            holder.items.addAll(holder.shapeItems);
            holder.items.removeAll(holder.textItems);
            holder.items.addAll(holder.textItems);

            holder.deselectAll();
        }

        // imageSources.set needs the source list to be at least as long as the free item list.
        for (i = 0; i < ItemUtils.getFreeItems().size(); i++)
        {
            FreeItem item = ItemUtils.getFreeItems().get(i);
            imageSources.set(i, item.getState());
            // Both size bounds use canvasWidth, so every decode is bounded by a square of the
            // canvas width.
            FreeBitmapEntry entry = new FreeBitmapEntry(canvasWidth, canvasWidth, item);
            bitmapEntries.add(entry);
        }

        // Throws if there are no free items and the background has no item to blur yet.
        if (backgroundController.getSelectedItem() == null)
        {
            backgroundController.setFreeItem(ItemUtils.getFreeItems().get(0));
        }
    }

    /**
     * set background color to background
     * 
     * @param color
     */
    public void setBackgroundColor(int color)
    {
        // A color of -1 selects mode 4; every other color selects mode 1. The color is also saved
        // as FreeBgColor.
        int type = 1;
        if (color == -1)
            type = 4;

        try
        {
            backgroundController.setBackgroundMode(type);
            backgroundController.setBackgroundColor(color);
            Preferences.getPreferences(activity).edit()
                    .putInt("FreeBgColor", color).apply();
            backgroundController.updateBackground();
            invalidateBackground();
        }
        catch (OutOfMemoryError error)
        {
            error.printStackTrace();
            sendStatus(181);
        }
    }

    /**
     * Gives each free item the bitmap from the entry at the same index, recomputing its base scale
     * and offsets for the current canvas size, then moves the item view into the merge layout and
     * the canvas into the given layout. Entries whose bitmap is still null are skipped.
     */
    public void attachToLayout(RelativeLayout layout)
    {
        if (released)
        {
            return;
        }

        if (backgroundView != null)
        {
            if (backgroundLayout != null)
            {
                // The background view is added only while the holder is empty; its old parent, if
                // any, is emptied first because a view cannot have two parents.
                if (backgroundLayout.getChildCount() == 0)
                {
                    backgroundLayout.removeAllViews();
                    // 避免重复添加，因此先删除自己已存在的子控件
                    ViewGroup p = (ViewGroup) backgroundView.getParent();
                    if (p != null)
                        p.removeAllViews();

                    backgroundLayout.addView(backgroundView);
                }
            }
        }

        int w = canvasView.getLayoutParams().width;
        int h = canvasView.getLayoutParams().height;

        for (int i = 0; i < ItemUtils.getFreeItems().size(); i++)
        {
            FreeItem item = ItemUtils.getFreeItems().get(i);
            Bitmap b = bitmapEntries.get(i).bitmap;
            if (b != null)
            {
                FreeItemState imageSource = item.getState();
                // 更新显示层
                item.layerIndex = bitmapEntries.get(i).layerIndex;
                // 初始化shadow
                if (item.getNinePatch() == null)
                {
                    item.setNinePatch((NinePatchDrawable) activity.getResources().getDrawable(R.drawable.shadow));
                }

                // An enabled state marks a new image: it is cleared and lastScale reset so the
                // scale below replaces the old one.
                if (imageSource.isEnabled())
                {
                    imageSource.setEnabled(false);
                    item.lastScale = -1;
                }

                // 更新基础缩放
                float scale = 0;
                // Fits the bitmap's dominant side to the canvas times borderRatio, then enlarges
                // by a tenth of its aspect ratio. E.g. canvas 1080x1080, bitmap 800x1200,
                // borderRatio 0.5, border 0: 1.5 > 1, so scale = 1080 * 0.5 / 1200 = 0.45, times
                // 1.15 = 0.5175.
                if (((float) b.getHeight() / b.getWidth()) > ((float) h / w))
                {
                    scale = (h * item.getAnchor().borderRatio / (b.getHeight() + item.getBorderWidth()));
                    scale *= (1.0f * b.getHeight() / b.getWidth()) / 10 + 1.0f;
                }
                else
                {
                    scale = (w * item.getAnchor().borderRatio / (b.getWidth() + item.getBorderWidth()));
                    scale *= (1.0f * b.getWidth() / b.getHeight()) / 10 + 1.0f;
                }

                if (item.lastScale == -1)
                {
                    item.scale = scale;
                }
                else
                {
                    // Keeps any zoom applied since the last pass: e.g. scale 0.9 with lastScale
                    // 0.45 and new base 0.5175 becomes 1.035.
                    item.scale = item.scale * (scale / item.lastScale);
                }
                item.lastScale = scale;

                // 调整偏移
                float dx = (1.0f * w / item.viewWidth);
                float dy = (1.0f * h / item.viewHeight);
                dx = dx * item.baseOffsetX;
                dy = dy * item.baseOffsetY;
                item.baseOffsetX = 0;
                item.baseOffsetY = 0;
                item.translateBy(dx, dy);
                item.viewWidth = w;
                item.viewHeight = h;

                item.setBitmapWithSource(b, bitmapEntries.get(i).sourceIndex, false);
            }
        }

        invalidateBackground();

        ViewGroup p = (ViewGroup) itemView.getParent();
        if (p != null)
            p.removeAllViews();

        // Without a merge layout (layoutCanvas not run) the item view stays detached and the host
        // layout is left unchanged.
        if (mergeLayout == null)
        {
            return;
        }

        mergeLayout.addView(itemView);

        // The host layout's params are cast to FrameLayout.LayoutParams, so its parent must be a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.width = FrameLayout.LayoutParams.FILL_PARENT;
        params.height = FrameLayout.LayoutParams.FILL_PARENT;
        layout.setLayoutParams(params);
        layout.removeAllViews();
        layout.addView(canvasView);
    }

    /**
     * Recycles the bitmap of every entry holding this exact state object (identity, not equals),
     * but removes only the last matching entry from the list.
     */
    public void releaseBitmapFor(FreeItemState state)
    {
        int foundIndex = -1;

        for (int i = 0; i < bitmapEntries.size(); i++)
        {
            FreeBitmapEntry entry = bitmapEntries.get(i);

            if (entry.state == state)
            {
                if (entry.bitmap != null && !entry.bitmap.isRecycled())
                {
                    entry.bitmap.recycle();
                }

                entry.bitmap = null;
                foundIndex = i;
            }
        }

        if (foundIndex != -1)
        {
            bitmapEntries.remove(foundIndex);
        }
    }

    public void setBackgroundImage(int type, Uri uri)
    {
        try
        {
            backgroundController.setBackgroundMode(type);
            backgroundController.setImageUri(uri);
            Preferences.setFreeBgPatternUri(activity, uri);
            backgroundController.updateBackground();
            invalidateBackground();
        }
        catch (OutOfMemoryError error)
        {
            error.printStackTrace();
            sendStatus(182);
        }
    }

    public void setBackgroundGradient(int position, Drawable d)
    {
        int type = 8;

        try
        {
            backgroundController.setBackgroundMode(type);
            backgroundController.setGradientPosition(position);
            backgroundController.setDrawable(d);
            Preferences
                    .getPreferences(activity)
                    .edit()
                    .putInt("FreeBgGradientPosition",
                            position).apply();
            backgroundController.updateBackground();
            invalidateBackground();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            sendStatus(182);
        }
    }

    /**
     * With no entries yet this runs the whole startLoading sequence; otherwise only the first
     * entry for this item's state is reloaded, with the counters reset so a single completion
     * finishes the batch.
     */
    public void refreshItem(FreeItem item)
    {

        if (bitmapEntries.size() == 0)
        {
            startLoading();
        }
        else
        {
            for (FreeBitmapEntry entry : bitmapEntries)
            {
                if (entry != null && entry.state == item.getState())
                {
                    itemView.invalidate();
                    totalCount = 1;
                    loadedCount = 0;

                    mThreadExecutor.execute(new ProgressTask(this, entry, 0));

                    break;
                }
            }
        }
    }

    private void loadBitmapAsync(FreeBitmapEntry entry, int progress)
    {
        mThreadExecutor.execute(new ProgressTask(this, entry, progress));
    }

    public void onPause()
    {

    }

    public void onResume()
    {

    }

    /**
     * Synchronized with checkLoadCount. Removes by identity the first match from the entries, the
     * sources and the free items, then the entry's layer from FreeItemManager.
     */
    synchronized void removeEntry(FreeBitmapEntry entry)
    {
        for (Iterator<FreeBitmapEntry> it = bitmapEntries.iterator(); it.hasNext();)
        {
            if (it.next() == entry)
            {
                it.remove();
                break;
            }
        }

        for (Iterator<FreeItemState> it = imageSources.iterator(); it.hasNext();)
        {
            if (it.next() == entry.state)
            {
                it.remove();
                break;
            }
        }

        for (Iterator<FreeItem> it = ItemUtils.getFreeItems().iterator(); it.hasNext();)
        {
            FreeItem item = it.next();

            if (item.getState() == entry.state)
            {
                it.remove();
                break;
            }
        }

        FreeItemManager.getInstance().removeLayer(entry.layerIndex);
    }

    /**
     * Marking released first makes later attachToLayout calls return at once; bitmaps are recycled
     * after the canvas children are removed.
     */
    public void release()
    {
        released = true;

        if (canvasView != null)
        {
            canvasView.removeAllViews();
        }

        recycleBitmaps();
    }

    /**
     * Adds an item for each state beside the ones already there, randomly placed: centre at 30 to
     * 70 percent, size 40 to 50 percent, offset from -10 to 10. canvasView must already be laid out.
     */
    public void createRandomItems(ArrayList<FreeItemState> states)
    {
        try
        {
            // The counters are reset before tasks start so completions count against this batch of
            // states.
            ItemUtils.clearItemsAndHolder();
            boolean showBorder = FreeItemManager.getInstance().isBorderShown();

            totalCount = states.size();
            loadedCount = 0;

            for (int i = 0; i < states.size(); i++)
            {
                FreeLayoutParams param = new FreeLayoutParams();
                param.ratioX = (float) android.support.design.a.b_2.randomInt(30, 70) / 100;
                param.ratioY = (float) android.support.design.a.b_2.randomInt(30, 70) / 100;
                param.borderRatio = (float) android.support.design.a.b_2.randomInt(40, 50) / 100;
                // Math.random() is in [0, 1), so the offset is in (-10, 10] after truncation
                // toward zero; e.g. 0.9 gives 10 - 18 = -8.
                param.offset = (int) (10 - Math.random() * 20);

                FreeItem item = new FreeItem();
                item.setShowBorder(showBorder);
                item.viewWidth = canvasView.getLayoutParams().width;
                item.viewHeight = canvasView.getLayoutParams().height;

                item.setAnchor(param);
                item.setState(states.get(i));
                item.translateX += param.offset;
                item.translateY += param.offset;
                item.lastScale = -1;

                ItemHolder.getInstance().addItem(item);

                FreeBitmapEntry entry = new FreeBitmapEntry(canvasWidth, canvasWidth, item);
                bitmapEntries.add(entry);
                // Each item's load starts as soon as its entry is added, not after the loop; only
                // Exceptions are caught here, so Errors propagate.
                mThreadExecutor.execute(new ProgressTask(this, entry, 0));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(4);
        }
    }
}
