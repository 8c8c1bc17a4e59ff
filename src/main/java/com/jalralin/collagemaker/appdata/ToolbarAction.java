/*
 * Enumerates the four toolbar actions: home, open, next and save.
 */
package com.jalralin.collagemaker.appdata;

public enum ToolbarAction {
    HOME, OPEN, NEXT, SAVE
}
