package it.selvitia.midi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.Messages;
import it.selvitia.midi.FontChoice;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.LyricsLayout;
import it.selvitia.midi.audio.LyricsLayout.LyricsEntry;
import it.selvitia.midi.audio.LyricsLayout.LyricsLine;
import it.selvitia.midi.playback.MidiEventListener.Event;
import it.selvitia.midi.playback.MidiEventListener.TempoEvent;
import it.selvitia.midi.playback.MidiEventListener.VolumeEvent;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.play.BassMidiStream;
import it.selvitia.midi.play.SoundPlayer;
import it.selvitia.util.preferences.SettingsManager.Setting;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;

/**
 * A view to show lyrics during playback.
 */
public class MidiLyricsView extends MidiSurfaceView {

	/**
	 * Helper class to pre-compute line layouts.
	 */
	private static class LyricRowLayout {
		
		/**
		 * The horizontal offset of each entry in the line.
		 */
		final float[] offsets;
		
		/**
		 * The scale used to fit text if too long.
		 */
		final float scale;
		
		/**
		 * The shift used to center the text if no scaling is needed.
		 */
		final float shift;
		
		/**
		 * Constructs the layout.
		 * @param paint		the paint system to measure text
		 * @param line		the line to lay out
		 * @param rowWidth	the width to use
		 */
		LyricRowLayout(TextPaint paint, LyricsLayout.LyricsLine line, int rowWidth) {
			// offsets holds one slot per entry plus a final slot for the end of the line.
			final List<LyricsEntry> entries = line.entries;
			offsets = new float[entries.size() + 1];
			
			// The whole line is measured once, so a line narrower than the row is centred and a
			// wider one is squeezed. For example, 1200 px of text in a 1000 px row gives scale
			// 0.833 and shift 0. A line exactly as wide as the row takes the squeeze branch, with
			// scale 1.
			float lineW = paint.measureText(line.text);
			if (lineW < rowWidth) {
				scale = 1;
				shift = (rowWidth - lineW) / 2;
			}
			else {
				scale = rowWidth / lineW;
				shift = 0;
				// The paint is scaled only to measure the squeezed widths, and is put back to 1
				// before the constructor returns.
				paint.setTextScaleX(scale);
				lineW = paint.measureText(line.text);
			}

			offsets[entries.size()] = lineW;
			// Offsets are filled from the end backwards: each entry starts where the next one
			// starts, less its own measured width. The loop stops above 0, so offsets[0] keeps its
			// initial 0.
			for (int i = entries.size() - 1; i > 0; --i) {
				final LyricsEntry entry = entries.get(i);
				offsets[i] = offsets[i+1] - paint.measureText(entry.text);
			}
			// The paint is shared with drawing, which sets its own scale per row, so it must not
			// keep this scale.
			paint.setTextScaleX(1);
		}

		/**
		 * Constructs a layout for the special "no-lyrics" text.
		 *
		 * @param paint		the paint system to measure text
		 * @param text		the text
		 * @param rowWidth	the width to use
		 */
		LyricRowLayout(TextPaint paint, String text, int rowWidth) {
			// A single span from 0 to the measured width, laid out with the same fit-or-squeeze
			// rule as a lyric line.
			offsets = new float[2];

			float lineW = paint.measureText(text);
			if (lineW < rowWidth) {
				scale = 1;
				shift = (rowWidth - lineW) / 2;
			}
			else {
				scale = rowWidth / lineW;
				shift = 0;
				paint.setTextScaleX(scale);
				lineW = paint.measureText(text);
			}

			offsets[0] = 0;
			offsets[1] = lineW;
			paint.setTextScaleX(1);
		}
	}

	// Background color for the lyrics area
	private int backgroundColor;

	// Normal text color for the lyrics area
	private int textColor;

	// Highlighted text color for the lyrics area
	private int highlightColor;

	private final TextPaint noLyricsPaint = new TextPaint();		// Paint to to show "no lyrics" text
	private TextPaint lyricPaint = new TextPaint();					// Paint to draw lyrics
	private int rowHeight;											// Lyrics rows height
	private int rowWidth;											// Lyrics rows width
	private int baseline;											// Baseline of the text within a row
	private final int textMargin;									// Margin for the text, in pixels
	private LyricsLayout	lyricLines;								// Normalized lines
	private LyricRowLayout[] rowLayouts;							// Layout of each lines
	private LyricRowLayout noLyricsLayout;							// Layout of the no lyrics string
	private int lastSongId = -1;									// Id of the last rendered song

