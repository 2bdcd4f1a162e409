/*
 * Stand-in for the AOSP colour picker's ColorPickerSwatch (com.android.colorpicker), not served here:
 * one round swatch of a colour, marked when it is the selected one, that reports a click.
 */
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorPickerSwatch extends View {

    /**
     * Receives the colour the user picked.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked, final OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.checked = checked;
        setOnClickListener(v -> {
            if (listener != null)
                listener.onColorSelected(ColorPickerSwatch.this.color);
        });
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.9f, paint);
        if (checked) {
            // The selected swatch carries a ring in the contrasting colour
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.15f);
            paint.setColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.45f, paint);
        }
    }
}
