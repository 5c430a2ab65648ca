package com.taltedex.weather.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileCopier {

    /**
     * Copies the bytes of source into target, replacing what target held.
     */
    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            pipe(in, out);
        }
    }

    /**
     * Copies the asset of this name to dir + name (dir ends with "/"), creating dir first.
     */
    public static void copyDatabase(Context context, String dir, String name) throws IOException {
        new File(dir).mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(dir + name)) {
            pipe(in, out);
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
