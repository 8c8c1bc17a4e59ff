package com.jalralin.collagemaker.activity.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.activity.callback.ListCallback;
import com.jalralin.collagemaker.activity.gallery.data.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.data.ImageSaver;
import com.jalralin.collagemaker.activity.gallery.data.MediaBrowseThread;
import com.jalralin.collagemaker.activity.gallery.data.MediaThumbnailLoader;
import com.jalralin.collagemaker.activity.thumbcache.ThumbCacheManager;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ResourceItem;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class GalleryBaseGroupView extends LinearLayout implements
        FolderSelectionListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener,
        MediaBrowseThread.BrowseCallback {
    protected int layoutResId;
    protected MediaFoldersView foldersView;
    protected View headerView;
    protected ImageView arrowView;
    protected TextView folderNameView;
    protected GridView gridView;
    protected ListCallback groupListener;
    protected String currentGroup = "";
    protected boolean showGroupTitle = true;
    /**
     * Stays false unless a subclass sets it, which keeps scrollToGroup a no-op.
     */
    protected boolean scrollEnabled = false;
    protected MediaThumbnailLoader folderAdapter;
    protected int thumbnailSize;
    private Animation hideAnimation;
    private Animation showAnimation;

    public GalleryBaseGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public GalleryBaseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public GalleryBaseGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs from every constructor, so subclass overrides of initLayout and initContent execute
     * before the subclass's own field initializers, and values they store in fields with
     * initializers would be overwritten.
     */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (attrs != null) {
            TypedArray ta2 = context.obtainStyledAttributes(attrs, com.jalralin.collagemaker.R.styleable.e);
            // Defaults are 100 px and a shown title when the attributes are absent; with no
            // AttributeSet at all, thumbnailSize stays 0.
            thumbnailSize = ta2.getDimensionPixelSize(1, 100);
            showGroupTitle = ta2.getBoolean(2, true);
        }
        // Must come before the inflate call because initLayout is where layoutResId is chosen; an
        // unset layoutResId is 0, which is not a valid layout id.
        initLayout();
        View view = layoutInflater.inflate(layoutResId, this);
        android.support.design.a.b_2.initThumbnailCache(context);
        getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        boolean enableMemCache = ImageCache.ImageCacheParams.enabled;
        String recentTitle = context.getResources().getString(R.string.recent);
        folderAdapter = new MediaThumbnailLoader(getContext(), false, ThumbCacheManager.getThumbScale());
        // If loading fails, the stack trace is printed and the animation fields stay null; they
        // are still passed to startAnimationSafe.
        try {
            showAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.push_down_in_no_alpha);
            hideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.push_up_out_no_alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last so subclasses can look up their views in the already inflated layout.
        initContent(view);
    }

    /**
     * Does nothing until a subclass has created groupAdapter.
     */
    public void setCurrentPosition(int mode) {
        if (groupAdapter != null) {
            groupAdapter.setSelectionMode(mode);
        }
    }

    protected abstract void initContent(View view);

    protected abstract void initLayout();

    public MediaThumbnailLoader getFolderAdapter() {
        return folderAdapter;
    }

    /**
     * Acts only while the list is visible, so extra calls neither replay the hide animation nor
     * notify groupListener again.
     */
    public void hideFolders() {
        if (isFoldersShown()) {
            if (arrowView != null) {
                arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
            }
            CollageUtils.setVisibilityIfChanged(foldersView, View.GONE);
            CollageUtils.startAnimationSafe(foldersView, hideAnimation);
            if (groupListener != null) {
                groupListener.setFlag(false);
            }
        }
    }

    public boolean isFoldersShown() {
        return CollageUtils.isViewShown(foldersView);
    }

    public void reload() {
        loadImages();
        folderAdapter.setAnimated(false);
    }

    @Override
    public void onResult(TreeMap<String, List<ResourceItem>> result) {
        // The map replaces any earlier result and is what onFolderPicked later reads folders from.
        groupMap = result;
        foldersView.updateFolders(result);
        foldersView.setFolderListener(this);
        // An empty result shows no group, yet the header below is still made visible.
        if (result.size() > 0) {
            String defaultGroup = Preferences.getRecentPhotoFolder(getContext());
            if (TextUtils.isEmpty(defaultGroup) || !result.containsKey(defaultGroup)) {
                // TreeMap keys are sorted, so the fallback is the lexicographically smallest
                // folder key; for example, a saved folder that no longer appears in the result is
                // replaced by it.
                defaultGroup = result.firstKey();
            }
            showGroup(defaultGroup, result.get(defaultGroup));
        }
        CollageUtils.setVisibilityIfChanged(headerView, View.VISIBLE);
    }

    protected GalleryBaseAdapter groupAdapter;
    /**
     * Remembers the selected items per full folder path across folder switches; toggleFolders
     * passes its keys to the folder list.
     */
    protected Map<String, List<ResourceItem>> groupImagesCache = new HashMap<String, List<ResourceItem>>();
    protected TreeMap<String, List<ResourceItem>> groupMap;
    protected ArrayList<String> groupNames = new ArrayList<String>();

    @Override
    public void onFolderPicked(String folder) {
        // This local shadows the currentGroup field; the selection of the folder being left is
        // stored under that folder's name before the new one is shown.
        String currentGroup = groupAdapter.getFolderName();
        if (currentGroup != null)
            groupImagesCache.put(currentGroup, groupAdapter.getSelectedItems());
        arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
        showGroup(folder, groupMap.get(folder));
    }

    @Override
    public void onPickerClosed() {
        arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
        if (groupListener != null) {
            groupListener.setFlag(false);
        }
    }

    protected void showGroup(String folder, List<ResourceItem> items) {
        String folderName = folder;
        // Only the label is shortened: for "/storage/DCIM/Camera" the text is "Camera", while the
        // full path stays the key for the adapter and the cache.
        if (folder.contains("/")) {
            folderName = folder.substring(folder.lastIndexOf("/") + 1);
        }

        folderNameView.setText(folderName);
        groupAdapter.setData(folder, items);
        // Null when nothing was cached for this folder, and it is passed on to the adapter as is.
        List<ResourceItem> selectedItems = groupImagesCache.get(folder);
        groupAdapter.setSelectedItems(selectedItems);
    }

    public void collapseFolders() {
        hideFolders();
    }

    public void toggleFolders() {
        if (!isFoldersShown()) {
            CollageUtils.setVisibilityIfChanged(foldersView, View.VISIBLE);
            CollageUtils.startAnimationSafe(foldersView, showAnimation);
            arrowView.setImageResource(R.drawable.ic_icon_arrow_up);
            // Lets the folder list mark the folders that have cached selections.
            foldersView.updateSelectedFolders(groupImagesCache.keySet());
            if (groupListener != null) {
                groupListener.setFlag(true);
            }
        } else {
            arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
            hideFolders();
        }
    }

    public void loadImages() {
        // A pending path from ImageSaver is switched to first, before this view registers as its
        // listener.
        if (ImageSaver.isPending()) {
            onFolderPicked(ImageSaver.getPendingPath());
        }
        ImageSaver.getInstance(this).setListener(this);
        ImageSaver.getInstance(this).setMimeType("image/*");
        groupAdapter.notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView aView, int scrollState) {
        // 1 is AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, so the folder list closes
        // as soon as the user starts dragging the grid.
        if (scrollState == 1) {
            hideFolders();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int thrown) {
    }

    public void setCurrentGroup(String currentGroup) {
        this.currentGroup = currentGroup;
    }

    public int getGroupPosition(String path) {
        // Falls back to 0 without an adapter, which scrolls to the first cell.
        return groupAdapter != null ? groupAdapter.indexOfPath(path) : 0;
    }

    public void scrollToGroup(String path) {
        if (TextUtils.isEmpty(path) || !scrollEnabled) {
            return;
        }
        if (gridView == null) {
            return;
        }
        int index = getGroupPosition(path);

        // Skip the cells taken by header rows
        int offset = 0;
        if (gridView instanceof HeaderGridView) {
            HeaderGridView hgv = (HeaderGridView) gridView;
            offset = hgv.getHeaderViewCount() * hgv.getNumColumns();
        }
        // For example, index 5 in a grid with one header row and 3 columns scrolls to position 5 +
        // 3 = 8.
        gridView.smoothScrollToPosition(index + offset);
    }

    public void setGroupListener(ListCallback listener) {
        this.groupListener = listener;
    }
}
