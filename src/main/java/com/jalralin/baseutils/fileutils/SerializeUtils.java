/*
 * Writes a Serializable through Java object serialization into memory and returns the bytes as one
 * line of Base64 text.
 */
package com.jalralin.baseutils.fileutils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An object as Base64 text for a preference; DimensionUtils.parseStringList reads a list back.
 */
public class SerializeUtils {
    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            // Closing in finally flushes the buffered bytes into the array before toByteArray
            // reads them, and still closes when writeObject throws.
            out.close();
        }
        // NO_WRAP leaves out line breaks, so the text is one line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
