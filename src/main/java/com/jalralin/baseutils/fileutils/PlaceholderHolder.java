/*
 * Empty package-private class with no members or behavior.
 */
package com.jalralin.baseutils.fileutils;

class PlaceholderHolder {
}
