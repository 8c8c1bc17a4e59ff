/*
 * Holds one sticker row's thumbnail and progress views; StickerAdapter keeps it as the row view's
 * tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.ImageView;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

public class StickerTag {
    public ImageView thumb;
    public CircularProgressView progress;
}
