/*
 * Immutable integer width and height with value equality and matching hash codes, printed as
 * "WxH", for example 640x480.
 */
package com.jalralin.baseutils.geometry;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width,int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return false;
        }
        if (this==obj){
            return true;
        }
        if(obj instanceof Size){
            Size size = (Size) obj;
            return width==size.width&&height==size.height;
        }

       return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before the XOR so swapped dimensions tend to differ. Example:
        // width 1, height 0 gives 65536.
        return height ^ ((width >>> 16) | (width << 16));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
