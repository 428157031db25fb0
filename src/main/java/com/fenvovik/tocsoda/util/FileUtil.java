/*
 * Turns a Uri into a filesystem path: file: URIs yield their path, others are queried for the DATA
 * column, and any failure is logged and gives null.
 */
package com.fenvovik.tocsoda.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

    /** File path of a file: or media content: uri; null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A null cursor or a result with no row falls through to the null return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
