/*
 * Empty class with no fields or methods.
 */
package com.jalralin.collagemaker.activity.adapter;

class Placeholder {
}
