// Stands in for the system's MediaStore provider (authority "media"): one row per file in the camera's
// folder, plus the rows the app inserts, in an in-memory SQLite table that answers the app's selections.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {

    /** The camera's photos; unset, DCIM/Camera on external storage. */
    public static File folder;

    private SQLiteDatabase db;
    private final Set<String> seen = new HashSet<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, media_type INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER)");
        return true;
    }

    /** Adds a row for each file of the folder not met before, oldest first, so newer photos get higher ids. */
    private synchronized void scan() {
        File dir = folder != null ? folder : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File f : files) {
            if (seen.contains(f.getAbsolutePath())) continue;
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            // Taken time is the file's modified time here; the system's scanner reads it from the
            // photo's Exif data when it has any.
            v.put(MediaStore.MediaColumns.DATE_TAKEN, f.lastModified());
            v.put(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
            v.put(MediaStore.MediaColumns.SIZE, f.length());
            add(v, false);
        }
    }

    /** Fills what MediaStore derives from the path, and keeps the row. */
    private synchronized long add(ContentValues v, boolean image) {
        String data = v.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            seen.add(data);
            String name = new File(data).getName();
            int dot = name.lastIndexOf('.');
            if (!v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            if (!v.containsKey(MediaStore.MediaColumns.TITLE)) v.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
            if (!v.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
                v.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()));
            }
        }
        if (!v.containsKey(MediaStore.MediaColumns.DATE_ADDED)) v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        String mime = v.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (!v.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, image || mime != null && mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime != null && mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        }
        return db.insert("files", null, v);
    }

    /** content://media/external/images/media[/id] or content://media/external/file[/id]. */
    private static boolean images(Uri uri) {
        return uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("images");
    }

    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        String w = images(uri) ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : "1";
        String last = s.get(s.size() - 1);
        if (last.matches("\\d+")) w += " AND _id=" + last;
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each call adds rows for files new to the folder, but no row is dropped when its file is
        // gone; the system's MediaStore drops such rows when it rescans.
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        scan();
        return ContentUris.withAppendedId(uri, add(new ContentValues(values), images(uri)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        // Only rows are removed; the system's MediaStore also deletes the files behind them.
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            // A collection Uri gives null here, whereas the system's MediaStore answers it with a
            // vnd.android.cursor.dir type.
            return c.moveToFirst() && uri.getLastPathSegment().matches("\\d+") ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!uri.getLastPathSegment().matches("\\d+") || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
