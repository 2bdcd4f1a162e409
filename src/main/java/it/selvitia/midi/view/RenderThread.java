package it.selvitia.midi.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.util.preferences.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a {@link MidiSurfaceView} off the main thread. Events, setting changes, touches and size
 * changes are queued; each frame hands the view the queued events it subscribed to, with a flags
 * word made of their type bits and of these internal bits:
 * <ul>
 * <li>0x10000: a touch changed what is shown;</li>
 * <li>0x20000: a setting the view reported as relevant changed;</li>
 * <li>0x40000: a new thread, so a new surface: the events missed while there was none are lost
 * and what the view kept from them must be cleared;</li>
 * <li>0x10000000: a full redraw (first frame, size change), always within the view's flags.</li>
 * </ul>
 * The delay returned by renderFrame schedules the next frame: negative for none, otherwise the
 * milliseconds to wait.
 */
class RenderThread extends Thread {

    private static final int FLAG_TOUCH = 0x10000;
    private static final int FLAG_SETTINGS = 0x20000;
    private static final int FLAG_RESET = 0x40000;
    private static final int FLAG_FULL = 0x10000000;

    private final MidiSurfaceView view;

    private final List<MidiEventListener.Event> pendingEvents = new ArrayList<>();
    private int pendingFlags;
    private boolean sizeChanged;
    private int format, width, height;
    private long nextFrameTime = -1;
    private volatile boolean running = true;

    RenderThread(MidiSurfaceView view) {
        super("RenderThread-" + view.getClass().getSimpleName());
        this.view = view;
    }

    /**
     * Sets the surface format and size; the view is resized and fully redrawn on the next frame.
     */
    synchronized void setRenderSize(int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        sizeChanged = true;
        pendingFlags |= FLAG_FULL;
        notifyAll();
    }

    /**
     * Queues an event, if the view subscribed to its type.
     */
    synchronized void applyEvent(MidiEventListener.Event event) {
        int flags = event.type & view.renderFlags;
        if (flags == 0)
            return;
        pendingEvents.add(event);
        pendingFlags |= flags;
        notifyAll();
    }

    /**
     * Asks the view whether the setting concerns it; if so, a frame is drawn with 0x20000.
     */
    void applySettingChange(SettingsManager.Setting setting) {
        if (view.onSettingChanged(setting))
            request(FLAG_SETTINGS);
    }

    /**
     * Hands a touch to the view; when the view reports a change, a frame is drawn with 0x10000.
     *
     * @return the view's answer, true while it follows the gesture
     */
    boolean onTouch(MotionEvent event) {
        int w, h;
        synchronized (this) {
            w = width;
            h = height;
        }
        boolean handled = view.onTouchAt(event, w, h);
        if (handled)
            request(FLAG_TOUCH);
        return handled;
    }

    /**
     * Stops the thread; it ends after the frame in progress.
     */
    synchronized void shutdown() {
        running = false;
        notifyAll();
    }

    private synchronized void request(int flag) {
        pendingFlags |= flag & view.renderFlags;
        notifyAll();
    }

    @Override
    public void run() {
        view.onPrepare();
        request(FLAG_RESET);
        while (running) {
            List<MidiEventListener.Event> events;
            int flags;
            boolean resize;
            int f, w, h;
            synchronized (this) {
                // Waits for the view to be bound and the surface to have a size, then for queued
                // work or for the frame the last render asked for
                while (running && (view.player == null || width <= 0 || height <= 0
                        || pendingFlags == 0 && !sizeChanged)) {
                    long now = SystemClock.elapsedRealtime();
                    boolean timed = view.player != null && width > 0 && height > 0 && nextFrameTime >= 0;
                    if (timed && now >= nextFrameTime)
                        break;
                    try {
                        if (timed)
                            wait(nextFrameTime - now);
                        else
                            wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running)
                    return;
                events = new ArrayList<>(pendingEvents);
                pendingEvents.clear();
                flags = pendingFlags;
                pendingFlags = 0;
                resize = sizeChanged;
                sizeChanged = false;
                f = format;
                w = width;
                h = height;
                nextFrameTime = -1;
            }

            MidiPlaybackHolder.setController(view.player);
            try {
                if (resize)
                    view.setRenderSize(f, w, h);
                long delay = view.renderFrame(SystemClock.elapsedRealtime(), flags, events, f, w, h);
                if (delay >= 0) {
                    synchronized (this) {
                        nextFrameTime = SystemClock.elapsedRealtime() + Math.max(delay, 16);
                    }
                }
            } catch (RuntimeException e) {
                Log.e(view.logTag, "Rendering failed", e);
            }
        }
    }
}
