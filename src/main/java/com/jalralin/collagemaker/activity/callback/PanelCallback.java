package com.jalralin.collagemaker.activity.callback;

/**
 * Lets a panel report and change whether it is expanded.
 */
public interface PanelCallback {
    boolean isExpanded();
    void onStateChanged(boolean expanded, boolean animate);
}
