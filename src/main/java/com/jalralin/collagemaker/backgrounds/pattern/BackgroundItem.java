/*
 * Base for pattern items: holds a URI and the application context taken at construction, and
 * leaves thumbnail size to subclasses.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import android.content.Context;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BackgroundItem
{
    protected Uri uri;
    protected Context context = CollageMakerApplication.getContext();

    public Uri getUri() {
        return uri;
    }

    public abstract int getItemSize();
}
