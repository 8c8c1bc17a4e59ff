/*
 * Analytics event constants: a save and an open event for five features, plus total_save and
 * download.
 */
package com.jalralin.collagemaker.appdata;

public enum AnalyticsEvent {
    total_save,
    grid_save,
    edit_save,
    freestyle_save,
    multifit_save,
    templates_save,
    grid_open,
    edit_open,
    freestyle_open,
    multifit_open,
    templates_open,
    download
}
