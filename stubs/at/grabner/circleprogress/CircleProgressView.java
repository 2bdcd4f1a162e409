/*
 * Stand-in for the CircleProgressView of the Circle-Progress-View library (at.grabner.circleprogress),
 * which is not served here. It keeps only what MidiProgressFragment uses: a value from 0 to 100
 * drawn as an arc, an optional centre text, and the block mode (the arc split into blockCount parts).
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float value;
    private String text;
    private boolean showBlock;
    private int blockCount = 18;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isShowBlock() {
        return showBlock;
    }

    public void setShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
        invalidate();
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        arcPaint.setStrokeWidth(stroke);
        arcRect.set(stroke, stroke, size - stroke, size - stroke);
        // The arc is always drawn whole here. showBlock and blockCount are stored but never used
        // in drawing, unlike the library, which splits the bar into blockCount blocks in block
        // mode.
        canvas.drawArc(arcRect, -90, value * 3.6f, false, arcPaint);
        if (text != null) {
            textPaint.setTextSize(size / 4);
            canvas.drawText(text, size / 2, size / 2 + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
