package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast factory; the toasts it returns are shown by the callers.
 */
public class CustomToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // The text is resolved here; an unknown id throws Resources.NotFoundException.
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
