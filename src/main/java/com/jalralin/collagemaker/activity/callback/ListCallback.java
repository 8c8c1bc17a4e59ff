/*
 * Callback contract for a list keyed by path strings: loaded state and count, bulk add or remove
 * of paths, selection and removal events, index and name changes, and a flag.
 */
package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

public interface ListCallback {
    boolean isLoaded();
    int getCount();
    void addItems(ArrayList<String> paths, String path);
    void removeItems(ArrayList<String> paths, String path);
    void onItemSelected(String path);
    void onItemRemoved(String path);
    void onIndexChanged(int index);
    void onNameChanged(String groupName);
    void setFlag(boolean flag);
}
