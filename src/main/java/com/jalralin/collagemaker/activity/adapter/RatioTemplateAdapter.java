/*
 * Offers a row of aspect-ratio choices, each drawn with a normal or a selected icon, and reports
 * the chosen width and height. Each of the three constructors builds the list from its own flags.
 * One flag puts a "custom" entry first, another puts a "free" entry first. The fixed ratios follow
 * in a set order. The starting highlight is found by matching a float ratio exactly against width
 * / height. Taps are handled by RatioTemplateClickListener. It reads and writes this adapter's
 * package-visible selectedIndex, ratio, ratios and activity fields, and calls the listener only
 * when the ratio really changes.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class RatioTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<int[]> ratios;
    /**
     * Index into ratios of the highlighted entry; findRatioIndex can set it to ratios.size(),
     * which highlights nothing.
     */
    int selectedIndex = 0;
    /**
     * Last ratio reported as width / height; the click listener compares a tapped entry against it
     * to decide whether to notify.
     */
    float ratio = 0;
    private final LayoutInflater inflater;
    /**
     * Set only by the free-mode constructor; when non-null, taps are ignored while it reports
     * busy.
     */
    ImageFreeActivity activity;
    private boolean showCustom = false;
    private RatioListener listener;
    private boolean showFree = false;

    public RatioTemplateAdapter(Context context, float ratio) {
        this.context = context;
        this.showCustom = false;
        this.ratio = ratio;
        inflater = LayoutInflater.from(context);
        ratios = createRatioList();
        // Runs after createRatioList because the lookup walks the ratios list, and
        // showCustom/showFree must already be set when the list is built.
        selectedIndex = findRatioIndex(ratio);
    }
    public RatioTemplateAdapter(Context context, float ratio, boolean showFree, ImageFreeActivity activity) {
        this.context = context;
        this.showFree = showFree;
        this.ratio = ratio;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        ratios = createRatioList();
        selectedIndex = findRatioIndex(ratio);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.
                inflate(R.layout.recyclerview_ratio_templates_item, parent, false);

        final RatioViewHolder imageViewHolder = new RatioViewHolder(layout);

        //Set Click Template Listener
        layout.setOnClickListener(new RatioTemplateClickListener(this));
        return imageViewHolder;
    }

    public RatioListener getListener() {
        return listener;
    }

    public void setListener(RatioListener listener) {
        this.listener = listener;
    }

    // each entry: {normal icon, selected icon, ratio width, ratio height}
    private ArrayList<int[]> createRatioList() {
        ArrayList<int[]> ratios = new ArrayList<>();
        if (showCustom) {
            ratios.add(new int[]{R.drawable.ic_icon_custom, R.drawable.ic_icon_custom_selected, 0, 0});
        }
        if (showFree) {
            // The free entry is 0 by 1, so its ratio is 0 and a starting ratio of 0 highlights it.
            ratios.add(new int[]{R.drawable.free_full, R.drawable.free_full_click, 0, 1});
        }
        ratios.add(new int[]{R.drawable.ratio_1_1, R.drawable.ratio_1_1_click, 1, 1});
        ratios.add(new int[]{R.drawable.ratio_4_5, R.drawable.ratio_4_5_click, 4, 5});
        ratios.add(new int[]{R.drawable.ratio_5_4, R.drawable.ratio_5_4_click, 5, 4});
        ratios.add(new int[]{R.drawable.ratio_3_4, R.drawable.ratio_3_4_click, 3, 4});
        ratios.add(new int[]{R.drawable.ratio_4_3, R.drawable.ratio_4_3_click, 4, 3});
        ratios.add(new int[]{R.drawable.ratio_2_3, R.drawable.ratio_2_3_click, 2, 3});
        ratios.add(new int[]{R.drawable.ratio_3_2, R.drawable.ratio_3_2_click, 3, 2});
        ratios.add(new int[]{R.drawable.ratio_9_16, R.drawable.ratio_9_16_click, 9, 16});
        ratios.add(new int[]{R.drawable.ratio_16_9, R.drawable.ratio_16_9_click, 16, 9});
        ratios.add(new int[]{R.drawable.ratio_1_2, R.drawable.ratio_1_2_click, 1, 2});
        ratios.add(new int[]{R.drawable.ratio_fb, R.drawable.ratio_fb_click, 27, 10});
        ratios.add(new int[]{R.drawable.ratio_twitter, R.drawable.ratio_twitter_click, 2, 1});

        return ratios;
    }

    /**
     * Uses exact float equality. With no extra entries, 0.75 passes 1:1, 4:5 and 5:4 and stops at
     * 3:4, giving 3; with the free entry first it gives 4. A ratio matching nothing returns
     * ratios.size(). The custom entry gives 0/0 = NaN, which never equals anything.
     */
    private int findRatioIndex(float ratio) {
        int idx = 0;
        for (int[] ratioType : ratios) {
            float itemRatio = (float) ratioType[2] / (float) ratioType[3];
            if (ratio == itemRatio) {
                break;
            }
            idx++;
        }
        return idx;
    }

    public RatioTemplateAdapter(Context context) {
        this.context = context;
        // ratio stays 0 and selectedIndex stays 0, so the custom entry at index 0 starts
        // highlighted.
        this.showCustom = true;
        inflater = LayoutInflater.from(context);
        ratios = createRatioList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {

        int[] ratio = ratios.get(position);
        RatioViewHolder holder = (RatioViewHolder) mHolder;
        // The thumbnail is tagged with the whole {icon, selected icon, width, height} array.
        holder.thumbnail.setTag(ratio);
        holder.thumbnail.setImageResource(selectedIndex == position ? ratio[1] : ratio[0]);
        // Only the custom entry, which is first only in custom mode, shows its text label; every
        // other row hides it, because rows are recycled.
        if (showCustom && position == 0) {
            CollageUtils.setVisibleOrGone(holder.customText, true);
            CollageUtils.setAvenirBlackTypeface2(context, holder.customText);
            holder.customText.setTextColor(context.getResources().getColor(selectedIndex == position ? R.color.white_color : R.color.crop_custom_text));
        } else {
            CollageUtils.setVisibleOrGone(holder.customText, false);
        }
        // The holder is tagged on the root view so RatioTemplateClickListener can find its position on
        // click.
        holder.rootView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public static class RatioViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View rootView;
        TextView customText;

        public RatioViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.collageTemplateImageView);
            customText = (TextView) itemView.findViewById(R.id.tv_custom);
        }
    }

    public interface RatioListener {
        void onRatioChanged(int ratioW, int ratioH);
    }
}
