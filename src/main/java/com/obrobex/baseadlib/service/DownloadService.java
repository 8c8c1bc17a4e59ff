package com.obrobex.baseadlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the store reports newer cross-promotion data. This build carries no promotion
 * source, so it stops at once and leaves the promoter version as it is.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops at once for this start id. START_NOT_STICKY keeps the system from restarting the
        // service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
