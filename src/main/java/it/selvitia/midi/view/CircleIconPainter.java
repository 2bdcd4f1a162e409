/*
 * Draws a circle with a border ring into a new square bitmap and shows it in an ImageView, which
 * gets its click listener when the painter is built. Each setColors call allocates a fresh
 * size-by-size ARGB bitmap and replaces the image, so colors can be changed at any time after
 * construction.
 */
package it.selvitia.midi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

public class CircleIconPainter {

    private final ImageView imageView;
    private final int size;
    private final float borderWidth;
    private final Paint paint;

    public CircleIconPainter(ImageView imageView, int size, float borderWidth, View.OnClickListener onClick) {
        this.imageView = imageView;
        this.size = size;
        this.borderWidth = borderWidth;
        imageView.setOnClickListener(onClick);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int fillColor, int borderColor) {
        float center = size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(borderColor);
        canvas.drawCircle(center, center, center, paint);
        paint.setColor(fillColor);
        // The fill circle's radius is reduced by borderWidth, so the border color drawn first is
        // visible only as a ring of that width; for example, size 48 and borderWidth 4 give a
        // center of 24, an outer radius of 24 and an inner radius of 20.
        canvas.drawCircle(center, center, center - borderWidth, paint);
        imageView.setImageBitmap(bitmap);
    }

    public void setEnabled(boolean enabled) {
        imageView.setEnabled(enabled);
    }

}
