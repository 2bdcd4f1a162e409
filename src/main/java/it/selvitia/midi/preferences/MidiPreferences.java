/*
 * Holds the player's persisted settings in a SettingsManager named "midisettings": file paths,
 * lyrics display options, UI state, MIDI and karaoke volumes and delays, and audio effect presets.
 * Most are plain boolean, integer or string settings with fixed defaults. The three lyrics colour
 * settings instead take their defaults from resources when loaded with a Context. The charset,
 * font and effect settings use subclasses that store their values as strings. When the version
 * changes to 0, a lyrics charset is picked from the device language.
 */
package it.selvitia.midi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.Charset2;
import it.selvitia.midi.FontChoice;
import it.selvitia.midi.play.ChorusDx8Setting;
import it.selvitia.midi.play.DampSetting;
import it.selvitia.midi.play.FxSetting;
import it.selvitia.midi.play.ReverbDx8Setting;
import it.selvitia.util.preferences.SettingsManager;

import java.util.Locale;

public class MidiPreferences extends SettingsManager {

    public final StringSetting lastLocalFile = new StringSetting("last_local_file", "");
    public final StringSetting lastSoundfontPath = new StringSetting("last_soundfont_path", "");

    public final BooleanSetting lyricsCharsetAuto = new BooleanSetting("lyrics_charset_auto", true);
    public final Setting<Charset2> lyricsCharset = new LyricsCharsetPreference(this, "lyrics_charset", Charset2.DEFAULT);
    public final IntegerSetting lyricsTextSize = new IntegerSetting("lyrics_textsize", 8);
    public final BooleanSetting lyricsMultipleTracks = new BooleanSetting("lyrics_multiple_tracks", true);
    public final Setting<FontChoice> lyricsFace = new LyricsFacePreference(this, "lyrics_face", FontChoice.SALSA);
    /**
     * Defaults to null, unlike the two path settings above, which default to an empty string.
     */
    public final StringSetting lyricsTtfFile = new StringSetting("lyrics_ttf_file", null);
    public final BooleanSetting lyricsBold = new BooleanSetting("lyrics_bold", false);
    public final BooleanSetting lyricsItalic = new BooleanSetting("lyrics_italic", false);
    /**
     * Has no fixed default: onLoad takes the colour from a resource array at the index given by an
     * integer resource, so an index of 2 selects the third colour; the two settings below follow
     * the same pattern.
     */
    public final IntegerSetting lyricsNormalColor = new IntegerSetting("lyrics_normal_color") {
        @Override
        protected void onLoad(Context context) {
            Resources resources = context.getResources();
            defaultValue = resources.getIntArray(R.array.lyrics_text_normal_colors)[resources.getInteger(R.integer.lyrics_text_normal_default_color_index)];
        }
    };
    public final IntegerSetting lyricsHighlightColor = new IntegerSetting("lyrics_highlight_color") {
        @Override
        protected void onLoad(Context context) {
            Resources resources = context.getResources();
            defaultValue = resources.getIntArray(R.array.lyrics_text_highlight_colors)[resources.getInteger(R.integer.lyrics_text_highlight_default_color_index)];
        }
    };
    public final IntegerSetting lyricsBackgroundColor = new IntegerSetting("lyrics_background_color") {
        @Override
        protected void onLoad(Context context) {
            Resources resources = context.getResources();
            defaultValue = resources.getIntArray(R.array.lyrics_text_background_colors)[resources.getInteger(R.integer.lyrics_text_background_default_color_index)];
        }
    };

    public final IntegerSetting aboutDialogVersionShown = new IntegerSetting("about_dialog_version_shown", 0);
    public final IntegerSetting displayMode = new IntegerSetting("display_mode", 0);
    public final IntegerSetting lastOpenCommand = new IntegerSetting("last_open_command", 0);
    public final IntegerSetting midiLeadVoiceVolume = new IntegerSetting("midi_lead_voice_volume", 100);
    public final IntegerSetting midiBluetoothDelay = new IntegerSetting("midi_bluetooth_delay", 0);

