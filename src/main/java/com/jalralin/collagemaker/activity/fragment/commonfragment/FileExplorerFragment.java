/*
 * Shows the contents of one directory as a list so the user can walk device storage and pick a
 * font file. The start directory comes from the saved ImportFontDirPath preference, or the
 * external storage root when none is stored. Creation, a folder tap, pull-to-refresh and goUp all
 * queue a FolderScanTask on a single-thread executor. The task reads currentPath and posts its
 * lists to the handler. FolderAdapter draws the items field, and a tap on a font file hands its
 * absolute path to the host FileSelectorActivity.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.appdata.ItemInfo;
import com.jalralin.collagemaker.appdata.Preferences;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photocollage.photoeditor.photocollageeditor.R;

public class FileExplorerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    FolderAdapter adapter;
    Handler handler;
    List<ItemInfo> items;
    String currentPath;
    SwipeRefreshLayout refreshLayout;
    Toolbar toolbar;
    boolean ready;
    /**
     * One worker thread, so scans never overlap and each later scan waits behind the earlier ones.
     */
    private final ExecutorService scanExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onDestroy() {
        // shutdown lets scans already queued finish but rejects new ones, so loadFolder must not
        // be called after this point.
        scanExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        currentPath = Preferences.getPreferences(getContext()).getString("ImportFontDirPath", null);

        // isEmpty covers both a missing preference (null) and an empty stored value.
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Built on the looper of the thread running onCreate, so results posted from the scan
        // thread are handled on that thread.
        handler = new ItemsHandler(this, Looper.myLooper());
        adapter = new FolderAdapter();
        // items stays null until a scan result arrives, so a first creation always starts a scan;
        // the view does not exist yet, so no spinner shows for it.
        if (items == null) {
            loadFolder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_list_refresh, container, false);

        FragmentActivity activity = getActivity();

        // The toolbar belongs to the host activity, not to this fragment's layout; its subtitle
        // shows the directory current when the view is built.
        toolbar = (Toolbar) activity.findViewById(R.id.topbar);
        toolbar.setTitle(R.string.internal_sd);
        toolbar.setSubtitle(currentPath);
        toolbar.setSubtitleTextColor(-5066062);

        // SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.text_select);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ready = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ready = false;
        // With the reference gone, loadFolder skips the spinner while no view exists.
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null after onDestroyView; otherwise any running spinner is stopped so it is not left
        // animating while paused.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    private void loadFolder() {
        // Shows the spinner only when the view exists and is not already spinning; the scan is
        // queued either way.
        if (!(refreshLayout == null || refreshLayout.isRefreshing())) {
            refreshLayout.setRefreshing(true);
        }
        // Scans run one at a time in call order, so the newest scan posts its list last.
        scanExecutor.execute(new FolderScanTask(this));
    }

    @Override
    public void onRefresh() {
        loadFolder();
    }

    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // Zero before the first scan result, so an empty list is drawn instead of failing on
            // null.
            return FileExplorerFragment.this.items != null ? FileExplorerFragment.this.items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_explorer, parent, false));
        }

        @Override
        public void onClick(View v) {
            // A click can arrive after the fragment is detached, when getActivity would return
            // null.
            if (!FileExplorerFragment.this.isAdded()) {
                return;
            }
            if (v.getTag() instanceof ItemInfo) {
                ItemInfo item = (ItemInfo) v.getTag();
                // isChecked marks a directory, and the tap descends into it by changing
                // currentPath and rescanning; isDownloaded marks a font file, whose absolute path
                // in itemName goes to the host activity; a tap on any other file does nothing.
                if (item.isChecked) {
                    FileExplorerFragment.this.currentPath = item.itemName;
                    FileExplorerFragment.this.loadFolder();
                } else if (item.isDownloaded) {
                    ((FileSelectorActivity) FileExplorerFragment.this.getActivity()).returnFontPath(item.itemName);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            FolderViewHolder holder = (FolderViewHolder) vh;
            // itemPath holds the display name and itemName the absolute path, as FolderScanTask
            // fills them.
            ItemInfo item = FileExplorerFragment.this.items.get(position);
            holder.nameView.setText(item.itemPath);
            if (item.isChecked) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.ic_folder);
                holder.countView.setText("");
                // isLocked is set by the second scan pass when a folder could not be listed or had
                // no entries at all.
                if (item.isLocked) {
                    holder.countView.setText(R.string.directory_empty);
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: positionX 1 and positionY 3 give the single sub-folder text, a
                    // comma, then the plural font-file text with 3.
                    if (item.positionX > 0) {
                        stringBuilder.append(FileExplorerFragment.this.getString(item.positionX == 1 ? R.string.count_sub_folder : R.string.count_sub_folders, item.positionX));
                    }
                    if (item.positionY > 0) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(FileExplorerFragment.this.getString(item.positionY == 1 ? R.string.count_font_file : R.string.count_font_files, item.positionY));
                    }
                    // Reached when a folder has entries but none were counted, such as only hidden
                    // or non-font files; it then shows the single font-file text with 0. Folders
                    // from the first scan pass, before their counts arrive, also land here.
                    if (stringBuilder.length() == 0 && item.positionY == 0) {
                        stringBuilder.append(FileExplorerFragment.this.getString(R.string.count_font_file, 0));
                    }
                    holder.countView.setText(stringBuilder);
                }
            } else {
                // Files show no count line.
                holder.countView.setVisibility(View.GONE);
                int resId = R.drawable.ic_unknow;
                if (item.isDownloaded) {
                    resId = R.drawable.ic_font;
                }
                holder.iconView.setImageResource(resId);
            }
            // The tag carries the item to onClick, and this one adapter instance is the click
            // listener for every row.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Holds the three row views, looked up once per inflated row.
     */
    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView countView;
        final ImageView iconView;
        final TextView nameView;

        FolderViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.countView = (TextView) itemView.findViewById(R.id.count);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    public void goUp() {
        // At the storage root or the filesystem root there is no parent to go to, so the toolbar
        // subtitle is cleared and control passes on instead of rescanning.
        if (this.currentPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())
                || new File(this.currentPath).getParent() == null) {
            this.toolbar.setSubtitle(null);
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), FileExplorerFragment.class);
            return;
        }
        // The root case is handled above, so getParent is not null here.
        this.currentPath = new File(this.currentPath).getParent();
        // currentPath is changed before the scan is queued, so the scan lists the parent.
        loadFolder();
    }
}
