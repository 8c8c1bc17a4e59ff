/*
 * Handler tied to a FreeSaveManager: a message with what 1 calls retrySave, and every other
 * message is ignored.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.os.Handler;
import android.os.Message;

class FreeSaveHandler extends Handler
{
    final FreeSaveManager manager;
    FreeSaveHandler(FreeSaveManager manager)
    {
        this.manager = manager;
    }
    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == 1)
        {
            manager.retrySave();
        }
    }
}
