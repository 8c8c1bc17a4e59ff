package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.adapter.ResultShareAdapter;
import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.appdata.FileProvider;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.io.File;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * What the result pages do with the saved image: share it to the target of a share row, and ask
 * for a rating after enough saves.
 */
public class ResultNavigator {

    /**
     * Share rows by type (see ResultShareAdapter): 0 any app, 1 save (already done: the path is
     * shown), 2 to 6 one app each, 7 e-mail (any app, with a subject).
     */
    private static final String[] SHARE_PACKAGES = {null, null, "com.instagram.android", "com.whatsapp",
            "com.facebook.katana", "com.facebook.orca", "com.twitter.android", null};

    public static void shareImage(Activity activity, RecyclerView.ViewHolder holder, String path) {
        // No path, a holder of another type, or a disabled row means nothing happens.
        if (TextUtils.isEmpty(path) || !(holder instanceof ResultShareAdapter.ShareViewHolder)
                || !holder.itemView.isEnabled()) {
            return;
        }
        int type = ((ResultShareAdapter.ShareViewHolder) holder).getShareType();
        CollageUtils.logSelectContent(activity, "Click_Share", String.valueOf(type));
        switch (type) {
            // For the save row, the image is already saved, so only its path is shown.
            case 1:
                AppUtils.showToast(path, Toast.LENGTH_SHORT);
                break;
            case 0:
            case 7:
                Uri uri = FileProvider.getFileUri(activity, new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (type == 7) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                }
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
                break;
            default:
                // Only types 2 to 6 reach this point with a package; out-of-range types are
                // ignored.
                if (type > 1 && type < SHARE_PACKAGES.length) {
                    AppUtils.shareFileToApp(activity, SHARE_PACKAGES[type], path, "image/jpeg");
                }
                break;
        }
    }

    /**
     * Asks for a rating at most once per visit of a result page: from the third save on, until the
     * user has rated or declined twice. Returns whether the prompt was shown on this visit.
     */
    public static boolean checkPopupRate(boolean alreadyShown, Activity activity) {
        // Once shown on this visit, it counts as shown without asking again.
        if (alreadyShown) {
            return true;
        }
        // No prompt once rated, or before the third save. For example, a saved count of 2 returns
        // false.
        if (Preferences.isRated(activity) || Preferences.getSavedCount(activity) < 3) {
            return false;
        }
        // Each prompt raises getRateCount by one. The activity must be an AppCompatActivity, or
        // the cast below throws.
        Preferences.getPreferences(activity).edit()
                .putInt("getRateCount", Preferences.getRateCount(activity) + 1).apply();
        ((BaseDialogFragment) Fragment.instantiate(activity, Give5RateFragment.class.getName(), null))
                .show(((AppCompatActivity) activity).getSupportFragmentManager());
        return true;
    }
}
