/*
 * Pattern read from a store package file; PatternManager sets its URI directly.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

public class CloudBackgroundItem extends BackgroundItem
{
    @Override
    public int getItemSize() {
        return PatternManager.getPatternSize();
    }
}
