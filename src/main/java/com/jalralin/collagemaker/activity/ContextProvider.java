/*
 * Supplies AppContextHolder with the context from CollageMakerApplication.getContext(); the
 * constructor's application argument is ignored.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;

import com.jalralin.baseutils.AppContextHolder;

class ContextProvider implements AppContextHolder.Provider {


    ContextProvider(CollageMakerApplication application) {
    }

    @Override
    public Context getContext() {
        return CollageMakerApplication.getContext();
    }
}
