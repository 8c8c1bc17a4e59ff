package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.photoproc.graphicsitems.ImageSaver;

/**
 * Where ImageSaver writes the photo with the body stickers drawn in (a Tattoo_<time>.jpg in the
 * given folder), and the end of that save, handed back to the presenter.
 */
class TattooSaveListener implements ImageSaver.SaveParams, ImageSaver.SaveCallback {
    final TattooPresenter presenter;
    private final String folder;

    TattooSaveListener(TattooPresenter presenter, String folder) {
        this.presenter = presenter;
        this.folder = folder;
    }

    @Override
    public String getSourcePath() {
        return folder;
    }

    @Override
    public String getOutputPath() {
        // Only the file name prefix; per the class comment, ImageSaver adds the time and the .jpg
        // extension.
        return "Tattoo_";
    }

    @Override
    public void onStart(boolean willSave) {
    }

    /**
     * Only the result code reaches the presenter; the saved path is dropped.
     */
    @Override
    public void onSaved(int result, String path) {
        presenter.onTattooSaved(result);
    }
}
