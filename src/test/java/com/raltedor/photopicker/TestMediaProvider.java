package com.raltedor.photopicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

/**
 * Stands in for the device's MediaStore in tests: an in-memory SQLite table for images and one
 * for videos under authority "media", whose files are written beside the test's cache.
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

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
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER, title TEXT, _display_name TEXT,"
                    + " description TEXT, is_pending INTEGER, date_modified INTEGER, _size INTEGER, datetaken INTEGER,"
                    + " orientation INTEGER, width INTEGER, height INTEGER, duration INTEGER)");
        }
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
        db.insert("images", null, values);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String[] idArgs(Uri uri) {
        return uri.getPathSegments().size() > 3 ? new String[]{uri.getLastPathSegment()} : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (idArgs(uri) != null) {
            return db.query(table(uri), projection, "_id=?", idArgs(uri), null, null, null);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, "_id=?", idArgs(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), "_id=?", idArgs(uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Backs a row with a file and records its path in _data. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            File file = File.createTempFile("media", ".jpg");
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            update(uri, values, null, null);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table, for assertions. */
    public Cursor rows(String table) {
        return db.query(table, null, null, null, null, null, "_id");
    }
}