    public final IntegerSetting karaokeVolume = new IntegerSetting("karaoke_volume", 100);
    public final IntegerSetting karaokeDelay = new IntegerSetting("karaoke_delay", 200);
    public final BooleanSetting karaokeAudioNormalization = new BooleanSetting("karaoke_audio_normalization", false);
    public final BooleanSetting karaokeFxDampEnable = new BooleanSetting("karaoke_fx_damp_enable", false);
    /**
     * Each effect preset has its own boolean enable setting, so switching an effect off leaves its
     * stored parameters untouched.
     */
    public final FxPreference karaokeFxDamp = new FxPreference("karaoke_fx_damp", DampSetting.HARD);
    public final BooleanSetting karaokeFxChorusdx8Enable = new BooleanSetting("karaoke_fx_chorusdx8_enable", false);
    public final FxPreference karaokeFxChorusdx8 = new FxPreference("karaoke_fx_chorusdx8", ChorusDx8Setting.DEFAULT);
    public final BooleanSetting karaokeFxReverbdx8Enable = new BooleanSetting("karaoke_fx_reverbdx8_enable", false);
    public final FxPreference karaokeFxReverbdx8 = new FxPreference("karaoke_fx_reverbdx8", ReverbDx8Setting.DEFAULT);
    public final BooleanSetting audioFxChorusdx8Enable = new BooleanSetting("audio_fx_chorusdx8_enable", false);
    public final FxPreference audioFxChorusdx8 = new FxPreference("audio_fx_chorusdx8", ChorusDx8Setting.DEFAULT);
    public final BooleanSetting audioFxReverbdx8Enable = new BooleanSetting("audio_fx_reverbdx8_enable", false);
    public final FxPreference audioFxReverbdx8 = new FxPreference("audio_fx_reverbdx8", ReverbDx8Setting.DEFAULT);

    public MidiPreferences() {
        super("midisettings");
    }

    /**
     * Only a new version of 0 triggers any work here. Languages not in the switch, such as "en" or
     * "it", keep Charset2.DEFAULT.
     */
    @Override
    protected void onVersionChanged(Context context, int oldVersion, int newVersion, int maskChanged) {
        if (newVersion == 0) {
            // Pick the lyrics charset from the current locale language
            String language = Locale.getDefault().getLanguage();
            if (DebugFlags.DEBUG) Log.i(tag, "Current locale text language: " + language);

            switch (language) {
                case "zh":
                    lyricsCharset.setValue(Charset2.BIG_5);
                    break;
                case "ja":
                    lyricsCharset.setValue(Charset2.EUC_JP);
                    break;
                case "ko":
                    lyricsCharset.setValue(Charset2.EUC_KR);
                    break;
                case "ru":
                    lyricsCharset.setValue(Charset2.WINDOWS_1251);
                    break;
                case "th":
                    lyricsCharset.setValue(Charset2.TIS_620);
                    break;
                case "vi":
                    lyricsCharset.setValue(Charset2.WINDOWS_1258);
                    break;
            }
        }
    }

    /**
     * Stores an FxSetting as the string form of its integer parameter array. Reading falls back to
     * defaultValue when the key is missing or when FxSetting.create returns null for the stored
     * array.
     */
    public class FxPreference extends Setting<FxSetting> {

        public FxPreference(String key, FxSetting defValue) {
            super(key, defValue);
        }

        @Override
        protected void writeTo(SharedPreferences.Editor writer) {
            writer.putString(key, MidiPreferences.this.intArrayToString(value.getParams()));
        }

        @Override
        protected void readFrom() {
            // The null fallback marks a missing key, which then falls through to defaultValue
            // below.
            int[] setting = MidiPreferences.this.getIntArray(key, null);
            FxSetting newValue = null;

            if (setting != null) {
                newValue = FxSetting.create(setting);
            }

            // A missing key and an unusable array both end here, so value is non-null whenever
            // defaultValue is.
            if (newValue == null) {
                newValue = defaultValue;
            }

            value = newValue;
        }

    }

}
