/*
 * An AsyncTask whose background step does nothing and returns null; the application argument is
 * ignored.
 */
package com.jalralin.collagemaker.activity;

import android.os.AsyncTask;

class BackgroundTask extends AsyncTask<Void, Void, Void> {

    BackgroundTask(CollageMakerApplication application) {

    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

}
