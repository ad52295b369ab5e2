package com.raltedor.photopicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's MediaStore in tests: in-memory rows of images and videos under
 * authority "media", whose files are written to temporary files. Its queries understand the one
 * form of selection ("column!=?") and of order ("column DESC") that the picker sends.
 */
public class TestMediaProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    /**
     * Also fixes the external storage folder for every test: Constants and the FileProvider keep
     * the first one they see for the whole run, as they would on a device.
     */
    public static TestMediaProvider register() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external-storage").toAbsolutePath());
        return Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds an image row as the device's scanner would. */
    public void addImage(String path, String bucket, String mimeType, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", bucket);
        values.put("mime_type", mimeType);
        values.put("date_added", dateAdded);
        rows("images").add(values);
    }

    /** The rows of "images" or "video", in insertion order. */
    public List<ContentValues> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    private List<ContentValues> table(Uri uri) {
        return rows(uri.getPathSegments().get(1));
    }

    private ContentValues row(Uri uri) {
        return table(uri).get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>(uri.getPathSegments().size() > 3 ? List.of(row(uri)) : table(uri));
        if (selection != null) {
            String column = selection.substring(0, selection.indexOf("!=?"));
            rows.removeIf(row -> selectionArgs[0].equals(row.getAsString(column)));
        }
        if (sortOrder != null) {
            String column = sortOrder.substring(0, sortOrder.indexOf(" DESC"));
            rows.sort((a, b) -> Long.compare(b.getAsLong(column), a.getAsLong(column)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table(uri).add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, table(uri).size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        row(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        row(uri).clear();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Backs a row with a new file and records its path in _data. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            File file = File.createTempFile("media", ".jpg");
            row(uri).put("_data", file.getAbsolutePath());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
