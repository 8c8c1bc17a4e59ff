package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.lang.ref.WeakReference;

/**
 * Leaving the editors and the result pages. An editor goes back to the photo picker of the current
 * mode; a result page goes back to the editor of the collage it saved.
 */
public class AppExitManager {

    /**
     * Weak so the finishing activity is not kept alive; once it is collected or destroyed,
     * isExiting is false again.
     */
    private static WeakReference<Activity> exitingActivity;

    /**
     * An exit is under way while the activity it closes is still alive.
     */
    public static boolean isExiting() {
        Activity activity = exitingActivity != null ? exitingActivity.get() : null;
        return activity != null && !activity.isDestroyed();
    }

    /**
     * Leaves an editor for the photo picker. Without force, unsaved changes first raise the save
     * dialog of the editor instead. Returns whether the call was handled.
     */
    public static boolean exit(Activity activity, boolean force) {
        // Repeated calls while the closing activity is still alive are swallowed, so only one
        // picker is started.
        if (isExiting()) {
            return true;
        }
        // Only BaseMvpActivity owns the save dialog, so only it is stopped for unsaved changes;
        // force skips the check.
        if (!force && activity instanceof BaseMvpActivity && ItemUtils.isMainItemDirty()) {
            ((BaseMvpActivity) activity).showSaveDialog();
            return true;
        }
        exitingActivity = new WeakReference<>(activity);
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("EXTRA_KEY_MODE", AppState.getCurrentMode());
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Leaves a result page for the editor of its collage, which picks its state up again.
     */
    public static boolean exit(Activity activity) {
        if (isExiting()) {
            return true;
        }
        exitingActivity = new WeakReference<>(activity);
        Intent intent = new Intent(activity,
                activity instanceof FreeResultActivity ? ImageFreeActivity.class : ImageEditActivity.class);
        // The photo paths are passed on unchanged so the editor rebuilds the same collage.
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS",
                activity.getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        // The editor reads this through BaseMvpActivity.isFromResultActivity.
        intent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
        intent.putExtra("EXTRA_KEY_MODE", AppState.getCurrentMode());
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}
