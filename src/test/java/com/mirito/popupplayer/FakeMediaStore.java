/*
 * Stands in for the MediaStore in Robolectric tests. install clears the static rows and registers
 * this provider under the "media" authority. addVideo writes a small file and appends a row keyed
 * by MediaStore column names. query filters, sorts and projects those rows into a MatrixCursor.
 * Rows outlive a test unless install runs again, so test setups call it first. insert, update and
 * delete change nothing.
 */
package com.mirito.popupplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MediaStore as tests see it: video rows on the "media" authority, answering "column =?"
 * selections and "column [DESC]" sort orders, with a real file made for each video.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so that addVideo, which has no provider instance, and the instance Robolectric
     * creates see the same rows.
     */
    public static final List<Map<String, Object>> rows = new ArrayList<>();

    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Makes the video file dir/name and adds its row. */
    public static String addVideo(File dir, String name, long duration, long dateAdded) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 16 bytes, matching the _size value below, so the file exists and is not empty.
            out.write(new byte[16]);
        }
        Map<String, Object> row = new HashMap<>();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", name);
        // duration and _size are stored as strings but date_added as a Long. The sort below casts
        // its key to Long, so only Long columns such as date_added can be sorted on.
        row.put("duration", String.valueOf(duration));
        row.put("_size", "16");
        row.put("date_added", dateAdded);
        // The bucket is the parent directory's name. GalleryTest's Movies and Camera directories
        // give two buckets.
        row.put("bucket_display_name", dir.getName());
        rows.add(row);
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Handles only a single "column =?" selection. The column is the selection with "=?"
            // removed, and its value is compared as a string with args[0]. Example:
            // "bucket_display_name =?" with args {"Movies"} keeps Movies rows. A null selection
            // keeps every row.
            if (selection == null || String.valueOf(row.get(selection.replace("=?", "").trim())).equals(args[0])) {
                found.add(row);
            }
        }
        if (sortOrder != null) {
            String[] sort = sortOrder.trim().split(" ");
            // Example: "date_added DESC" splits into [date_added, DESC], so rows come newest
            // first. With no second word the order is ascending.
            Comparator<Map<String, Object>> order = Comparator.comparing(row -> (Long) row.get(sort[0]));
            found.sort(sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column that a row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
