package it.selvitia.midi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.audio.SampleLevels;
import it.selvitia.midi.playback.MidiEventListener;

import java.util.List;

/**
 * Draws the levels of the current source as bars in a cached bitmap, adding only newly processed
 * bins on each frame. A position line is then painted over the bitmap on the screen canvas.
 */
public class MidiSamplesView extends MidiSurfaceView {

    private final int backgroundColor;
    private final int maxColor;
    private final int averageColor;
    private final int positionColor;

    private Paint bitmapPaint;
    private Paint maxPaint;
    private Paint averagePaint;
    private Paint positionPaint;

    /**
     * A bitmap cache which holds the requested samples.
     */
    private Bitmap cacheBitmap;

    /**
     * The id of the levels source drawn in the cache bitmap.
     */
    private int cachedSize;

    /**
     * The index (in the source's levels array) of the last drawn position line.
     */
    private int lastPosition;

    /**
     * The width in pixels of each sample bin.
     */
    private float sampleWidth;

    /**
     * Scaling factor to convert received values to Y-coordinates in the view
     */
    private float sampleScale;

    /**
     * The number of sample bins of the received levels data that have been drawn to the bitmap.
     */
    private int drawnCount;

    public MidiSamplesView(Context context, AttributeSet attrs) {
        super(768, context, attrs);

        this.backgroundColor = ContextCompat.getColor(context, R.color.samples_background);
        this.maxColor = ContextCompat.getColor(context, R.color.samples_max);
        this.averageColor = ContextCompat.getColor(context, R.color.samples_average);
        this.positionColor = ContextCompat.getColor(context, R.color.samples_position);
    }

    @Override
    protected void setRenderSize(int width, int height, int flags) {
        DisplayMetrics displayMetrics = DebugFlags.getDisplayMetrics(getContext());

        bitmapPaint = new Paint();

        maxPaint = new Paint();
        maxPaint.setColor(maxColor);

        averagePaint = new Paint();
        averagePaint.setColor(averageColor);

        positionPaint = new Paint();
        positionPaint.setColor(positionColor);
        positionPaint.setStrokeWidth(displayMetrics.density * 1);

        // A size change invalidates the cached bars, so the next frame allocates a bitmap at the
        // new size and redraws every bin.
        cacheBitmap = recycleBitmap(cacheBitmap);
    }

    @Override
    protected void onPrepare() {
        cacheBitmap = recycleBitmap(cacheBitmap);
    }

    @Override
    protected long renderFrame(long currTime, int flags, List<MidiEventListener.Event> events, int thinkTime, int width, int height) {
        // Get the current source of levels and the max index of the received sample bins.
        SampleLevels levels = player.getRecordingState();
        int position = -1;
        boolean recording = false;
        int maxIndex;
        // With no source, all cache state is reset so that a later source starts from bin 0. A
        // maxIndex of -1 means there are no bins to draw.
        if (levels == null) {
            cacheBitmap = recycleBitmap(cacheBitmap);
            cachedSize = 0;
            drawnCount = 0;
            maxIndex = -1;
        } else {
            maxIndex = levels.getProcessedIndex();
            // If there is a new source, recalculate the sample width and reset the drawn sample bins
            if (cachedSize != levels.getId() || cacheBitmap == null) {
                cacheBitmap = recycleBitmap(cacheBitmap);
                cachedSize = levels.getId();
                drawnCount = 0;
                sampleWidth = (float) width / levels.binCount;
                sampleScale = height / 32767.0f;
            }
        }

        // Reschedule updates only while a position marker is shown during playback.
        boolean reschedule = true;

        // Determine which sample should contain the position marker
        switch (player.getState()) {
            case PLAYING:
            case PAUSED: {
                if (levels == null) {
                    reschedule = false;
                    break;
                }
                long songPosition = player.getPosition();
                long songLength = player.getDuration();
                if (songLength == 0) {
                    // No length information, no displayed position
                    reschedule = false;
                    break;
                }
                // Maps the playback time onto a bin index. The arithmetic is done in double to
                // avoid long overflow. For example, 500 bins at 30 s of 120 s gives bin 125.
                position = (int) ((double) levels.binCount * (double) songPosition / (double) songLength);
                break;
            }
            case RECORDING:
                position = maxIndex;
                recording = true;
                reschedule = false;
                break;
            default:
                reschedule = false;
                break;
        }

        // Outside recording, the frame is redrawn when the position line moved or no further
        // updates are scheduled. It is always redrawn when the bitmap is missing, new bins
        // arrived, or flag 0x200 is set.
        if ((!recording && (!reschedule || lastPosition != position)) || cacheBitmap == null
                || drawnCount != maxIndex || (flags & 0x200) != 0) {
            // Fill the view
            Canvas canvas = lockCanvas();
            if (canvas == null)
                return -1;
            try {
                canvas.drawColor(backgroundColor);
                // The background is still posted, because returning here runs the finally block.
                if (levels == null)
                    return -1;

                // Create a bitmap if not done already
                if (cacheBitmap == null) {
                    if (DebugFlags.DEBUG)
                        Log.d(logTag, "Allocating a new bitmap");
                    cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                Canvas bitmapCanvas = new Canvas(cacheBitmap);

                // Draw the MAX bars
                for (int i = drawnCount; i < maxIndex; i++) {
                    float x1 = (float) i * sampleWidth;
                    // The extra 0.5 px lets neighbouring bars overlap, so fractional bin widths
                    // leave no gaps.
                    float x2 = (float) (i + 1) * sampleWidth + 0.5f;
                    float y2 = levels.peaks[i];
                    bitmapCanvas.drawRect(x1, (float) height - y2 * sampleScale, x2, height, maxPaint);
                }

                // Draw the AVERAGE bars
                for (int i = drawnCount; i < maxIndex; i++) {
                    float x1 = (float) i * sampleWidth;
                    float x2 = (float) (i + 1) * sampleWidth + 0.5f;
                    double y2 = Math.sqrt((double) levels.sumSquares[i] / (double) levels.sampleCounts[i]);
                    bitmapCanvas.drawRect(x1, (float) height - (float) y2 * sampleScale, x2, height, averagePaint);
                }

                // Draw the result
                canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);

                // Draws position line
                if (position >= 0) {
                    // The line is drawn on the screen canvas and not into the bitmap, so moving it
                    // never dirties the cached bars.
                    float x = (float) position * sampleWidth;
                    canvas.drawLine(x, 0, x, height, positionPaint);
                }

                // Progress is recorded only after a completed draw.
                drawnCount = maxIndex;
                lastPosition = position;
            } finally {
                unlockCanvas(canvas);
            }
        }

        // 250 ms until the next frame, or -1 for no further update.
        return reschedule ? 250L : -1;
    }

}
