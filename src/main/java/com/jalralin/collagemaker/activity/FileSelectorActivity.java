/*
 * Presents a pull-to-refresh list of font files and returns the one the user taps to the caller.
 * loadFolders turns on the refresh spinner and runs FontFileScanTask on a new thread, while the
 * list reads the shared folders field, which counts as zero rows until it is filled. Tapping a row
 * passes its itemName to returnFontPath, which saves the parent directory under ImportFontDirPath,
 * sets RESULT_OK with a FONT_PATH extra and finishes. The directory button slides in a
 * FileExplorerFragment, and while that fragment is present the back key moves it up a level
 * instead of closing the screen.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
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

import java.io.File;
import java.util.ArrayList;

import com.jalralin.collagemaker.activity.fragment.commonfragment.FileExplorerFragment;
import com.jalralin.collagemaker.appdata.ItemInfo;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.LanguageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FileSelectorActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows shown by FolderAdapter; getItemCount treats null as zero rows, so the list stays empty
     * before any scan result is stored here.
     */
    ArrayList<ItemInfo> folders;
    FolderAdapter adapter;
    /**
     * Set on the first pick so that later calls to returnFontPath return early, and a double tap
     * cannot set the result twice.
     */
    private boolean fontPicked;
    /**
     * Built with the looper of the thread that constructs the activity, so messages posted to it
     * run on that thread.
     */
    Handler mHandler = new FileListHandler(this, Looper.myLooper());

    public FileSelectorActivity() {
    }

    private void loadFolders() {
        // A pull gesture has already turned the spinner on, so it is only switched on here for
        // loads started in code, such as the one from onCreate.
        if (this.swipeRefreshLayout != null && !this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(true);
        }

        // Each call starts a separate thread, which keeps the scan off the UI thread.
        Thread scanThread = new Thread(new FontFileScanTask(this));
        scanThread.start();
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageUtils.wrapBaseContext(context));
    }

    public void onBackPressed() {
        // With the explorer fragment open, back walks up its directory tree; otherwise it closes
        // the activity.
        FileExplorerFragment fragment = (FileExplorerFragment) android.support.design.a.b_2.findFragment(this, FileExplorerFragment.class);
        if (fragment != null) {
            fragment.goUp();
        } else {
            this.finish();
        }

    }

    public void onClick(View view) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing the transaction if the activity is later restored.
        transaction.add(R.id.fragment_file_explorer, new FileExplorerFragment(), FileExplorerFragment.class.getName()).commitAllowingStateLoss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_file_selector);
        this.toolbar = (Toolbar) this.findViewById(R.id.topbar);
        this.toolbar.setTitle(R.string.font_import);
        this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white_color));
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.icon_back_white);
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        this.findViewById(R.id.btn_dir).setOnClickListener(this);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.SwipeRefreshLayout);
        this.swipeRefreshLayout.setEnabled(true);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.text_select);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        // Orientation 1 is vertical, with items not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(this.adapter = new FolderAdapter((BackClickListener) null));
        // Starts the first scan right away; onRefresh repeats it on each pull.
        this.loadFolders();
    }

    public void onRefresh() {
        this.loadFolders();
    }

    // A path is rejected when any of its segments is hidden (starts with a dot).
    final boolean isVisiblePath(String path) {
        // Null or empty paths count as not visible.
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // split takes a regular expression; with "/" as separator, /sdcard/.fonts/a.ttf gives
            // "", "sdcard", ".fonts" and "a.ttf", so the leading empty segment passes while .fonts
            // rejects the path.
            String[] pathSplits = path.split(File.separator);

            for (String seg : pathSplits) {
                if (seg.startsWith(".")) {
                    return false;
                }
            }

            return true;
        }
    }

    public void returnFontPath(String fontPath) {
        if (this.fontPicked) {
            return;
        } else {
            // The directory is everything before the last slash: /sdcard/Fonts/a.ttf stores
            // /sdcard/Fonts, a bare name without a slash is stored whole, and null or empty stores
            // an empty string.
            String fontDir = "";
            if (!TextUtils.isEmpty(fontPath)) {
                if (fontPath.contains("/")) {
                    fontDir = fontPath.substring(0, fontPath.lastIndexOf("/"));
                } else {
                    fontDir = fontPath;
                }
            }

            Preferences.getPreferences(this).edit().putString("ImportFontDirPath", fontDir).apply();
            this.fontPicked = true;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("FONT_PATH", fontPath);
            // -1 is RESULT_OK; the caller reads the chosen path from FONT_PATH.
            this.setResult(-1, resultIntent);
            this.finish();
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView iconView;

        FolderViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.countView = (TextView) itemView.findViewById(R.id.count);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private FolderAdapter(BackClickListener listener) {
        }

        public int getItemCount() {
            return FileSelectorActivity.this.folders != null ? FileSelectorActivity.this.folders.size() : 0;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View itemView = inflater.inflate(R.layout.item_folder_explorer, parent, false);
            return new FolderViewHolder(itemView);
        }

        public void onClick(View view) {
            // Ignores taps that arrive while the activity is already closing.
            if (FileSelectorActivity.this.isFinishing()) {
                return;
            }
            ItemInfo item;
            // onBindViewHolder attached the row's ItemInfo as its tag; views without one are
            // ignored.
            if (view.getTag() instanceof ItemInfo) {
                item = (ItemInfo) view.getTag();
                FileSelectorActivity.this.returnFontPath(item.itemName);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemInfo item = FileSelectorActivity.this.folders.get(position);
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            // The name line shows itemPath, and the second line shows itemName, which is also the
            // value returned on click.
            folderHolder.nameView.setText(item.itemPath);
            folderHolder.countView.setText(item.itemName);
            folderHolder.iconView.setImageResource(R.drawable.ic_font);
            folderHolder.itemView.setTag(item);
            // One adapter-wide listener serves every row and finds the item through the tag.
            folderHolder.itemView.setOnClickListener(this);
        }
    }
}
