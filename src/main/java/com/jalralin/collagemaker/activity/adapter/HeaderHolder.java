/*
 * View holder that caches the title TextView of a settings header row.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.TextView;

class HeaderHolder {
    TextView title;
}
