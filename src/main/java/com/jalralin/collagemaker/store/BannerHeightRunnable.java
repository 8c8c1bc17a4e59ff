/*
 * Sets an image view's height to a fixed fraction of the screen width when run; the remove-ads
 * detail screen posts it to the view. The fragment argument is accepted but not kept.
 */
package com.jalralin.collagemaker.store;

import android.support.v7.widget.AppCompatImageView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;

class BannerHeightRunnable
    implements Runnable
{

    final AppCompatImageView imageView;

    BannerHeightRunnable(RemoveAdsDetailFragment removeadsdetailfragment, AppCompatImageView appcompatimageview)
    {
        imageView = appcompatimageview;
    }

    @Override
    public void run()
    {
        try
        {
            // With a 1000 px screen width the height becomes 549 px, since the cast truncates
            // 549.33. Any error is printed and reported, and the height stays unchanged.
            int i = (int)(DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) * 0.54933333F);
            imageView.getLayoutParams().height = i;
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            AppUtils.reportException(exception);
        }
    }
}
