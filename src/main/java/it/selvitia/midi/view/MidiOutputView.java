package it.selvitia.midi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import shared.graphics.color.ColorHelper;
import app.DebugFlags;

import it.selvitia.midi.Messages;
import it.selvitia.midi.FontChoice;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiSystem;
import it.selvitia.midi.playback.MidiEventListener.Event;
import it.selvitia.midi.playback.MidiEventListener.VolumeEvent;
import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.play.ControllerMap;
import it.selvitia.midi.play.ControllerMap.ControllerValue;
import it.selvitia.midi.play.NoteRanges;
import it.selvitia.midi.play.NoteRanges.ChannelNoteRange;
import it.selvitia.midi.play.PositionLookup;
import it.selvitia.midi.play.ProgramEvent;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.StoragePlayer;

import java.util.List;
import java.util.Locale;

/**
 * A view to show note play.
 */
public class MidiOutputView extends MidiSurfaceView {

	private static final int[] keyX = new int[129];							// Base unit for horizontal position (by note)
	private static final int[] keyRowOffset = new int[129];					// Row offset (zero or one) for a note
    private static final MidiProgram drumProgram =
            MidiProgram.resolve(MidiSystem.GM, true, (byte)0, (byte)0, (byte)0);

    static {		// Static initialization of keyX and keyRowOffset

		// Twelve semitones map onto 14 horizontal units per octave. Unit 5 and unit 13 are never
		// used, which leaves two-unit gaps after keys 4 and 11.
		int[] keyNoteOffset = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12};
		int[] keyRowOffsets = {1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1};
		for (int i = 0; i < keyX.length; ++i) {
			int octave = i / keyNoteOffset.length;
			int key = i % keyNoteOffset.length;
			// For example, note 60 is octave 5, key 0: keyX = 70 and row offset 1. The table has
			// 129 entries, so note 128 also has a position.
			keyX[i] = octave * 14 + keyNoteOffset[key];
			keyRowOffset[i] = keyRowOffsets[key];
		}
    }

	private final int backgroundColor;			// Background color for the channels area
	private final int noColor;					// Color to use if no song is playing
	private final int selectedColor;			// Background color for the selected channel
	private final int instrumentTextColor;		// Text color for instrument names
	private final int overrideTextColor;		// Text color for overridden instrument names
	private final int nextTextColor;			// Text color for next instrument names
	private final int channelColor1;			// Color 1 for channel background
	private final int channelColor2;			// Color 2 for channel background
	private final int muteColor1;				// Color 1 for muted channel background
	private final int muteColor2;				// Color 2 for muted channel background
	private final int soloColor1;				// Color 1 for soloed channel background
	private final int soloColor2;				// Color 2 for soloed channel background
    private final ProgramColors instrumentColors;	// Colors for instruments

	private final ChannelStates instrumentMap = new ChannelStates();	// Control changes handler
	private final byte[] noteIndexes = new byte[128];		// Temporary array for active note indexes
	private final float[] noteVelocities = new float[128];	// Temporary array for note velocities
	private final Rect tmpRect = new Rect();

	private final int textMargin;								// Margin for the instrument text
	private final float textSizeFactor;							// Factor to apply to channel row height to get text size
	private final float textSize;								// Max size for text
	private int channelHeight;									// Channel height
	private int rowsTop;										// Vertical offset to center rows
	private final Paint textPaint = new Paint();				// Paint used to draw text
	private final Paint fillPaint = new Paint();				// Paint used to fill rectangles
	private int textBaseline;									// Baseline for text
	private final int[] channelRowIndex = new int[16];			// Row index for each channel
	private int lastSongId;										// Id of the last rendered song
	private Rect[] noteRects;									// Pre-computed rectangles for notes
	private Bitmap instrumentBitmap;							// Temporary bitmap to render instruments
	private Bitmap backgroundBitmap;							// Cached bitmap for channel background
	private int backgroundWidth, backgroundHeight;				// Mute and solo masks the background was drawn for
	/**
	 * volatile so a value written by onTouchAt is seen by renderFrame if the two run on different
	 * threads.
	 */
	private volatile int hoveredChannel = -1;					// Channel currently under the mouse or -1
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	
	public MidiOutputView(Context context, AttributeSet attrs) {
		super(329235, context, attrs);		// Render flags
		backgroundColor = ContextCompat.getColor(context, R.color.midi_background);
		noColor = ContextCompat.getColor(context, R.color.midi_no_background);
		selectedColor = ContextCompat.getColor(context, R.color.midi_selected_background);
		instrumentTextColor = ContextCompat.getColor(context, R.color.midi_intrument_text);
		overrideTextColor = ContextCompat.getColor(context, R.color.midi_intrument_text_override);
		nextTextColor = ContextCompat.getColor(context, R.color.midi_intrument_text_next);
		channelColor1 = ContextCompat.getColor(context, R.color.midi_channel_background1);
		channelColor2 = ContextCompat.getColor(context, R.color.midi_channel_background2);
		muteColor1 = ContextCompat.getColor(context, R.color.midi_channel_mute_background1);
		muteColor2 = ContextCompat.getColor(context, R.color.midi_channel_mute_background2);
		soloColor1 = ContextCompat.getColor(context, R.color.midi_channel_solo_background1);
		soloColor2 = ContextCompat.getColor(context, R.color.midi_channel_solo_background2);
        instrumentColors = new ProgramColors(context);

        textMargin = (int) Math.ceil(getResources().getDimension(R.dimen.instrument_margin));
		TypedValue tv = new TypedValue();
		getResources().getValue(R.dimen.instrument_text_size_factor, tv, true);
		textSizeFactor = tv.getFloat();
		Point p = DebugFlags.getDisplaySize(context);
		// The cap scales with the longer display side. For example, 1920 px and a factor of 0.5
		// give 30.
		textSize = (p.x > p.y ? p.x : p.y) * textSizeFactor / 32;
	}
	
	@Override
	protected void setRenderSize(int cols, int w, int h) {
		channelHeight = h / 16;
		// The leftover height is split above and below the 16 rows. For example, h=1000 gives
		// channelHeight 62 and rowsTop 4.
		rowsTop = (h - channelHeight * 16) / 2;

    	textPaint.setTypeface(FontChoice.SANS_SERIF_CONDENSED.getTypeface(getContext()));
        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.LEFT);
        // Text grows with row height but never beyond the display-based cap.
        float tSize = channelHeight * textSizeFactor;		// Start with desired text size
		if (tSize > textSize)								// Limit text size
			tSize = textSize;
		textPaint.setTextSize(tSize);

		final Paint.FontMetrics fM = textPaint.getFontMetrics();
		final float fH = fM.bottom - fM.top;
		textBaseline = (int) ( (channelHeight - fH) / 2 - fM.top );

		fillPaint.setStyle(Style.FILL);
		for (int i = 0, r = 0; i < 16; ++i)
			channelRowIndex[i] = r++;
		// Both bitmaps depend on the old size and are rebuilt on the next frame.
		instrumentBitmap = recycleBitmap(instrumentBitmap);
		backgroundBitmap = recycleBitmap(backgroundBitmap);

		if (DebugFlags.DEBUG) {
			Log.d(logTag, "channelH=" + channelHeight + " fH=" + fH + " textBaseline=" + textBaseline);
			Log.d(logTag, "Font ascent=" + fM.ascent + " bottom=" + fM.bottom + " descent=" + fM.descent
					+ " leading=" + fM.leading + " top=" + fM.top);
		}
	}

	@Override
	protected void onPrepare() {
		instrumentBitmap = recycleBitmap(instrumentBitmap);
		backgroundBitmap = recycleBitmap(backgroundBitmap);
    }
	
	/**
	 * Draws the channel background bitmap, unless the cached one is still valid for the current
	 * mute and solo state.
	 *
	 * @param w		width of the bitmap
	 * @param h		height of the bitmap
	 * @param noteRanges 	note ranges for the song
	 * @param chState		channels state
	 */
	private void drawBackground(int w, int h, NoteRanges noteRanges, ChannelState chState) {
		// The background is cached against the mute and solo masks, stored in backgroundWidth and
		// backgroundHeight. If the bitmap exists and both masks match, nothing is redrawn, even
		// for a new song. Callers recycle the bitmap to force a redraw.
		int muteMask = chState.getMuteMask();
		int soloMask = chState.getSoloMask();

		// Background must be redrawn
		if (backgroundBitmap == null || backgroundWidth != muteMask || backgroundHeight != soloMask) {
			backgroundBitmap = recycleBitmap(backgroundBitmap);		// Discard old bitmap

			backgroundWidth = muteMask;
			backgroundHeight = soloMask;

			if (DebugFlags.DEBUG)
				Log.d(logTag, "Redrawing background");

			// Find minimum and maximum notes
			int minNote = 127;
			int maxNote = 0;
			// Only channels that have notes narrow the range.
			for (ChannelNoteRange r : noteRanges.ranges) {
				if (r.noteCount <= 0)
					continue;
				if (r.minNote < minNote)
					minNote = r.minNote;
				if (r.maxNote > maxNote)
					maxNote = r.maxNote;
			}

			// Use the full note range if no data is available yet
			if (minNote > maxNote) {
				// With no notes at all, minNote stays above maxNote, so the full range 0..127 is
				// used.
				minNote = 0;
				maxNote = 127;
			}

			// Recompute paddings
            final int notePad = (int) getResources().getDimension(R.dimen.note_padding);
            // The odd pixel of each padding goes to the second half.
            final int notePad1 = notePad / 2;
            final int notePad2 = notePad - notePad1;
            final int channelPad = (int) getResources().getDimension(R.dimen.channel_padding);
            final int channelPad1 = channelPad / 2;
            final int channelPad2 = channelPad - channelPad1;

			// Allocate the bitmap
			try {
				backgroundBitmap = Bitmap.createBitmap(w, h, bitmapConfig);
			} catch (OutOfMemoryError e) {
				Messages.logException(e);

			    // After one out-of-memory error, all later backgrounds use RGB_565. A second
			    // failure is not caught.
			    bitmapConfig = Bitmap.Config.RGB_565;
				backgroundBitmap = Bitmap.createBitmap(w, h, bitmapConfig);
			}

			// Prepare to draw the bitmap
			Canvas c = new Canvas(backgroundBitmap);
			c.drawColor(backgroundColor);

			int xDiff = keyX[minNote];
			// Each note rectangle is two units wide, so the span covers up to keyX[maxNote] + 2.
			// Because maxNote >= minNote, minX is at least 2 and never zero.
			int minX = (keyX[maxNote] + 2) - xDiff;
			// For example, notes 60..72 give xDiff 70 and minX 84 + 2 - 70 = 16. At w=800 that is
			// nW=50 and nM=0. The whole remainder nM shifts notes to the right.
			int nW = w / minX;
			int nM = w - minX * nW;
			final int rowH2 = channelHeight / 2;

			noteRects = new Rect[128];

			for (int n = minNote; n <= maxNote; ++n) {
				final int nX = keyX[n] - xDiff;
				// Row offset 0 puts a note in the top half of its channel and 1 in the bottom
				// half. Two-unit-wide rectangles one unit apart overlap horizontally, so
				// neighbouring notes alternate halves.
				final int nY = keyRowOffset[n] * rowH2;

				// Cache a rectangle to draw the note using the preferred theme colors
				final int noteTopPad = notePad1 + (nY == 0 ? channelPad1 : 0);
				// Channel padding is added only on the outer edge of each half, above top notes
				// and below bottom notes, which leaves a gap between channels.
				final int noteBottomPad = notePad2 + (nY == 0 ? 0 : channelPad2);

				// noteRects keep coordinates relative to the channel; renderFrame adds the
				// channel's y offset when drawing.
				noteRects[n] = new Rect(
                        nX * nW + nM + notePad1, nY + noteTopPad,
					 	nX * nW + nM + nW * 2 - notePad2, nY + rowH2 - noteBottomPad);

				for (int i = 0; i < 16; ++i) {

					// Mute colours take precedence over solo colours. Colours alternate every 12
					// notes.
					if (chState.isMuted(i))
						fillPaint.setColor((n / 12) % 2 == 0 ? muteColor1 : muteColor2);
					else if (chState.isSolo(i))
						fillPaint.setColor((n / 12) % 2 == 0 ? soloColor1 : soloColor2);
					else
						fillPaint.setColor((n / 12) % 2 == 0 ? channelColor1 : channelColor2);

					// Offset the note by the Y of the channel, then draw
					Rect rect = new Rect(noteRects[n]);
					// A copy is offset so the cached rectangle in noteRects stays relative to its
					// channel.
					rect.offset(0, rowsTop + channelHeight * channelRowIndex[i]);
					c.drawRect(rect, fillPaint);
				}
			}
		}
	}
	
	/**
	 * Redraws the instrument names overlay bitmap.
	 *
	 * @param h height of the bitmap
	 * @param stream	the stream to read controllers from
	 * @param chState	channel state
	 */
	private void drawInstrumentNames(int h, BassMidiStream stream, ChannelState chState) {
		// Always redraw if explicitly asked

		if (DebugFlags.DEBUG)
			Log.d(logTag, "Redrawing instruments overlay");
		instrumentBitmap = recycleBitmap(instrumentBitmap);	// Discard old bitmap
		ControllerMap programs = stream.getPrograms();
		PositionLookup<ProgramEvent> soundFonts = stream.getSoundFonts();

        // Collect instruments
		String[] insNames = new String[16];
		boolean[] overridden = new boolean[16];
		boolean[] nextPresent = new boolean[16];
		// Starts at 1 so createBitmap never gets a zero width when no channel has a label.
		int textW = 1;

		for (int i = 0; i < insNames.length; ++i) {

			// Look for a channel-stored program number
			MidiProgram program = chState.getProgram(i);
			// A program stored in chState counts as an override; otherwise the one tracked from
			// events is used.
			if (program == null)
                program = instrumentMap.getProgram(i);
			else
				overridden[i] = true;

			// If not found, look for a controller-stored program number
            if (program == null) {
				// With neither set, programs.ceilingValue(i, 0) is used, and the label is coloured
				// as a next program.
				ControllerValue v = programs.ceilingValue(i, 0);
				if (v != null) {
					MidiSystem defProgram = soundFonts.getFloor(v.tick).program;
					// i == 9 is passed as the same flag that drumProgram is built with.
					program = MidiProgram.resolve(defProgram, i == 9,
							v.before, v.after, v.value);
					nextPresent[i] = true;
				}
            }

			// Labels are numbered from 1 with two digits, for example "01. name".
			String instrument = program == null
					? null : String.format(Locale.US, "%02d. %s", i + 1, program.getName());
			int volume = chState.getChannelVolume(i);
			// The volume is shown only when it differs from 100.
			String v = volume != 100 ? "(" + volume + "%)" : null;

			if (instrument != null && v != null) insNames[i] = instrument + " " + v;
			else if (instrument != null) insNames[i] = instrument;
			else if (v != null) insNames[i] = v;

			int pW = 0;
			// The +1 keeps the truncated width from cutting off the last fraction of a pixel.
			if (insNames[i] != null)
				pW = (int) (textPaint.measureText(insNames[i]) + 1) + pW;

			if (pW > textW)
				textW = pW;
		}
		
		// Draw text onto bitmap
		if (DebugFlags.DEBUG)
			Log.d(logTag, "Using width: " + textW);

		instrumentBitmap = Bitmap.createBitmap(textW, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(instrumentBitmap);
		for (int i = 0; i < insNames.length; ++i) {
			int nY = rowsTop + channelHeight * channelRowIndex[i];

			if (insNames[i] != null) {
				textPaint.setColor(overridden[i] ? overrideTextColor
						: nextPresent[i] ? nextTextColor : instrumentTextColor);
				c.drawText(insNames[i], 0, nY + textBaseline, textPaint);
			}
		}
	}
	
	@Override
	protected long renderFrame(long systemTimeMillis, int flags, List<Event> events, int cells,
							   int width, int height) {
		// While a touch hovers a channel, it is highlighted instead of the activity's selection.
		int selectedChannel = hoveredChannel;
		if (selectedChannel == -1)
			selectedChannel = activity.getSelectedChannel();

		// Get the relevant player data
		final StoragePlayer player = MidiPlaybackHolder.getPlayer();
		BassMidiStream stream = player instanceof BassMidiStream ? (BassMidiStream) player : null;
		ChannelState chState = MidiPlaybackHolder.getChannelState();

		// Without a stream for the current song and a channel state, only the empty colour is
		// shown.
		if (stream == null || stream.getId() != activity.getCurrentSongId() || chState == null) {
			Canvas c = lockCanvas();
			if (c == null)
				return -1;
			c.drawColor(noColor);
			unlockCanvas(c);
			return -1;
		}

		// Clear saved mapping on request
		if ((flags & 0x40000) != 0)
			instrumentMap.reset();

		boolean songChanged = lastSongId != stream.getId();
		if (songChanged) {			// Track interesting Ids
			lastSongId = stream.getId();

			// For a song that has just started, programs are loaded at the current position.
			// Setting 0x10 also satisfies the 0x411 test below, so the names overlay is redrawn.
			if ((flags & 0x10) == 0) {							// Handle case of a just started song
				flags |= 0x10;									// Fake ended render
				loadPrograms(stream, stream.getPositionTicks());	// to render starting programs
			}
		}

		// Update program changes in the instrument map
		for (Event ev : events) {
			// Events consumed by instrumentMap are not examined further.
			if (instrumentMap.handleEvent(ev))
				continue;

			// A type 16 event reloads all programs at the tick it carries.
			switch (ev.type) {
			case 16: loadPrograms(stream, ((VolumeEvent) ev).value);
				break;
			}
		}

		// Get the event list, containing note ranges for all channels
		NoteRanges eventList = stream.getEventList();

		// Redraw instruments overlay if necessary (track selection, contents change)
		if (instrumentBitmap == null || songChanged
				|| (flags & 0x411) != 0)
			drawInstrumentNames(height, stream, chState);

		// Re-draw background if necessary (contents change, mute/solo)
		if (backgroundBitmap == null || songChanged || (flags & 0x400) != 0) {

			// Flag 0x200 discards the cached bitmap so drawBackground redraws even when the masks
			// are unchanged.
			if ((flags & 0x200) != 0 || songChanged)		// Discard old background bitmap
				backgroundBitmap = recycleBitmap(backgroundBitmap);
			
			drawBackground(width, height, eventList, chState);
		}

		// Begin canvas painting now
		final Canvas c = lockCanvas();
		if (c == null)
			return -1;

		// Draw background
		c.drawBitmap(backgroundBitmap, 0, 0, null);
		// Set when any note is fading out, so the frame returns 0 instead of -1.
		boolean hasActivity = false;

		// Draw rows
		for (int i = 0; i < 16; ++i) {
			final int channelY = rowsTop + channelHeight * channelRowIndex[i];
			final int channelY2 = channelY + channelHeight;

			// Draw channel background for selected channel
			if (i == selectedChannel) {
				fillPaint.setColor(selectedColor);
				tmpRect.set(0, channelY, width, channelY2);
				c.drawRect(tmpRect, fillPaint);
			}

			// Fills noteIndexes and noteVelocities for channel i. Entries at or after
			// activeNoteCount are stale data from earlier channels.
			int activeNoteCount = instrumentMap.collectActiveNotes(systemTimeMillis, 85,
					i, noteIndexes, noteVelocities);
			if (activeNoteCount <= 0)
				continue;

			// Get the color
			MidiProgram program = chState.getProgram(i);
			if (program == null)
                program = instrumentMap.getProgram(i);
			// An unassigned program on channel 9 is coloured as the drum program.
			if (program == null && i == 9)
					program = MidiOutputView.drumProgram;
			int color = instrumentColors.colorFor(program);

			for (int j = 0; j < activeNoteCount; ++j) {
				if (noteVelocities[j] > 0)
					fillPaint.setColor(color);
				else {
					// A non-positive velocity is drawn as a fade, with alpha -velocity × 191.25.
					// For example, -0.5 gives 95, and 0 gives a fully transparent note.
					fillPaint.setColor(
                            ColorHelper.withAlpha(color, (int) (-noteVelocities[j] * 191.25f)));
					hasActivity = true;
				}

				// Notes outside the range used for the background have no rectangle and are
				// skipped.
				final Rect noteRect = noteRects[noteIndexes[j]];
				if (noteRect == null)
					continue;

				tmpRect.set(
						noteRect.left, noteRect.top + channelY,
						noteRect.right, noteRect.bottom + channelY);

				c.drawRect(tmpRect, fillPaint);
			}
		}
		
		// Drawn last so instrument names sit over the notes, shifted right by textMargin.
		if (instrumentBitmap != null)
			c.drawBitmap(instrumentBitmap, textMargin, 0, textPaint);

		unlockCanvas(c);

		return hasActivity ? 0 : -1;
	}

	/**
	 * Loads the channel programs based on the given tick
	 * @param stream	the stream to retrieve program data from
	 * @param ticks		the tick
	 */
	private void loadPrograms(BassMidiStream stream, int ticks) {
        MidiSystem midiSystem = stream.getSoundFonts().getFloor(ticks).program;
        ControllerMap programs = stream.getPrograms();
		// Every channel is reset and then set. At tick 0 all channels are set to null without
		// looking up the program map.
		instrumentMap.reset();
        for (int i = 0; i < 16; ++i) {
			ControllerValue v = ticks != 0 ? programs.floorValue(i, ticks) : null;
			if (v != null) {
                MidiProgram newProgram = MidiProgram.resolve(midiSystem,
                        i == 9, v.before, v.after, v.value);
				instrumentMap.setProgram(i, newProgram);
			}
			else instrumentMap.setProgram(i, null);
		}
	}

	@Override
	public boolean onTouchAt(MotionEvent event, int cols, int row) {
		// Disallow selection if no song is playing
		if (MidiPlaybackHolder.getPlayer() == null || channelHeight == 0)
			return false;

		// Compute the channel number
       	int action = event.getAction();
		// channelHeight was checked above, so this division never divides by zero. Touches outside
		// the 16 rows or the width count as channel -1.
		int dy = (int) event.getY() - rowsTop;
		int channel = dy < 0 ? -1 : dy / channelHeight;
		int x = (int) event.getX();
		if (channel < 0 || channel >= 16 || x < 0 || x >= cols)
			channel = -1;

		// Down and move report a change only when the hovered channel differs.
		boolean needsUpdates = channel != hoveredChannel;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			hoveredChannel = channel;
			return needsUpdates;

		case MotionEvent.ACTION_UP:
			hoveredChannel = -1;

			// Releasing over a channel selects it. Releasing elsewhere only clears the hover.
			if (channel != -1)
				activity.selectChannel(channel);
			return true;

		// Cancel clears the hover without selecting anything.
		case MotionEvent.ACTION_CANCEL:
			hoveredChannel = -1;
			return true;

		default:
			return false;
		}
	}
}
