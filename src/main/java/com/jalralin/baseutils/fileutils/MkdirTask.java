package com.jalralin.baseutils.fileutils;

import java.io.File;

/**
 * Creates the directory and any missing parents; an existing directory is left as it is.
 */
final class MkdirTask implements Runnable {
    final String dirPath;

    MkdirTask(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public void run() {
        // dirPath must not be null, since new File throws on null.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
