/*
 * Shows background thumbnails in a row whose first cell is always a select tile. When a picked
 * image Uri is set, the next cell is a square thumbnail decoded from that Uri, and the supplied
 * bitmaps follow. The adapter position is used directly as the selection index, so selectedIndex
 * counts the one or two leading cells. updateData replaces the bitmaps, the selection and the Uri
 * together and redraws everything.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.config.LanguageUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Background thumbnail adapter
 */
public class BgThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<Bitmap> bitmaps;
    private int selectedIndex;
    private Uri uri;

    public BgThumbnailAdapter(Context context, List<Bitmap> bitmaps, Uri uri, int selectIndex) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.uri = uri;
        this.selectedIndex = selectIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0, which getItemViewType gives only to position 0, gets the select layout;
        // every other position gets a thumbnail layout.
        return (viewType == 0) ? new SelectViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_select, parent, false), null
                )
                : new ThumbnailViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_thumbnail, parent, false)
                );
    }

    @Override
    public int getItemCount() {
        // One extra cell is added for the select tile, plus one for the Uri thumbnail when a Uri
        // is set; for example, 3 bitmaps and a Uri give 5 cells.
        return (uri == null) ? bitmaps.size() + 1 : bitmaps.size() + 2;
    }

    public void updateData(List<Bitmap> bitmaps, int selectedIndex, Uri uri) {
        this.bitmaps = bitmaps;
        this.selectedIndex = selectedIndex;
        this.uri = uri;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThumbnailViewHolder) {
            final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (uri == null) {
                // Without a Uri, bitmaps start at position 1, so position 3 shows bitmaps.get(2).
                viewHolder.thumbnailView.setImageBitmap(bitmaps.get(position - 1));
            } else {
                // With a Uri, position 1 is the decoded picture and bitmaps start at position 2;
                // with 3 bitmaps, position 4 shows bitmaps.get(2).
                int index = position - 2;
                if (position == 1) {
                    // The thumbnail is decoded again from the file path each time position 1 is
                    // bound, targeting a 45dp square.
                    String filePath = CollageUtils.getPathFromUri(context, uri);
                    int width = DimensionUtils.dpToPx(context, 45);
                    int height = DimensionUtils.dpToPx(context, 45);
                    Bitmap mBitmap = null;
                    try {
                        mBitmap = ThumbnailDecoder.decodeThumbnail(
                                filePath, width, height
                        );
                        if (null != mBitmap) {
                            int orientation = CollageUtils.getExifRotation(filePath);
                            // A non-zero EXIF rotation is applied, and the unrotated bitmap is
                            // recycled only when rotation returned a different, non-null bitmap.
                            if (orientation != 0) {
                                Bitmap tempBitmap = CollageUtils.rotateBitmap(mBitmap, orientation);
                                if (null != tempBitmap && tempBitmap != mBitmap) {
                                    mBitmap.recycle();
                                    mBitmap = tempBitmap;
                                }
                            }
                        }
                        if (null != mBitmap && CollageUtils.isBitmapValid(mBitmap)) {
                            // Crop to a centered square
                            Bitmap newBitmap = null;
                            // Keeps the central square of the shorter side: a 120x80 bitmap starts
                            // at x = 60 - 40 = 20 and takes 80x80, while an 80x120 one starts at y
                            // = 20.
                            if (mBitmap.getWidth() >= mBitmap.getHeight()) {
                                newBitmap = Bitmap.createBitmap(mBitmap,
                                        mBitmap.getWidth() / 2 - mBitmap.getHeight() / 2,
                                        0, mBitmap.getHeight(), mBitmap.getHeight()
                                );
                            } else {
                                newBitmap = Bitmap.createBitmap(mBitmap,
                                        0, mBitmap.getHeight() / 2 - mBitmap.getWidth() / 2,
                                        mBitmap.getWidth(), mBitmap.getWidth()
                                );
                            }

                            // The uncropped source is recycled only when createBitmap returned a
                            // new object, because it can hand back the same instance.
                            if (null != newBitmap && newBitmap != mBitmap) {
                                mBitmap.recycle();
                                mBitmap = newBitmap;
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any decoding or bitmap failure is printed and swallowed, so the cell
                        // shows whatever bitmap was reached, or nothing when it is still null.
                        throwable.printStackTrace();
                    }
                    viewHolder.thumbnailView.setImageBitmap(mBitmap);
                } else {
                    viewHolder.thumbnailView.setImageBitmap(bitmaps.get(index));
                }
            }
            // Both the Uri cell and the bitmap cells compare the raw position with selectedIndex;
            // the select tile is never highlighted because it is not a ThumbnailViewHolder.
            viewHolder.thumbnailView.setBorderSelected(position == selectedIndex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    private class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private final ImageBorderView thumbnailView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageBorderView) itemView.findViewById(R.id.thumbnail);
        }
    }

    private class SelectViewHolder extends RecyclerView.ViewHolder {
        private TextView selectView;

        /**
         * The second parameter is unused and callers pass null; when the current language name is
         * Dansk, the label is shrunk to 8, which TextView.setTextSize(float) reads as scaled
         * pixels.
         */
        SelectViewHolder(View itemView, DummyParam dummyParam) {
            super(itemView);
            selectView = (TextView) itemView.findViewById(R.id.tv_select);
            selectView.setTypeface(CollageUtils.getAvenirHeavyTypeface(context));
            if (LanguageUtils.getLanguage(context).equalsIgnoreCase("Dansk")) {
                selectView.setTextSize(8);
            }
        }
    }
}
