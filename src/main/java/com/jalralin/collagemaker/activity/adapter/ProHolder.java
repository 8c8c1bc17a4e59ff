/*
 * View holder that caches the buy button of a settings Pro row.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.Button;

class ProHolder {
    Button buyButton;
}
