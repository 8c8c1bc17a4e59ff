/*
 * Chooses a file URI by API level. Above 23 it returns a content URI from the support
 * FileProvider, with the package name plus AppUtils.fileProviderSuffix as the authority; otherwise
 * it returns a plain file URI. attachInfo skips provider setup on those older levels.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;

import com.jalralin.collagemaker.config.AppUtils;

import java.io.File;

public class FileProvider extends android.support.v4.content.FileProvider {
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + AppUtils.fileProviderSuffix, file);
        }
        return Uri.fromFile(file);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (Build.VERSION.SDK_INT > 23) {
            super.attachInfo(context, info);
        }
    }
}
