/*
 * View holder that caches the title and description views of a normal settings row.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.TextView;

class SettingItemHolder {
    TextView title;
    TextView description;
}
