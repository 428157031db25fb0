/*
 * An ImageView that clips its drawing to a rounded rectangle and hands a URL to a NetImageLoader,
 * which loads the image into the view. setRound stores the radius in pixels and redraws; whenever
 * that radius is above 0, onDraw clips the canvas before the normal ImageView drawing.
 */
package com.eltetec.offerwall.utils.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import offerwall.sdk.core.NetImageLoader;

/**
 * An ImageView with rounded corners that shows an image loaded from a URL.
 */
public class EltetecCornerNetImageView extends ImageView {
    /**
     * The path and rect are reused on every draw rather than allocated inside onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public EltetecCornerNetImageView(Context context) {
        super(context);
    }

    public EltetecCornerNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EltetecCornerNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in dp; 0 draws square corners. */
    public void setRound(int round) {
        radius = round * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setImageUrl(String url, NetImageLoader loader) {
        // With a null loader, nothing is requested and the current drawable stays.
        if (loader != null) {
            loader.load(url, this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
