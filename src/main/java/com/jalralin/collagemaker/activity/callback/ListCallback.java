package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

/**
 * Callback for a string-keyed item list: loading, count, add, remove, selection and rename events.
 */
public interface ListCallback {
    boolean isLoaded();
    int getCount();
    void addItems(ArrayList<String> arrayList, String str);
    void removeItems(ArrayList<String> arrayList, String str);
    void onItemSelected(String str);
    void onItemRemoved(String str);
    void onIndexChanged(int i);
    void onNameChanged(String str);
    void setFlag(boolean flag);
}