	private int rowsPerScreen;										// Number of rows per screen
	private final String noLyricsText;								// Text to show if no lyrics are available


	
	public MidiLyricsView(Context context, AttributeSet attrs) {
		super(131604, context, attrs);		// Render flags
		ContextCompat.getColor(context, R.color.lyrics_no_background);
		ContextCompat.getColor(context, R.color.lyrics_selected_background);

		rowsPerScreen = getResources().getInteger(R.integer.lyrics_text_rows);
		textMargin = (int) Math.ceil(getResources().getDimension(R.dimen.karaoke_text_margin));
		noLyricsText = context.getString(R.string.lyrics_view_no_lyrics);

		// Initialize paints
        noLyricsPaint.setTypeface(Typeface.DEFAULT);
        noLyricsPaint.setColor(ContextCompat.getColor(context, R.color.lyrics_no_lyrics_text));
        noLyricsPaint.setStyle(Style.FILL);
        noLyricsPaint.setAntiAlias(true);
		noLyricsPaint.setTextAlign(Align.LEFT);
		noLyricsPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_textsize));
	}

	@Override
	protected void setRenderSize(int rows, int w, int h) {
		backgroundColor = preferences.lyricsBackgroundColor.getValue();
		textColor = preferences.lyricsNormalColor.getValue();
		highlightColor = preferences.lyricsHighlightColor.getValue();

		// Setup the number of rows
		Point p = DebugFlags.getDisplaySize(getContext());
		int minS = (p.x < p.y) ? p.x : p.y;
		// Rows scale with the view height relative to the shorter display side. For example,
		// h=1000, minS=1080 and a size setting of 10 give 9 rows, 11 after the next line.
		rowsPerScreen = (int) ( (float) h / minS * preferences.lyricsTextSize.getValue());
		// This also keeps rowsPerScreen at least 2, so the division below never divides by zero.
		rowsPerScreen += 2;				// Add two rows to avoid cutting text

		// Compute the size of the rows
		rowHeight = h / rowsPerScreen;
		rowWidth = w - textMargin * 2;

		// Choose the typeface
		Typeface typeface;
		FontChoice fc = preferences.lyricsFace.getValue();
		if (fc == FontChoice.CUSTOM) {
			try {
				typeface = Typeface.createFromFile(preferences.lyricsTtfFile.getValue());
			}
			catch (Exception e) {
				// The broken custom font choice is reset on the main thread, while this pass goes
				// on with the fallback typeface.
				DebugFlags.runOnMainThread(() -> {
					preferences.lyricsFace.setValue(FontChoice.FALLBACK);
					preferences.lyricsTtfFile.setValue(null);
					activity.refreshView();
				});

				Messages.showErrorResource(activity, R.string.ttf_load_error, true);
				typeface = FontChoice.FALLBACK.getTypeface(getContext());
			}
		}
		else
			typeface = fc.getTypeface(getContext());

		// Choose style and type face, creating a new TypeFace if necessary
		int style = 0;
		if (preferences.lyricsBold.getValue())
			style |= Typeface.BOLD;
		if (preferences.lyricsItalic.getValue())
			style |= Typeface.ITALIC;
		// Bold and italic are applied on top of whichever typeface was chosen, the fallback
		// included.
		typeface = Typeface.create(typeface, style);

		// Setup the paint with the desired style
		lyricPaint.setTypeface(typeface);
		lyricPaint.setColor(textColor);
		lyricPaint.setStyle(Style.FILL);
        lyricPaint.setAntiAlias(true);
		lyricPaint.setTextAlign(Align.LEFT);
		lyricPaint.setTextSize(rowHeight * 0.7f);

        // Compute the location of the text within rows
		final Paint.FontMetrics fM = lyricPaint.getFontMetrics();
		final float fH = fM.bottom - fM.top;
		// The font box is centred vertically in the row; top is negative. For example, rowHeight
		// 90, top -60 and bottom 20 give a baseline of 5 + 60 = 65.
		baseline = (int) ( (rowHeight - fH) / 2 - fM.top );

        // Clear cached layouts
		rowLayouts = null;
		// Row layouts depend on the paint and rowWidth just set, so they are rebuilt on the next
		// frame.
		lyricLines = null;
		noLyricsLayout = null;

		// Debug log
		if (DebugFlags.DEBUG) {
			Log.d(logTag, "rowHeight=" + rowHeight + " fH=" + fH + " baseline=" + baseline);
			Log.d(logTag, "Font ascent=" + fM.ascent + " bottom=" + fM.bottom + " descent=" + fM.descent
					+ " leading=" + fM.leading + " top=" + fM.top);
		}
	}

	@Override
	protected boolean onSettingChanged(Setting setting) {
		// Only these lyrics settings are reported as relevant to this view.
		return	setting == preferences.lyricsCharsetAuto
				|| setting == preferences.lyricsCharset
				|| setting == preferences.lyricsTextSize
				|| setting == preferences.lyricsMultipleTracks
				|| setting == preferences.lyricsFace
				|| setting == preferences.lyricsTtfFile
				|| setting == preferences.lyricsBold
				|| setting == preferences.lyricsItalic
				|| setting == preferences.lyricsNormalColor
				|| setting == preferences.lyricsHighlightColor
				|| setting == preferences.lyricsBackgroundColor;
	}
	
	@Override
	protected void onButtonClick() {
		activity.openLyricsSettings();
	}

	@Override
	protected boolean isButtonEnabled() {
		return true;
	}

	@Override
	protected long renderFrame(long systemTimeMillis, int flags, List<Event> events,
							   int rows, int cols, int cellSize) {
		if ((flags & 0x20000) != 0)		// Recompute sizes on request
			setRenderSize(rows, cols, cellSize);

		SoundPlayer player = MidiPlaybackHolder.getPlayer();
		LyricsData lyrics = MidiPlaybackHolder.getLyrics();
		// With no lyrics, only the background and, unless loading, the no-lyrics text are drawn.
		if (lyrics == null || lyrics.isEmpty()) {
			Canvas c = lockCanvas();
			if (c == null)
				return -1;

			c.drawColor(backgroundColor);

			if (MidiPlaybackHolder.getPlayerState() != PlayerState.LOADING) {
				if (noLyricsLayout == null) {
					// The layout is built once. noLyricsPaint is used only for this text, so its
					// squeeze can stay set on it.
					noLyricsPaint.setTextScaleX(1);
					noLyricsLayout = new LyricRowLayout(noLyricsPaint, noLyricsText, rowWidth);
					noLyricsPaint.setTextScaleX(noLyricsLayout.scale);
				}
				// The offset from the cell's middle to the baseline is taken from noLyricsPaint's
				// metrics: half its ascent-to-descent height less its descent.
				float lineW = (noLyricsPaint.descent() - noLyricsPaint.ascent()) / 2 - noLyricsPaint.descent();
				c.drawText(noLyricsText, textMargin + noLyricsLayout.offsets[0] + noLyricsLayout.shift,
						cellSize / 2 + lineW, noLyricsPaint);
			}

			unlockCanvas(c);
			return -1;
		}
		
		// -1 means no position is known yet. If no initial position or event sets it, nothing is
		// drawn.
		int ticks = -1;
		List<LyricsLine> lines;
		
		// The layout is rebuilt when the song changes or after setRenderSize cleared it. The
		// initial position is read only when flag 0x10 is clear.
		if (lastSongId != player.getId() || rowLayouts == null) {
			if ((flags & 0x10) == 0) {
				if (player instanceof BassMidiStream)
					ticks = ((BassMidiStream) player).getPositionTicks();
				else
					ticks = ((int) player.getPosition()) / 1000;
			}

			Charset charset =  MidiPlaybackHolder.getCharset();
			lastSongId = player.getId();
			NavigableSet<Integer> trackKeys = lyrics.getTrackKeys();
			// With several tracks and multiple tracks turned off, only the first key in sorted
			// order is shown.
			if (trackKeys.size() > 1 && !preferences.lyricsMultipleTracks.getValue()) {
				Set<Integer> tr = new HashSet<>();
				tr.add(trackKeys.first());
				lyricLines = new LyricsLayout(lyrics, tr, charset, 50);
			}
			else {
				lyricLines = new LyricsLayout(lyrics, trackKeys, charset, 50);
			}
			lines = lyricLines.getLines();
			rowLayouts = new LyricRowLayout[lines.size()];
		}
		else {
			lines = lyricLines.getLines();
		}

		// Event values override the position; the last matching event in the list wins.
		for (Event event : events) {
			switch (event.type) {
			case 16: ticks = ((VolumeEvent) event).value;
				break;
			case 4: ticks = ((TempoEvent) event).tempo;
			}
		}

		if (ticks == -1)
			return -1;

		if (DebugFlags.DEBUG)
			Log.v(logTag, "Drawing lyrics @ " + ticks);

		Canvas c = lockCanvas();
		if (c == null)
			return -1;

		c.drawColor(backgroundColor);
		
		LyricsEntry currEntry = lyricLines.getEntryAt(ticks);
		int lineNo = currEntry == null ? 0 : currEntry.line;
		for (int i = lineNo; i < lineNo + rowsPerScreen && i < lines.size(); ++i) {
			final LyricsLine line = lines.get(i);

			// Get the layout for the line, creating it if necessary
			LyricRowLayout rowLayout = rowLayouts[i];
			if (rowLayout == null) {
				rowLayout = new LyricRowLayout(lyricPaint, lines.get(i), rowWidth);
				rowLayouts[i] = rowLayout;
			}

			final int rowIdx = i % rowsPerScreen;
			lyricPaint.setTextScaleX(rowLayout.scale);
			for (int e = 0; e < line.entries.size(); ++e) {

				final LyricsEntry entry = line.entries.get(e);
				// Entries at or before the position are highlighted, so a line fills in left to
				// right.
				lyricPaint.setColor(entry.ticks <= ticks ? highlightColor : textColor);
				c.drawText(entry.text, textMargin + rowLayout.offsets[e] + rowLayout.shift,
						rowIdx * rowHeight + baseline, lyricPaint);
			}
			lyricPaint.setTextScaleX(1);
		}
		
		unlockCanvas(c);
		return -1;
	}
	
}
