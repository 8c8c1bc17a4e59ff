/*
 * Lists sticker thumbnails through an ArrayAdapter and loads each bitmap on an executor from
 * BackgroundTask.createExecutor(5). Every getView clears the image, shows the progress spinner and
 * starts a StickerLoadTask tagged on the thumbnail ImageView. The task decodes the sticker through
 * StickerHandler. On completion it sets the bitmap and hides the spinner, but only if the
 * ImageView still carries that task.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerAdapter extends ArrayAdapter<BaseStickerModel> {
    private ExecutorService executor;

    public StickerAdapter(Context context, List<BaseStickerModel> dataList) {
        super(context, R.layout.sticker_item_layout, dataList);
        executor = BackgroundTask.createExecutor(5);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseStickerModel tempModel = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_item_layout, parent, false);
            if (tempModel != null) {
                // getCategory serves as both width and height in pixels and as the decode size.
                // The params are set only when a row is first inflated, so a recycled row keeps
                // the size of the model it was created for.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(tempModel.getCategory(), tempModel.getCategory());
                convertView.setLayoutParams(params);
            }
        }
        StickerTag holder;
        // The row view's tag holds the StickerTag, while the thumbnail's own tag holds its current
        // load task.
        if (convertView.getTag() != null) {
            holder = (StickerTag) convertView.getTag();
        } else {
            holder = null;
        }
        if (holder == null) {
            holder = new StickerTag();
            convertView.findViewById(R.id.sticker_layout);
            holder.thumb = convertView.findViewById(R.id.sticker);
            holder.progress = convertView.findViewById(R.id.sticker_progressbar);
            convertView.setTag(holder);
        }

        // Cleared first so a recycled row does not show the previous sticker while loading.
        holder.thumb.setImageDrawable(null);
        holder.progress.setVisibility(View.VISIBLE);
        // A new task starts on every getView, even when the view is recycled; an earlier task for
        // the same view is not cancelled, but only the latest task for the view sets the image.
        StickerLoadTask task = new StickerLoadTask(holder.thumb, holder.progress, tempModel);
        holder.thumb.setTag(task);
        task.executeOnExecutor(executor);
        return convertView;
    }

    private class StickerLoadTask extends BackgroundTask {
        /**
         * Weak references let the list drop rows while a task is still queued.
         */
        private final WeakReference<ImageView> thumbRef;
        private final WeakReference<CircularProgressView> progressRef;
        private final Lock lock = new ReentrantLock();
        private final BaseStickerModel model;

        StickerLoadTask(ImageView thumbView, CircularProgressView progress, BaseStickerModel model) {
            this.thumbRef = new WeakReference<>(thumbView);
            this.progressRef = new WeakReference<>(progress);
            this.model = model;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            lock.lock();
            try {
                return StickerHandler.getStickerBitmap(model.resolveUri(CollageMakerApplication.getInstance()), model.getCategory());
            } finally {
                lock.unlock();
            }
        }

        @Override
        protected void onPostExecute(Object res) {
            Bitmap result = (Bitmap) res;
            // A cancelled task or a failed decode leaves the spinner showing.
            if (isCancelled() || result == null) {
                return;
            }
            ImageView thumb = thumbRef.get();
            if (thumb != null && thumb.getTag() == this) {
                thumb.setImageBitmap(result);
                CollageUtils.setVisibleOrGone(progressRef.get(), false);
            }
        }
    }
}
