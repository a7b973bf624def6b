/*
 * Reads and writes text values as UTF-8 files, one per key, while get hands out one shared
 * instance per cache folder. put writes the whole value over the key's file and getAsString reads
 * it back whole. Both are synchronized on that shared instance, so calls made through it do not
 * interleave. I/O failures are logged and swallowed: put reports nothing, and getAsString returns
 * null.
 */
package net.nordazo.petroleum.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small text cache kept as files in the app's cache folder (cache/ACache), one file per key.
 * It keeps the last replies the home screen got, to show them when offline.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path, so each get for the same cache folder returns the same
     * instance and so the same lock.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (instances) {
            ACache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /** Stores value under key; a null value removes the key. */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        // A null value deletes the key's file, and delete's result is ignored, so a missing file
        // is no error.
        if (value == null) {
            file.delete();
            return;
        }
        // The folder is made on the first write only, so it can be absent until put stores
        // something.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MyLog.i("ACache", "put " + key + ": " + e);
        } finally {
            close(out);
        }
    }

    /** The value stored under key, or null. */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered fully before decoding, so a multi-byte UTF-8 character split
            // across two reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MyLog.i("ACache", "get " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private File fileOf(String key) {
        // The file name is the key's String.hashCode in decimal, so key "abc" gives file "96354".
        // A null key is read as the text "null", and keys with equal hash codes share one file.
        return new File(dir, String.valueOf(String.valueOf(key).hashCode()));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
