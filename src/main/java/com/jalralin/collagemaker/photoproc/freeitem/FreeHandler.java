/*
 * Relays loading progress, error codes and editor events to the activity on the thread whose
 * Looper the handler was built on, since the no-argument Handler constructor takes the creating
 * thread's Looper. updateProcess packs a value into a message, and handleMessage later maps each
 * message code to one activity call. The activity is held through a weak reference, so queued
 * messages do not keep it alive, and messages that arrive after it is gone are dropped.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.os.Handler;
import android.os.Message;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;

import java.lang.ref.WeakReference;

public class FreeHandler extends Handler {
    /**
     * Stays null when the constructor is given null; every message is then ignored.
     */
    private WeakReference<ImageFreeActivity> activityRef;

    public FreeHandler(WeakReference<ImageFreeActivity> ref) {
        if (ref != null) {
            this.activityRef = ref;
        }
    }

    /**
     * The mode picks the message code: 0 sends what=1, which reaches setProgress(false, ...);
     * any other value sends what=0, which reaches setProgress(true, ...).
     */
    public void updateProcess(int total, int mode) {
        LogUtils.debug("FreeHandler", "updateProcess : " + total);
        // Message.obtain takes a pooled message; arg1 carries the value that setProgress receives.
        Message msg = Message.obtain();
        if (mode == 0) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        msg.arg1 = total;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message message) {
        if (this.activityRef == null) {
            return;
        }
        ImageFreeActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        // Codes 7 and 14 both show the error code from arg1; any code not listed here, such as 5,
        // is ignored.
        switch (message.what) {
            case 0:
                activity.setProgress(true, message.arg1);
                break;
            case 1:
                activity.setProgress(false, message.arg1);
                break;
            case 2:
                activity.recreateManager(false);
                break;
            case 3:
                activity.onEditorReady();
                break;
            case 4:
                activity.backToSelector();
                break;
            case 7:
                activity.showErrorCode(message.arg1);
                break;
            case 14:
                activity.showErrorCode(message.arg1);
                break;
            case 15:
                activity.hideLoading();
                break;
            case 18:
                activity.showLoading();
                break;
        }
    }
}
