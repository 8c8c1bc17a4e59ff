/*
 * Shows one media folder at a time in a grid with a header row and lets the user pick photos up to
 * a limit, counting repeat picks of the same file. Selected paths live in groupNames in pick
 * order, while groupImagesCache keeps per-folder lists of picked items plus a mirrored "/Recent"
 * list, so switching folders through MediaFoldersView can restore highlighted cells. onResult
 * receives the scanned folder map and shows a remembered or first folder through showGroup. Grid
 * taps run onItemClick, and the reduce button routes through onItemAction to deselectItem. Changes
 * are reported to groupListener with a copy of the selected paths.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.gallery.data.GalleryAdapter;
import com.jalralin.collagemaker.activity.gallery.data.GalleryBaseAdapter;
import com.jalralin.collagemaker.activity.gallery.data.ImageSaver;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ResourceItem;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditor.R;

public class GalleryMultiSelectGroupView extends GalleryBaseGroupView implements
    GalleryBaseAdapter.OnItemClickListener {
  /**
   * Upper bound on reservedCount plus selected plus pending picks; onItemClick refuses a new pick
   * once the sum reaches it.
   */
  private int maxSelectCount;
  /**
   * Slots already taken outside this view, counted against maxSelectCount.
   */
  private int reservedCount;
  /**
   * Size of the folder last passed to showGroup; getContentHeight turns it into a row count.
   */
  private int itemCount;
  /**
   * When true, grid taps are ignored entirely.
   */
  private boolean selectionDisabled;
  private HeaderGridView headerGridView;
  private FrameLayout progressLayout;
  private CircularProgressView progressView;
  /**
   * Counted against the limit under its own lock in onItemClick.
   */
  private ArrayList<ResourceItem> pendingList = new ArrayList<>();
  /**
   * For each folder whose key matches the save path ignoring case, or contains "/Recent", adds an
   * entry for currentGroup at position 1 unless an equal entry is already there. Position 1 is the
   * slot MediaFoldersView.updateFolders reads as a folder thumbnail. Nothing happens when the map
   * is null or currentGroup is empty.
   */
  protected void insertCurrentPath(TreeMap<String, List<ResourceItem>> groupMap){
    LogUtils.i("MultiSelectGalleryGroupView","Insert a path:"+currentGroup);
    if (groupMap != null && !TextUtils.isEmpty(currentGroup)) {
      Set<String> keySet = groupMap.keySet();
      String savePath = Preferences.getSavePath(getContext());
      for (String key : keySet) {
        if (!key.equalsIgnoreCase(savePath) && !key.contains("/Recent")) {
          continue;
        }
        List<ResourceItem> itemList = groupMap.get(key);
        ResourceItem imageItem = new ResourceItem(currentGroup, 0);
        if (itemList != null && !itemList.contains(imageItem)) {
          LogUtils.i("MultiSelectGalleryGroupView","Insert a MediaFileInfo");
          itemList.add(1,imageItem);
        }
      }
    }
  }

  /**
   * Appends a path only if it is not listed yet, unlike grid picks, which may repeat a path.
   */
  public void addSelectedPath(String selectedPath) {
    if (!groupNames.contains(selectedPath)) {
      groupNames.add(selectedPath);
    }
  }

  public GalleryMultiSelectGroupView(Context context) {
    super(context);
  }

  /**
   * Swaps the path at the slot given by groupListener.getCount() for newPath and reports it
   * through onItemSelected. Does nothing without a listener, when that slot is outside groupNames,
   * or when the path there already equals newPath.
   */
  public void replaceSelectedPath(String newPath) {
    int index = -1;
    if (groupListener != null) {
      index = groupListener.getCount();
    }
    if (index >= 0 && index < groupNames.size()) {
      if (TextUtils.equals(newPath, groupNames.get(index))) {
        return;
      }
      groupNames.remove(index);
      groupNames.add(index, newPath);
      groupListener.onItemSelected(newPath);
    }
  }

  public void setReservedCount(int count) {
    reservedCount = count;
  }

  public void setMaxSelectCount(int count) {
    maxSelectCount = count;
  }

  public void setSelectionDisabled(boolean disabled) {
    selectionDisabled = disabled;
  }

  /**
   * Undoes one pick of path: its item in the parent folder's cached list loses one from its
   * progress, floored at zero, and the entry is dropped once no progress is left, then the folder
   * list once it is empty. Example: progress 2 becomes 1 and stays listed; progress 1 becomes 0
   * and is removed. The same state is copied onto the "/Recent" entry, and the folder list is told
   * which folders still hold picks.
   */
  public void removeSelectedPath(String path) {
    ResourceItem targetImage = null;
    File file = new File(path);
    File folder = file.getParentFile();
    String key;
    // A path without a parent uses itself as the folder key, the same rule addToFolderCache and
    // restoreSelection follow.
    if (folder != null) {
      key = folder.getAbsolutePath();
    } else {
      key = file.getAbsolutePath();
    }
    List<ResourceItem> targetList = groupImagesCache.get(key);
    if (targetList != null) {
      ResourceItem tempItem = new ResourceItem(path, 0);
      int index = targetList.indexOf(tempItem);
      if (index >= 0 && index < targetList.size()) {
        targetImage = targetList.get(index);
        int progress = targetImage.getProgress() - 1;
        targetImage.setProgress(progress > 0 ? progress : 0);
        groupAdapter.removeSelectedItem(targetImage);
        if (!targetImage.hasProgress()) {
          targetList.remove(index);
        }
        if (targetList.size() == 0) {
          groupImagesCache.remove(key);
        }
      }
    }
    // Only touched when the folder lookup found the item, since targetImage stays null otherwise.
    List<ResourceItem> recentList = groupImagesCache.get("/Recent");
    if (targetImage != null && recentList != null && recentList.size() > 0) {
      int index = recentList.indexOf(targetImage);
      if (index >= 0 && index < recentList.size()) {
        ResourceItem temp = recentList.get(index);
        // Copies the already decremented progress rather than decrementing again, so both lists
        // show the same count.
        temp.copyFrom(targetImage);
        if (!temp.hasProgress()) {
          recentList.remove(index);
        }
        if (recentList.size() == 0) {
          groupImagesCache.remove("/Recent");
        }
      }
    }
    // Folders are marked by cache key, so a folder stays marked while any picked item remains
    // cached under it.
    foldersView.updateSelectedFolders(groupImagesCache.keySet());
  }

  /**
   * Skipped entirely while the adapter or the name list is still null.
   */
  public void clearSelection() {
    if (groupAdapter != null && groupNames != null) {
      groupNames.clear();
      groupImagesCache.clear();
      groupAdapter.clearSelection();
      groupAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Height of a header area two grid cells tall. Cell width w comes from 4 columns with 4dp gaps,
   * then the height is 2w plus the three gaps plus w/10, plus 46dp. Example with a 1080px wide
   * screen at 3 pixels per dp: gap 12, w = (1080 - 36) / 4 = 261, then 522 + 36 + 26 = 584, plus
   * 138 gives 722.
   */
  public static int computeItemHeight(Context context) {
    int screenSize = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
    int itemSpacing = 4, columnCount = 4;
    itemSpacing = DimensionUtils.dpToPx(context, itemSpacing);
    int realColumnCount = columnCount - 1;
    int w = (screenSize - itemSpacing * realColumnCount) / columnCount;
    w = 2 * w + itemSpacing * realColumnCount + w / 10; // image height
    w += DimensionUtils.dpToPx(context, 46);
    return w;
  }

  @Override
  protected void initLayout() {
    layoutResId = R.layout.image_grid_multi_select_browse_layout;
  }

  /**
   * Offset below which grid content starts: the header row plus the computed area.
   */
  public int getHeaderOffset(Context context) {
    return thumbnailSize + computeItemHeight(context);
  }

  /**
   * Wires the views after inflation. gridView must be a HeaderGridView, and the header is only
   * added, sized and used to push the folder list down when getHeaderHeight is positive.
   */
  @Override
  protected void initContent(View rootView) {
    progressLayout = (FrameLayout) rootView.findViewById(R.id.progress_layout);
    progressView = (CircularProgressView) rootView.findViewById(R.id.progress);
    gridView = (GridView) rootView.findViewById(R.id.gridView);
    headerView = inflate(getContext(), R.layout.image_grid_gallery_multi_select_header, null);
    headerGridView = (HeaderGridView) gridView;
    int headerHeight = getHeaderHeight();
    if (headerHeight > 0) {
      headerGridView.addHeaderView(headerView);
      FrameLayout.LayoutParams faceParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
      faceParams.height = headerHeight;
      headerView.setLayoutParams(faceParams);
    }

    View foldersLayout = findViewById(R.id.media_folders_layout);
    foldersView = (MediaFoldersView) findViewById(R.id.media_folders_view);
    foldersView.setFolderData(folderAdapter);
    if (headerHeight > 0) {
      RelativeLayout.LayoutParams foldersParams = (RelativeLayout.LayoutParams) foldersLayout.getLayoutParams();
      foldersParams.topMargin = headerHeight;
      foldersLayout.setLayoutParams(foldersParams);
      foldersView.setBottomMargin(0);
    }

    // arrowView and folderNameView are looked up in headerView even when it was not added to the
    // grid.
    arrowView = (ImageView) headerView.findViewById(R.id.arrow_up_down);
    folderNameView = (TextView) headerView.findViewById(R.id.folder_name);
    CollageUtils.setAvenirBlackTypeface2(getContext(), folderNameView);

    groupAdapter = new GalleryAdapter(getContext(), this);
    gridView.setNumColumns(groupAdapter.getColumnCount());
    gridView.setAdapter(groupAdapter);
    View emptyView = rootView.findViewById(R.id.frame_photo_gallery_empty);
    // The empty view starts hidden; setEmptyView lets GridView show it whenever the adapter is
    // empty.
    gridView.setEmptyView(emptyView);
    emptyView.setVisibility(View.GONE);

    // The header stays hidden until onResult applies showGroupTitle.
    CollageUtils.setVisibleOrGone(headerView, false);

    if (headerView != null) {
      headerView.setOnClickListener(this);
    }
    gridView.setOnItemClickListener(this);
    gridView.setOnScrollListener(this);
  }

  /**
   * Height the grid needs for itemCount cells at 4 columns with 4dp gaps, never less than
   * getHeaderOffset. Rows round up: 9 items give (9 + 3) / 4 = 3 rows, and with 261px cells and
   * 12px gaps the content is 261 * 3 + 12 * 4 = 831.
   */
  public int getContentHeight() {
    Context context = CollageMakerApplication.getAppContext();
    int headerHeight = getHeaderOffset(context);

    int screenWidth = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext());
    int columnCount = 4, horizontalSpacing = 4;
    int spacingPixels = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), horizontalSpacing);
    int itemWidth = (screenWidth - (columnCount - 1) * spacingPixels) / columnCount;

    int rowCount = (itemCount + columnCount - 1) / columnCount;
    int contentHeight = itemWidth * rowCount + spacingPixels * (rowCount + 1);

    if (contentHeight >= headerHeight) {
      return contentHeight;
    } else {
      return headerHeight;
    }
  }

  public int getHeaderHeight() {
    return thumbnailSize;
  }

  /**
   * Returns a new list, so changes to it leave groupNames untouched; duplicates and pick order are
   * kept.
   */
  public ArrayList<String> getSelectedPaths() {
    ArrayList<String> selectedPaths = new ArrayList<>();
    selectedPaths.addAll(groupNames);
    return selectedPaths;
  }

  public int getSelectedCount() {
    return groupNames != null ? groupNames.size() : 0;
  }

  /**
   * Only the header reacts: it re-applies the grid's current scroll offset, then opens or closes
   * the folder list.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gallery_header:
        int scrollX = gridView.getScrollX();
        int scrollY = gridView.getScrollY();
        gridView.scrollTo(scrollX, scrollY);
        toggleFolders();
    }
  }

  public GalleryMultiSelectGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GalleryMultiSelectGroupView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GalleryMultiSelectGroupView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  /**
   * Handles a grid tap in order: ignore header cells, enforce the pick limit outside replace mode,
   * hand animated items to the listener, and reject files that cannot be decoded. In replace mode
   * the path then replaces a pick. Otherwise the pick is recorded in the adapter, the visible
   * cell, groupNames and both caches before groupListener is notified.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    if (selectionDisabled || groupListener == null) {
      return;
    }
    int headerCount = headerGridView.getHeaderViewCount();
    // HeaderGridView gives each header a full row of positions. Example: one header and 4 columns
    // make positions 0 to 3 header cells, and position 5 maps to adapter index 1.
    if (pos < headerCount * gridView.getNumColumns()) {
      return;
    }
    pos -= headerCount * gridView.getNumColumns();
    final ResourceItem imageItem = groupAdapter.getItemAt(pos);
    if (imageItem == null) {
      return;
    }
    // In replace mode a pick swaps an existing one, so the limit is not checked.
    if (!(groupAdapter != null && android.support.design.a.b_2.isReplacePhotoMode(groupAdapter.getSelectionMode()))) {
      synchronized (pendingList) {
        // Example: limit 9 with 2 reserved and 7 already picked gives 9 >= 9, so the toast shows
        // and nothing is selected.
        if (reservedCount + getSelectedCount() + pendingList.size() >= maxSelectCount) {
          String tips = getResources().getString(R.string.collage_select_photo_limit_hint, String.valueOf(maxSelectCount));
          int offset = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 161.0F);
          AppUtils.showToastWithOffset(tips, Toast.LENGTH_SHORT, offset);
          return;
        }
      }
    }

    // Animated entries are not selected; their type is sent to onIndexChanged instead.
    if (imageItem.isAnimatedType()) {
      groupListener.onIndexChanged(imageItem.getType());
      return;
    }

    //check img valid
    boolean isImageValid = PathUtils.fileExists(imageItem.getName());
    if (isImageValid) {
      // Decoding only the bounds reads the image header without allocating pixels; a missing size
      // or MIME type marks the file as unreadable.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imageItem.getName(), options);

      if (options.outHeight == -1 || options.outWidth == -1 || options.outMimeType == null) {
        isImageValid = false;
      }
    }
    if (!isImageValid) {
      String openImageFailHint = getResources().getString(R.string.open_image_failed_hint);
      CustomToast.makeText(getContext(), openImageFailHint, Toast.LENGTH_SHORT).show();
      return;
    }

    // Replace selected path
    if (android.support.design.a.b_2.isReplacePhotoMode(groupAdapter.getSelectionMode())) {
      replaceSelectedPath(imageItem.getName());
      return;
    }

    ResourceItem newItem = (ResourceItem)groupAdapter.getItem(pos);
    if (selectionDisabled || groupListener == null) {
      return;
    }
    String photoRootName = groupAdapter.getFolderName();
    LogUtils.d("MultiSelectGalleryGroupView","displayPictureWhenClickItem "+"photoRootName = "+photoRootName);
    // selectPosition returns the new pick count for this cell, which drives its highlight, number
    // and reduce button.
    int count = groupAdapter.selectPosition(pos);
    boolean allLoaded = groupListener.isLoaded();
    // The tapped cell is updated in place instead of through notifyDataSetChanged.
    if (view != null) {
      RippleImageView rippleImageView = (RippleImageView) view.findViewById(R.id.gallery_image_view);
      ImageView reduceImageView = (ImageView) view.findViewById(R.id.gallery_reduce_selected);
      TextView textView = (TextView) view.findViewById(R.id.gallery_count);
      CollageUtils.setRippleProgress(rippleImageView,
          count > 0 ? R.drawable.fg_green_bounds_drawable : R.color.transparent_color);
      CollageUtils.setTextIfNotEmpty(textView, String.valueOf(count));
      // The reduce button only appears in edit mode, after the listener reports loading is done,
      // and while the cell has a pick.
      CollageUtils.setVisibleOrGone(reduceImageView, scrollEnabled && allLoaded && count > 0);
      CollageUtils.setVisibleOrGone(textView, allLoaded && count > 0);
      GalleryAdapter.ClickHandler reduceBtnClickHandler = new GalleryAdapter.ClickHandler(this, newItem.getName(), pos);
      if (reduceImageView != null) {
        reduceImageView.setOnClickListener(reduceBtnClickHandler);
      }
    }

    //select
    if (AppState.isEditOrMirrorMode()) {
      groupListener.onItemRemoved(newItem.getName());
    } else {
      List<ResourceItem> resourceItems = groupAdapter.getSelectedItems();
      if (photoRootName != null) {
        // Saves the adapter's selected list under the shown folder so showGroup can restore it
        // later.
        groupImagesCache.put(photoRootName, resourceItems);
      }
      String selectedPath = newItem.getName();
      // Appended even if the path is already present, so a photo picked twice appears twice.
      groupNames.add(selectedPath);
      // Save to temp folder cache
      ResourceItem targetImage = groupAdapter.getSelectedItemAt(pos);
      // Each pick is mirrored into the other side of the cache: picks made in "/Recent" go under
      // the file's own folder, picks made elsewhere go under "/Recent". A cell that is no longer
      // selected is removed through removeSelectedPath instead.
      if (TextUtils.equals(photoRootName, "/Recent")) {
        if (groupAdapter.isPositionSelected(pos)) {
          addToFolderCache(targetImage, false);
        } else {
          removeSelectedPath(selectedPath);
        }
      } else {
        if (groupAdapter.isPositionSelected(pos)) {
          addToFolderCache(targetImage, true);
        } else {
          removeSelectedPath(selectedPath);
        }
      }

      groupListener.removeItems(getSelectedPaths(), selectedPath);
    }
  }

  /**
   * Stores a copy of targetItem under "/Recent" when force is true, otherwise under its parent
   * folder's path. An equal entry already there takes the copy's state through copyFrom; otherwise
   * the copy is appended, creating the list when needed.
   */
  private void addToFolderCache(ResourceItem targetItem, boolean force) {
    if (targetItem == null) {
      return;
    }
    String selectedPath = null;
    if (force) {
      selectedPath = "/Recent";
    } else {
      File targetFile = new File(targetItem.getName());
      File parentFile = targetFile.getParentFile();
      if (parentFile != null) {
        selectedPath = parentFile.getAbsolutePath();
      } else {
        selectedPath = targetFile.getAbsolutePath();
      }
    }
    ResourceItem resourceItem = new ResourceItem(targetItem);
    if (groupImagesCache.get(selectedPath) != null) {
      List<ResourceItem> tempItems = groupImagesCache.get(selectedPath);
      int index = tempItems.indexOf(resourceItem);
      if (index < 0) {
        tempItems.add(resourceItem);
      } else {
        ResourceItem temp = tempItems.get(index);
        temp.copyFrom(resourceItem);
      }
    } else {
      List<ResourceItem> tempItems = new ArrayList<>();
      tempItems.add(resourceItem);
      groupImagesCache.put(selectedPath, tempItems);
    }
  }

  /**
   * Takes a scan result. In edit mode the "/Google Photos" entry is dropped, the map is kept for
   * later folder switches, and the remembered folder is shown, falling back to firstKey when it is
   * unset or absent. An empty map leaves the grid as it was but still refreshes the folder list.
   */
  @Override
  public void onResult(TreeMap<String, List<ResourceItem>> groupMap) {
    LogUtils.i("MultiSelectGalleryGroupView","onScannedMediaResult");
    if (scrollEnabled) {
      groupMap.remove("/Google Photos");
    }
    this.groupMap = groupMap;
    // Runs before updateFolders so the inserted entry can become a folder thumbnail.
    insertCurrentPath(groupMap);
    foldersView.updateFolders(groupMap);
    foldersView.setFolderListener(this);
    if (groupMap.size() > 0) {
      String groupName = Preferences.getRecentPhotoFolder(getContext());
      if (TextUtils.isEmpty(groupName) || !groupMap.containsKey(groupName)) {
        groupName = groupMap.firstKey();
      }
      showGroup(groupName, groupMap.get(groupName));
    }
    CollageUtils.setVisibleOrGone(headerView, showGroupTitle);
  }

  /**
   * Saves the outgoing folder's non-empty picks into the cache before switching. "/Google Photos"
   * is only reported through onNameChanged and is neither remembered nor shown here; other folders
   * are stored as the recent folder and shown from groupMap.
   */
  @Override
  public void onFolderPicked(String groupName) {
    String oldFolderName = groupAdapter.getFolderName();
    List<ResourceItem> items = groupAdapter.getSelectedItems();
    if (oldFolderName != null && items.size() > 0)
      groupImagesCache.put(oldFolderName, items);
    arrowView.setImageResource(R.drawable.ic_icon_arrow_down);
    if (groupName.equalsIgnoreCase("/Google Photos")) {
      if (groupListener != null)
        groupListener.onNameChanged(groupName);
    } else {
      Preferences.setRecentPhotoFolder(getContext(), groupName);
      showGroup(groupName, groupMap.get(groupName));
    }
  }

  /**
   * Shows one folder: records itemCount, hides the progress views, loads the items, and restores
   * highlights from the folder's cached picks.
   */
  @Override
  public void showGroup(String groupName, List<ResourceItem> items) {
    itemCount = (items != null ? items.size() : 0);
    CollageUtils.setVisibleOrGone(progressLayout, false);
    CollageUtils.setVisibleOrGone(progressView, false);
    String folderName = PathUtils.getFileName(groupName);
    folderNameView.setText(folderName);
    groupAdapter.setData(groupName, items);

    // Recovery selected
    List<ResourceItem> selectedItems = groupImagesCache.get(groupName);
    // With no "/Recent" list cached, one is rebuilt from every cached folder list, keeping items
    // that also appear in the shown items.
    if (TextUtils.equals(groupName, "/Recent") && selectedItems == null) {
      List<ResourceItem> addToRecentItems = new ArrayList<>();
      Collection<List<ResourceItem>> items1 = groupImagesCache.values();
      Iterator<List<ResourceItem>> iterator = items1.iterator();
      while (iterator.hasNext()) {
        List<ResourceItem> resourceItems = iterator.next();
        for (ResourceItem resourceItem : resourceItems) {
          if (items.contains(resourceItem)) {
            addToRecentItems.add(resourceItem);
          }
        }
      }

      selectedItems = addToRecentItems;
    }
    groupAdapter.setSelectedItems(selectedItems);
    groupAdapter.notifyDataSetChanged();

    // Automatic top
    if (gridView != null && !scrollEnabled) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        gridView.setSelectionFromTop(0, 0);
      } else {
        gridView.smoothScrollToPosition(0);
      }
    }
    if (groupListener != null) {
      groupListener.onNameChanged(groupName);
    }
  }

  /**
   * Removes one pick of path, refreshes its cell if it is on screen, and drops one matching entry
   * from groupNames.
   */
  public void deselectItem(String path, int position) {
    int itemPosition = groupAdapter.indexOfPath(path);
    GalleryBaseAdapter.ViewHolder holder = null;
    if (gridView != null) {
      int firstVisiblePosition = gridView.getFirstVisiblePosition();
      int headerCount = headerGridView.getHeaderViewCount();
      // The child index adds back the header cells that adapter positions leave out. Example:
      // adapter index 10, first visible position 8, 4 columns and one header give child 6.
      int childIndex = itemPosition - firstVisiblePosition + gridView.getNumColumns() * headerCount;
      if (childIndex >= 0 && gridView.getChildAt(childIndex) != null) {
        View childView = gridView.getChildAt(childIndex);
        if (childView.getTag() instanceof GalleryBaseAdapter.ViewHolder) {
          holder = (GalleryBaseAdapter.ViewHolder) childView.getTag();
        }
      }
    }
    // Fetched before removeSelectedPath, which calls groupAdapter.removeSelectedItem; the cell
    // below is then drawn from this item's progress.
    ResourceItem selectedItem = groupAdapter.getSelectedItemAt(itemPosition);
    removeSelectedPath(path);
    if (holder != null && selectedItem != null) {
      // The cell shows the remaining count and keeps its highlight only while picks remain.
      CollageUtils.setVisibleOrGone(holder.reduceButton, scrollEnabled && selectedItem.hasProgress());
      CollageUtils.setVisibleOrGone(holder.countView, selectedItem.hasProgress());
      RippleImageView imageView = holder.image;
      int foreground = selectedItem.hasProgress() ? R.drawable.fg_green_bounds_drawable : R.color.transparent_color;
      if (imageView != null) {
        imageView.setForegroundResource(foreground);
      }
      CollageUtils.setTextIfNotEmpty(holder.countView, String.valueOf(selectedItem.getProgress()));
    }
    // Prefer the entry at the given index, else drop the last occurrence of the path
    if (position > -1 && position < groupNames.size() && path.equalsIgnoreCase(groupNames.get(position))) {
      groupNames.remove(position);
    } else {
      int lastIndex = groupNames.lastIndexOf(path);
      if (lastIndex >= 0) {
        groupNames.remove(lastIndex);
      }
    }
  }

  /**
   * Handles the reduce button: after the guard below, removes one pick and sends the updated path
   * list and the removed path to addItems.
   */
  @Override
  public void onItemAction(String path, int position) {
    // On the edit page outside free-style mode the last remaining pick cannot be removed.
    if (!AppState.isFreeMode() && scrollEnabled) {
      if (groupNames.size() == 1) {
        LogUtils.i("MultiSelectGalleryGroupView","Reduce failed, selectedFilePaths.size() = 1 on edit page");
        return;
      }
    }

    deselectItem(path, position);
      if (groupListener != null) {
          groupListener.addItems(getSelectedPaths(), path);
      }
  }

  /**
   * scrollEnabled is the edit-mode flag: it shows reduce buttons, drops "/Google Photos", skips
   * the jump to top and guards the last pick in onItemAction.
   */
  public void setEditMode(boolean editMode) {
    scrollEnabled = editMode;
  }

  /**
   * Rebuilds the adapter, keeping only its selection mode. Highlights come back because
   * selectDefaultFolder shows a folder through showGroup, which reads groupImagesCache.
   */
  public void refreshAdapter() {
    if (DimensionUtils.isContextValid(getContext())) {
      int selectionMode = groupAdapter.getSelectionMode();
      groupAdapter = new GalleryAdapter(getContext(), this);
      groupAdapter.setSelectionMode(selectionMode);
      gridView.setNumColumns(groupAdapter.getColumnCount());
      gridView.setAdapter(groupAdapter);
      selectDefaultFolder();
    }
  }

  public void setBottomMargin(int bottomMargin) {
    if (foldersView != null) {
      foldersView.setBottomMargin(bottomMargin);
    }
    // The progress layout margin is changed only while it is shown.
    if (progressLayout != null && CollageUtils.isViewShown(progressLayout)) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
      params.bottomMargin = bottomMargin;
      progressLayout.setLayoutParams(params);
    }
  }

  /**
   * Replaces the selection with selections and rebuilds both caches; a null or empty list keeps
   * the current state. Paths that are empty or missing stay in groupNames but get no cache entry.
   * Repeats raise progress: ["/a/x.jpg", "/a/x.jpg", "/b/y.jpg"] gives "/a" with x at 2, "/b" with
   * y at 1, and "/Recent" holding copies of both with the same counts.
   */
  public void restoreSelection(List<String> selections) {
    if (selections != null && selections.size() > 0) {
      groupNames.clear();
      groupNames.addAll(selections);
      groupImagesCache.clear();
      for (String path : selections) {
        if (TextUtils.isEmpty(path) || !PathUtils.fileExists(path)) {
          continue;
        }
        File targetFile = new File(path);
        File parentFile = targetFile.getParentFile();
        String selectedPath = null;
        if (parentFile != null) {
          selectedPath = parentFile.getAbsolutePath();
        } else {
          selectedPath = targetFile.getAbsolutePath();
        }
        ResourceItem targetImage = null;
        List<ResourceItem> tempItems = groupImagesCache.get(selectedPath);
        if (tempItems == null) {
          tempItems = new ArrayList<>();
          groupImagesCache.put(selectedPath, tempItems);
        }
        ResourceItem resourceItem = new ResourceItem(path, 0);
        int index = tempItems.indexOf(resourceItem);
        if (index < 0) {
          resourceItem.setProgress(resourceItem.getProgress() + 1);
          tempItems.add(resourceItem);
          targetImage = tempItems.get(tempItems.size() - 1);
        } else {
          targetImage = tempItems.get(index);
          targetImage.setProgress(targetImage.getProgress() + 1);
        }

        // A new item goes into "/Recent", so the two lists hold separate objects with equal state.
        ResourceItem item = new ResourceItem(targetImage);
        if (groupImagesCache.get("/Recent") != null) {
          List<ResourceItem> tempList = groupImagesCache.get("/Recent");
          int pathIndex = tempList.indexOf(item);
          if (pathIndex < 0) {
            tempList.add(item);
          } else {
            ResourceItem temp = tempList.get(pathIndex);
            temp.copyFrom(item);
          }
        } else {
          List<ResourceItem> singleArrayList = new ArrayList<>();
          singleArrayList.add(item);
          groupImagesCache.put("/Recent", singleArrayList);
        }
      }
    }
  }

  public void resetAndRefresh() {
    folderAdapter.setCacheEnabled(false);
    folderAdapter.setAnimated(true);
    hideFolders();
  }

  /**
   * Makes the same folder choice as onResult: the remembered folder when it is in groupMap, else
   * firstKey. Does nothing before a scan result arrives.
   */
  public void selectDefaultFolder() {
    if (groupMap != null && groupMap.size() > 0) {
      String groupName = Preferences.getRecentPhotoFolder(getContext());
      if (TextUtils.isEmpty(groupName) || !groupMap.containsKey(groupName)) {
        groupName = groupMap.firstKey();
      }
      showGroup(groupName, groupMap.get(groupName));
    }
  }

  /**
   * Clears the folder thumbnail cache, releases the ImageSaver obtained for this view and detaches
   * its listener, then hides the folder list.
   */
  public void release() {
    if (folderAdapter != null) {
      folderAdapter.clearCache();
    }
    ImageSaver.getInstance(this).release();
    ImageSaver.getInstance(this).setListener(null);
    hideFolders();
  }
}
