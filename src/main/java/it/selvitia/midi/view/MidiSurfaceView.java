package it.selvitia.midi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import app.DebugFlags;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.util.preferences.SettingsManager;

import java.util.List;

/**
 * Base class for surface views rendered by a {@link RenderThread}.
 *
 */
public abstract class MidiSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Log tag
	 */
	final String logTag=getClass().getSimpleName();

	/**
	* Activity that owns this view.
	*/
	protected MidiActivityMain activity;

	/**
	 * Midi player fragment.
	 */
	protected MidiPlayerFragment player;

	/**
	 * Preferences manager.
	 */
	protected MidiPreferences preferences;

	/**
	 * Reference to the render thread.
	 */
	private RenderThread renderThread;

	/**
	 * Reference to the surface holder.
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * Optional control button.
	 */
	private Button button;

	/**
	 * Rendering flags of this view.
	 */
	protected final int renderFlags;

	/**
	 * Synchronization object between the render thread and this view in order to prevent locking
	 * surface holder at the same time of its destruction.
	 */
	private final Object lock = new Object();

	/**
	 * @param renderFlags
	 * 		Rendering flags for this view; the flag 0x10000000 is always added
	 */
	protected MidiSurfaceView(int renderFlags, Context context, AttributeSet attrs) {
		super(context, attrs);

		this.renderFlags = renderFlags|0x10000000;

		SurfaceHolder h = getHolder();
		h.addCallback(this);
		h.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Binds the view to the player, the activity, the preferences and the optional button.
	 *
	 * @param player
	 *      Player Fragment
	 * @param activity
	 *      Activity that owns this view
	 * @param preferences
	 *      View preferences
	 * @param button
	 *      View optional button
	 */
	final void bind(MidiPlayerFragment player, MidiActivityMain activity, MidiPreferences preferences, Button button) {
		this.player = player;
		this.activity = activity;
		this.preferences = preferences;
		this.button = button;

		resetRenderer();

		if (button != null) {
			button.setEnabled(isButtonEnabled());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick();
				}
			});
		}
	}

	/**
	 * Locks the surface for rendering.
	 */
	protected final Canvas lockCanvas() {
		synchronized (lock) {
			if (surfaceHolder == null)
				return null;
			try {
				return surfaceHolder.lockCanvas();
			} catch (Exception e) {
				// Ignore
				return null;
			}
		}
	}

	/**
	 * Refreshes the status of the button
	 */
	final void refreshButton() {
		Button b = button;
		if (b != null) {
			b.setEnabled(isButtonEnabled());
		}
	}

	/**
	 * Only logs the call.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "onDraw for view " + this);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Touch event " + event);
		RenderThread rt = renderThread;
		return rt != null && rt.onTouch(event);
	}

	/**
	 * Sets the rendering format and size
	 */
	protected abstract void setRenderSize(int format, int width, int height);

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Changed surface for view " + this + "" + format + "" + width + "" + height);
		if (renderThread == null) {
			renderThread = new RenderThread(this);
			renderThread.start();
		}
		renderThread.setRenderSize(format, width, height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Created surface for view " + this);
		this.surfaceHolder = holder;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Destroyed surface for view " + this);

		// Nothing to stop if the render thread was never started
		if (renderThread == null)
			return;

		synchronized (lock) {
			surfaceHolder = null;
			renderThread.shutdown();
			renderThread = null;
		}
	}

	/**
	 * Asks the renderer for a full refresh.
	 */
	public final void resetRenderer() {
		applyEvent(new MidiEventListener.RefreshEvent());
	}

	/**
	 * Submits the provided MIDI event for processing.
	 *
	 * @param event
	 *      Event to be processed.
	 */
	final void applyEvent(MidiEventListener.Event event) {
		RenderThread rt = renderThread;
		if (rt == null)
			return;

		rt.applyEvent(event);
	}

	/**
	 * Tells the renderer a preferences has been modified
	 */
	final void applySettingChange(SettingsManager.Setting setting) {
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Setting changed: " + setting);

		RenderThread rt = renderThread;
		if (rt == null)
			return;

		rt.applySettingChange(setting);
	}

	/**
	 * Unlocks the surface after rendering and posts the result on screen.
	 */
	protected final void unlockCanvas(Canvas canvas) {
		synchronized (lock) {
			if (surfaceHolder == null)
				return;
			try {
				surfaceHolder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	/**
	 * Recycles the specified bitmap and returns a null object.
	 *
	 * @param bitmap
	 * 		Bitmap to be recycled
	 * @return null
	 */
	protected Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
		return null;
	}

	/**
	 * Renders a frame.
	 *
	 * @param events
	 *      Events to be rendered
	 */
	protected abstract long renderFrame(long maxTime, int numFrames, List<MidiEventListener.Event> events, int toSkip, int width, int height);

	/**
	 * Called for a changed setting; the default does nothing.
	 *
	 * @param setting Changed setting
	 * @return false by default
	 */
	protected boolean onSettingChanged(SettingsManager.Setting setting) {
		return false;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onPrepare() {
	}

	/**
	 * Processes a touch event at the given coordinates; the default ignores it.
	 *
	 * @param event MotionEvent describing the action
	 * @param x     horizontal coordinate
	 * @param y     vertical coordinate
	 * @return false by default
	 */
	protected boolean onTouchAt(MotionEvent event, int x, int y) {
		return false;
	}

	protected boolean isButtonEnabled() {
		return false;
	}

	/**
	 * Called when the optional button is clicked.
	 */
	protected void onButtonClick() {
	}

}
