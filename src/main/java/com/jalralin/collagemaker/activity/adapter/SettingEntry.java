/*
 * Holds a settings entry's type, id and title, readable through getters. The title field's empty
 * default is always overwritten by the constructor argument, even when that argument is null.
 */
package com.jalralin.collagemaker.activity.adapter;

public class SettingEntry {
    private int type;
    private int id;
    private String title = "";

    public SettingEntry(int type, int id, String title, String description) {
        this.type = type;
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
