/*
 * Pattern backed by a drawable resource id. Its URI is built from the id on each getUri call, and
 * its size is the shared PatternManager pattern size.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import android.net.Uri;

import com.jalralin.baseutils.fileutils.DimensionUtils;

public class ResourceBackgroundItem extends BackgroundItem
{
    protected int resourceId;
    protected String cacheKey = "";

    @Override
    public int getItemSize() {
        return PatternManager.getPatternSize();
    }

    @Override
    public Uri getUri() {
        return DimensionUtils.getResourceUri(context, resourceId);
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality depends only on resourceId, so items for the same drawable compare equal.
        return o instanceof ResourceBackgroundItem && resourceId == ((ResourceBackgroundItem) o).resourceId;
    }

    @Override
    public int hashCode() {
        return cacheKey.hashCode();
    }
}
