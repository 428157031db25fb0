/*
 * Makes a round copy of a bitmap at a given size.
 */
package com.fenvovik.tocsoda.prefs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapUtil {

    /** The image scaled to size x size and cut to a circle. */
    public static Bitmap toProfileBitmap(Bitmap src, int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first, so SRC_IN keeps source pixels only inside it and leaves the
        // corners transparent. The source is stretched to size by size, so a non-square image is
        // squashed rather than cropped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, new Rect(0, 0, size, size), paint);
        return out;
    }
}
