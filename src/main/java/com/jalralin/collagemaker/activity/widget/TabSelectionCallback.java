package com.jalralin.collagemaker.activity.widget;

/**
 * Marks a pager adapter whose tabs show sticker icons and new marks in a
 * HorizontalTabPageIndicator.
 */
public interface TabSelectionCallback {
}
