/*
 * An empty package-private class with no fields or methods.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

class FreeItemPlaceholder 
{
}
