/*
 * Shows the media folder list as a LinearLayout wrapping a ListView inflated from a layout
 * resource. setFolderData creates the MediaClassifyAdapter. updateFolders fills it from a
 * folder-to-items map, and updateSelectedFolders marks the folders that hold picks. Row taps go to
 * MediaFoldersItemListener, which reads the package-private adapter and listener fields directly.
 * setFolderData must run before updateFolders, which uses the adapter without a null check.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalralin.collagemaker.activity.gallery.data.FolderItem;
import com.jalralin.collagemaker.activity.gallery.data.MediaClassifyAdapter;
import com.jalralin.collagemaker.activity.gallery.data.MediaThumbnailLoader;
import com.jalralin.collagemaker.appdata.ResourceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import photocollage.photoeditor.photocollageeditor.R;

public class MediaFoldersView extends LinearLayout {
  /**
   * Null until setFolderData receives a non-null loader.
   */
  MediaClassifyAdapter folderAdapter;
  FolderSelectionListener folderListener;

  private ListView folderListView;
  private LinearLayout folderListLayout;

  public MediaFoldersView(Context context) {
    super(context);
    setupViews(context);
  }

  public void setFolderListener(FolderSelectionListener listener) {
    folderListener = listener;
  }

  public MediaFoldersView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews(context);
  }

  private void setupViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.media_classify_view, this);
    setBackgroundColor(Color.TRANSPARENT);
    folderListView = (ListView)findViewById(R.id.folders_list_view);
    folderListLayout = (LinearLayout)findViewById(R.id.folders_list_layout);
    folderListView.setOnItemClickListener(new MediaFoldersItemListener(this));
  }

  public MediaFoldersView(Context paramContext, AttributeSet attributeSet, int paramInt) {
    super(paramContext, attributeSet, paramInt);
    setupViews(paramContext);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MediaFoldersView(Context paramContext, AttributeSet attributeSet, int paramInt1, int paramInt2) {
    super(paramContext, attributeSet, paramInt1, paramInt2);
    setupViews(paramContext);
  }

  /**
   * A null loader leaves any earlier adapter in place.
   */
  public void setFolderData(MediaThumbnailLoader thumbnailLoader) {
    if (thumbnailLoader != null) {
      folderAdapter = new MediaClassifyAdapter(getContext(), thumbnailLoader);
      folderListView.setAdapter(folderAdapter);
    }
  }

  public void setBottomMargin(int margin) {
    if (folderListLayout != null) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
          folderListLayout.getLayoutParams();
      params.bottomMargin = margin;
      folderListLayout.setLayoutParams(params);
    }
  }

  /**
   * Builds one FolderItem per key in map order. "/Google Photos" gets a path only. Other folders
   * need at least two entries, take their thumbnail from the entry at index 1, and report the
   * whole list size as their count. Example: a list of 5 entries yields count 5 with entry 1 as
   * thumbnail, while a 1-entry list is skipped.
   */
  public void updateFolders(TreeMap<String, List<ResourceItem>> groupMap) {
    if (groupMap == null) {
      return;
    }
    Set<String> keys = groupMap.keySet();
    List<FolderItem> items = new ArrayList<>();
    for (String key : keys) {
      if (key.equalsIgnoreCase("/Google Photos")) {
        FolderItem folderItem = new FolderItem();
        folderItem.setPath(key);
        items.add(folderItem);
      } else {
        List<ResourceItem> groupItems = groupMap.get(key);
        if (groupItems == null || groupItems.size() < 2) {
          continue;
        }
        ResourceItem item = groupItems.get(1);
        FolderItem folderItem = new FolderItem();
        folderItem.setThumbnailPath(item.getName());
        folderItem.setPath(key);
        folderItem.setItemCount(groupItems.size());
        items.add(folderItem);
      }
    }
    folderAdapter.setItems(items);
  }

  /**
   * Ignored until an adapter exists, and when folders is null.
   */
  public void updateSelectedFolders(Set<String> folders) {
    if (folderAdapter == null) {
      return;
    }
    if (folders == null) {
      return;
    }

    folderAdapter.updateSelection(folders);
    folderAdapter.notifyDataSetChanged();
  }
}
