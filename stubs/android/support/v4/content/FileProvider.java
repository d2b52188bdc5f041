// Stand-in for the support library's FileProvider (android.support.v4.content): content://<authority>/<file name> URIs, served when declared as a provider.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final Map<String, File> sFiles = new HashMap<>();

    /**
     * FileProvider maps a file through the paths in its meta-data and throws for one outside them;
     * this takes any file and puts only its name in the URI.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        synchronized (sFiles) {
            sFiles.put(authority + "/" + file.getName(), file);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }

    // A name handed out by getUriForFile, else a file of that name in the app's files folder.
    private File fileFor(Uri uri) {
        synchronized (sFiles) {
            File file = sFiles.get(uri.getAuthority() + "/" + uri.getLastPathSegment());
            return file != null ? file : new File(getContext().getFilesDir(), uri.getLastPathSegment());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, while FileProvider opens it in
        // the mode asked for.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
