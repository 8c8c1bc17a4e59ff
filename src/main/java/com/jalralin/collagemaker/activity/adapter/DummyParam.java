/*
 * Empty type; SelectViewHolder in BgThumbnailAdapter takes one as a constructor parameter and is
 * given null.
 */
package com.jalralin.collagemaker.activity.adapter;

class DummyParam {
}
