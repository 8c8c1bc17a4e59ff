package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header views above the items. Each header takes one whole row: its
 * first cell holds the header, the other cells of the row are empty. Adapter positions seen by
 * listeners therefore include getHeaderViewCount() * getNumColumns() header cells.
 */
public class HeaderGridView extends GridView {
    /**
     * Holds the FullWidthLayout holders, not the views passed to addHeaderView; the header count
     * is this list's size.
     */
    private final List<View> headerViews = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view is put into its full-width holder at once, so it has FrameLayout parameters from
     * here on.
     */
    public void addHeaderView(View view) {
        FullWidthLayout holder = new FullWidthLayout(this);
        holder.addView(view);
        headerViews.add(holder);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Headers added before or after this call are both shown, because the wrapper reads the
        // header list on every count.
        headerAdapter = adapter != null ? new HeaderAdapter(this, adapter) : null;
        super.setAdapter(headerAdapter);
    }

    /**
     * Holder of one header view, measured at the grid's inner width instead of the column width.
     */
    static class FullWidthLayout extends FrameLayout {
        final HeaderGridView gridView;

        FullWidthLayout(HeaderGridView gridView) {
            super(gridView.getContext());
            this.gridView = gridView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's width from its last measure pass, minus padding, so the header spans
            // all columns.
            int width = gridView.getMeasuredWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Forwards changes of the wrapped adapter to the grid.
     */
    static class ChangeForwarder extends DataSetObserver {
        final HeaderAdapter adapter;

        ChangeForwarder(HeaderAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            adapter.notifyDataSetInvalidated();
        }
    }

    static class HeaderAdapter extends BaseAdapter {
        final HeaderGridView gridView;
        final ListAdapter adapter;

        HeaderAdapter(HeaderGridView gridView, ListAdapter adapter) {
            this.gridView = gridView;
            this.adapter = adapter;
            adapter.registerDataSetObserver(new ChangeForwarder(this));
        }

        private int headerCellCount() {
            // getNumColumns can be below 1 before layout, for example with auto-fit, so one column
            // is assumed; 2 headers and 3 columns give 6 header cells.
            return gridView.getHeaderViewCount() * Math.max(1, gridView.getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCellCount();
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCellCount();
            // Header cells report id -1 rather than an id of the wrapped adapter.
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCellCount();
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_IGNORE, which needs no view type of its own, so the
            // wrapped adapter's count is enough.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCellCount();
            return position < cells ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCellCount();
            if (position >= cells) {
                return adapter.getView(position - cells, convertView, parent);
            }
            int columns = Math.max(1, gridView.getNumColumns());
            // With 3 columns, cells 0 and 3 hold headers 0 and 1; cells 1, 2, 4 and 5 are fillers.
            if (position % columns != 0) {
                // The rest of the header row is an empty cell; the holder spans over it.
                View filler = new View(parent.getContext());
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            // The same holder is returned each time; with the ignore view type it is never
            // recycled into an item slot.
            return gridView.headerViews.get(position / columns);
        }
    }
}
