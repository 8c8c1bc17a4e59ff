/*
 * Supplies the result page's share targets: Share to other, Save, several app targets and Email.
 * Each is drawn as an icon with a capitalized title in a cell of computed width. Each entry keeps
 * a type code that the holder stores and getItemId returns, so click handling can tell targets
 * apart by type. Alongside it is a package name string, which is empty for Save and Email.
 * setItemsEnabled toggles the enabled state of every cell and rebinds them all.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ResultShareAdapter extends RecyclerView.Adapter {


    private Context context;
    private int itemWidth;
    private ArrayList<SettingEntry> items;
    private boolean itemsEnabled = true;
    public ResultShareAdapter(Context context) {
        this.context = context;
        // 80 dp converted to pixels, passed to CollageUtils.calcImageWidth as the base width for
        // each cell.
        itemWidth = DimensionUtils.dpToPx(context, 80);
        ArrayList<SettingEntry> list = new ArrayList<>();
        Resources resources = context.getResources();
        // The entries are in display order. Each pairs a type code with its icon, its title and a
        // package name string.
        list.add(new SettingEntry(0, R.drawable.icon_share, resources.getString(R.string.results_page_share_other), "other"));
        list.add(new SettingEntry(1, R.drawable.icon_sharesave, resources.getString(R.string.save), ""));
        list.add(new SettingEntry(2, R.drawable.icon_instagram, resources.getString(R.string.results_page_share_instagram), "com.instagram.android"));
        list.add(new SettingEntry(3, R.drawable.icon_whatsapp, resources.getString(R.string.results_page_share_whatsapp), "com.whatsapp"));
        list.add(new SettingEntry(4, R.drawable.icon_facebook, resources.getString(R.string.results_page_share_facebook), "com.facebook.katana"));
        list.add(new SettingEntry(5, R.drawable.icon_messanger, resources.getString(R.string.results_page_share_messenger), "com.facebook.orca"));
        list.add(new SettingEntry(6, R.drawable.icon_twitter, resources.getString(R.string.results_page_share_twitter), "com.twitter.android"));
        list.add(new SettingEntry(7, R.drawable.icon_email, resources.getString(R.string.results_page_share_email), ""));
        this.items = list;
    }

    /**
     * Affects only rows bound after this call, so it calls notifyDataSetChanged to rebind the
     * visible ones.
     */
    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShareViewHolder shareHolder = (ShareViewHolder)holder;
        SettingEntry entry = items.get(position);
        shareHolder.setShareType(entry.getType());
        shareHolder.shareIcon.setImageResource(entry.getId());
        shareHolder.shareText.setText(entry.getTitle());
        CollageUtils.capitalizeFirst(shareHolder.shareText, context);
        CollageUtils.setRobotoRegularFont(context, shareHolder.shareText);

        // Only the root view is enabled or disabled here; icon and text views keep their own
        // state.
        shareHolder.itemView.setEnabled(itemsEnabled);

        ViewGroup.LayoutParams params = shareHolder.itemView.getLayoutParams();
        // The width is recomputed on every bind from the base width, zero spacing and the entry
        // count; the list is built in the constructor, so the count is 8.
        params.width = CollageUtils.calcImageWidth(context, itemWidth, DimensionUtils.dpToPx(context, 0.0F), items == null? 0 : items.size());
        shareHolder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's type code, so ids follow the entries rather than positions.
        return items == null ? -1 : items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.result_page_grid_layout, parent, false));
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView shareIcon;
        private TextView shareText;
        /**
         * Copied from the bound entry so a tap handler holding only the holder can read which
         * target it is.
         */
        private int shareType;

        public ShareViewHolder(View v) {
            super(v);
            shareIcon = (AppCompatImageView) v.findViewById(R.id.share_image);
            shareText = (TextView) v.findViewById(R.id.share_text);
        }

        public void setShareType(int type) {
            shareType = type;
        }

        public TextView getShareText() {
            return shareText;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
