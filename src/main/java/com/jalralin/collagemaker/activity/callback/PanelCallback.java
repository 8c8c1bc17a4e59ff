package com.jalralin.collagemaker.activity.callback;

/**
 * Lets the item view ask whether edge snapping applies (the panel is expanded) and report in
 * which axes the selected image may move, so the alignment guides can follow.
 */
public interface PanelCallback {
    boolean isExpanded();
    void onStateChanged(boolean allowMoveX, boolean allowMoveY);
}
