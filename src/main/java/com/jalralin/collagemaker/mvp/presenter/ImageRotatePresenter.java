/*
 * Each action first fetches the selected grid item and does nothing when the graphics are not
 * ready or nothing is selected. It then changes the item, marks the graphics changed and refreshes
 * the view's panel. Zoom is measured against the item's fit ratio and refused outside 1x to 5x,
 * with the zoom buttons kept in step. Reset replays the item's position mode, while finishEdit
 * clears the recorded transform.
 */
package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.mvp.view.ImageRotateView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * Rotate panel presenter: moves, zooms and turns the selected cell's image. The moves are recorded
 * on the item so that reset can undo them.
 */
public class ImageRotatePresenter extends BaseImagePresenter<ImageRotateView> {
    /**
     * Zoom limits as multiples of the scale at which the image fits its cell.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 5.0f;

    @Override
    public String getTag() {
        return "ImageRotatePresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void translate(float dx, float dy) {
        GridImageItem item = getSelectedImage();
        if (item != null) {
            ItemUtils.setMainItemDirty(true);
            // Both calls take the same delta; keep them paired, as scale pairs scaleBy with
            // scaleUniform.
            item.translate2(dx, dy);
            item.translate(dx, dy);
            imageGraphics.setChanged(true);
            view.resetPanel();
        }
    }

    public void scale(float factor) {
        GridImageItem item = getSelectedImage();
        if (item != null) {
            // Example: a fit ratio of 0.5 and a scale ratio of 1.0 is zoom 2; a factor of 3 would
            // give 6, above 5, so the whole step is refused rather than clamped, and only the
            // buttons are refreshed.
            float zoom = (float) (item.getScaleRatio() / item.getFitRatio()) * factor;
            if (zoom < MIN_ZOOM || zoom > MAX_ZOOM) {
                updateZoomButtons(item);
                return;
            }
            ItemUtils.setMainItemDirty(true);
            item.scaleBy(factor);
            // Scaling is about the item's rotate handle point, so the image grows around that
            // point.
            item.scaleUniform(factor, item.getRotateHandleX(), item.getRotateHandleY());
            imageGraphics.setChanged(true);
            updateZoomButtons(item);
            view.resetPanel();
        }
    }

    public void rotate(float degree) {
        // Rotation goes through the base class's rotateImage and has no limit here.
        rotateImage(degree);
    }

    public void resetTransform() {
        GridImageItem item = getSelectedImage();
        if (item != null) {
            // After the position mode is reapplied, the zoom buttons are recomputed for the
            // restored scale.
            item.reapplyPositionMode();
            imageGraphics.setChanged(true);
            updateZoomButtons(item);
            view.resetPanel();
        }
    }

    /**
     * Keeps the moves made in the panel: the record that reset undoes is cleared.
     */
    public void finishEdit() {
        GridImageItem item = getSelectedImage();
        if (item != null) {
            item.resetTransformState();
            imageGraphics.refreshBackground();
            view.resetPanel();
        }
    }

    private GridImageItem getSelectedImage() {
        return isGraphicsReady() ? imageGraphics.getSelectedItem() : null;
    }

    private void updateZoomButtons(GridImageItem item) {
        float zoom = (float) (item.getScaleRatio() / item.getFitRatio());
        // Each button allows one 1.05 step only if that step stays within the limits: at zoom 4.8,
        // 4.8 × 1.05 = 5.04, so zoom in is disabled.
        view.setZoomInEnabled(zoom * 1.05f <= MAX_ZOOM);
        view.setZoomOutEnabled(zoom / 1.05f >= MIN_ZOOM);
    }
}
