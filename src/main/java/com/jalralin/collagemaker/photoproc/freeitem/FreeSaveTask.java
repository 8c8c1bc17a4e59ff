/*
 * Runs one save attempt for a FreeSaveManager after a one-second pause, records the result code
 * and saved path, logs success or failure, and notifies the callback. On OutOfMemoryError it
 * lowers targetSize one step down a fixed ladder and posts message 1 to the manager's handler,
 * which FreeSaveHandler turns into retrySave; once the ladder is exhausted the callback is called
 * without a retry. Other exceptions set result code "1".
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;

class FreeSaveTask implements Runnable
{
    final FreeSaveManager manager;
    
    FreeSaveTask(FreeSaveManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run() {
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e1)
        {
            // An interrupted pause is logged and the save still goes ahead.
            e1.printStackTrace();
        }
        try
        {
            manager.sendStatus(15);
            // The size is read before prepare, so the attempt uses the value set by any earlier
            // step-down.
            int size = manager.targetSize;
            manager.prepare();

            String[] paths = manager.saveImage(size, 2);

            manager.resultCode = paths[0];

            // Only code "0" with a non-empty path counts as success. A null path array fails with
            // an exception and ends in the catch below.
            if(paths[0] != null && paths[0].equals("0"))
            {
                manager.savedPath = paths[1];

                if(manager.savedPath == null || manager.savedPath.equals(""))
                {
                    CollageUtils.logSelectContent(manager.context, "Save_Result_Free", "Failed");
                }
                else
                {
                    CollageUtils.logSelectContent(manager.context, "Save_Result_Free", "Success");
                }
            }
            else
            {
                CollageUtils.logSelectContent(manager.context, "Save_Result_Free", "Failed");
            }

            if(manager.callback != null)
            {
                manager.callback.onSaveComplete();
            }
        } 
        catch (OutOfMemoryError e) 
        {
            LogUtils.log("FreeSaveManager", "oom when doSave");
            System.gc();
            System.gc();

            // Ladder: above 2048 goes to 2048, then 2048 to 1920 to 1660 to 1080 to 1024 to 720 to
            // 540 to 480 to 320. A size not on it, such as 320 or 600, ends without a retry.
            if(manager.targetSize == 480)
            {
                manager.targetSize = 320;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 540)
            {
                manager.targetSize = 480;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 720)
            {
                manager.targetSize = 540;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 1024)
            {
                manager.targetSize = 720;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 1080)
            {
                manager.targetSize = 1024;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 1660)
            {
                manager.targetSize = 1080;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 1920)
            {
                manager.targetSize = 1660;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize == 2048)
            {
                manager.targetSize = 1920;
                manager.handler.sendEmptyMessage(1);
            }
            else if(manager.targetSize > 2048)
            {
                manager.targetSize = 2048;
                manager.handler.sendEmptyMessage(1);
            }
            else{
                // No smaller size is left, so the callback is called with the result code
                // unchanged from before this attempt.
                if(manager.callback != null)
                {
                    manager.callback.onSaveComplete();
                }
            }
            e.printStackTrace();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // The result page switches on the code, so a failed save reports "1".
            manager.resultCode = "1";
            if(manager.callback != null)
            {
                manager.callback.onSaveComplete();
            }
        } 
    }
}
