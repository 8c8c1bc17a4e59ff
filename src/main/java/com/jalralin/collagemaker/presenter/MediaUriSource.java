package com.jalralin.collagemaker.presenter;

import android.net.Uri;

import com.jalralin.collagemaker.config.AppUtils;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Resolves each shared URI to a local file path, copying content the app can't read in place;
 * URIs that can't be resolved are left out, and none at all is an error.
 */
class MediaUriSource implements ObservableOnSubscribe<ArrayList<String>> {

    final MainPresenter presenter;

    final ArrayList<String> uris;

    MediaUriSource(MainPresenter presenter, ArrayList<String> uris) {
        this.presenter = presenter;
        this.uris = uris;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayList<String>> emitter) {
        ArrayList<String> paths = new ArrayList<>();
        for (String uri : uris) {
            // Runs on the io thread; resolving may copy the content to a local file.
            String path = AppUtils.resolveImagePath(presenter.context, Uri.parse(uri));
            if (path != null) {
                paths.add(path);
            }
        }
        // Three URIs with one unreadable emit two paths in a single list. No readable path, or an
        // empty input, goes to the error consumer instead, and onComplete never follows.
        if (paths.isEmpty()) {
            emitter.onError(new IllegalArgumentException("no readable image in " + uris));
            return;
        }
        emitter.onNext(paths);
        emitter.onComplete();
    }
}
