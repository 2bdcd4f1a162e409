/*
 * Right-hand lyrics panel that edits how lyrics are drawn: font face, custom TTF file, bold,
 * italic, text size, the multiple-tracks option, and the highlight, normal and background colors.
 * Most control listeners write their preference and call the activity's onSettingsChanged; the
 * size slider only writes its preference, and the color pickers call refresh to repaint their
 * swatches. refresh reads everything back from preferences and enables the text controls only when
 * the controller holds non-empty lyrics, while the three color buttons stay enabled. Font faces
 * are matched to radio button ids through a static two-way map that is used in both directions.
 */
package it.selvitia.midi;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import app.FileUtils;
import app.ui.CheckBoxSetting;
import app.ui.ImageToggle;
import app.ui.RadioGroupBinder;
import app.ui.SeekBarSetting;
import lib.app.common.collection.TwoWayMap;

import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.view.CircleIconPainter;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;

import java.io.File;

class LyricsPage extends ActivityPanel {

    private final CheckBoxSetting multipleTracksSwitch, boldSwitch, italicSwitch;
    private final SeekBarSetting sizeSlider;
    private final CircleIconPainter highlightButton, normalButton, backgroundButton;
    /**
     * Border color shared by all three color circles, read once from resources.
     */
    private final int borderColor;
    private final ImageToggle ttfSelectButton;
    private final RadioGroupBinder faceGroup;
    private final RadioButton customFaceButton;

    /**
     * The map is built once through an instance initializer of an anonymous subclass. The forward
     * direction maps a radio id to a face on selection, and the reverse direction maps the stored
     * face back to an id on refresh. Each id and each face appears once, which keeps the two
     * directions consistent.
     */
    private final static TwoWayMap<Integer, FontChoice> faceIds = new TwoWayMap<Integer, FontChoice>() {{
        put(R.id.lyrics_text_face_serif, FontChoice.SERIF);
        put(R.id.lyrics_text_face_sans_serif, FontChoice.SANS_SERIF);
        put(R.id.lyrics_text_face_sans_serif_condensed, FontChoice.SANS_SERIF_CONDENSED);
        put(R.id.lyrics_text_face_boogaloo, FontChoice.BOOGALOO);
        put(R.id.lyrics_text_face_chicle, FontChoice.CHICLE);
        put(R.id.lyrics_text_face_fjalla_one, FontChoice.FJALLA_ONE);
        put(R.id.lyrics_text_face_kavoon, FontChoice.KAVOON);
        put(R.id.lyrics_text_face_lobster_two, FontChoice.LOBSTER_TWO);
        put(R.id.lyrics_text_face_patua_one, FontChoice.PATUA_ONE);
        put(R.id.lyrics_text_face_salsa, FontChoice.SALSA);
        put(R.id.lyrics_text_face_share, FontChoice.SHARE);
        put(R.id.lyrics_text_face_yanone_kaffeesatz, FontChoice.YANONE_KAFFEESATZ);
        put(R.id.lyrics_text_face_custom, FontChoice.CUSTOM);
    }};

    LyricsPage(final MidiActivityMain activity, final MidiPlayerFragment midiPlayer, Bundle state) {
        super (activity, midiPlayer, R.id.nav_lyrics);

        borderColor = ContextCompat.getColor(activity, R.color.navigation_color_border);
        customFaceButton = ((RadioButton)activity.findViewById(R.id.lyrics_text_face_custom));

        faceGroup = new RadioGroupBinder(activity, R.id.lyrics_text_face, new RadioGroupBinder.OnSelectionListener() {
            @Override
            public void onSelected(RadioGroupBinder group, int checkedId) {
                FontChoice font = faceIds.getForward().get(checkedId);

                // Choosing the custom face before any TTF file is stored asks for permission
                // instead of saving the choice, so lyricsFace keeps its previous value. Any other
                // id missing from the map is saved as DEFAULT.
                if (font == FontChoice.CUSTOM && preferences.lyricsTtfFile.getValue() == null) {
                    activity.requestTtfPermission();
                } else {
                    preferences.lyricsFace.setValue(font == null ? FontChoice.DEFAULT : font);
                    activity.onSettingsChanged();
                }
            }
        });

        // Pressing this button always calls requestTtfPermission, whether or not a TTF file is
        // already stored.
        ttfSelectButton = new ImageToggle(
                (ImageView)activity.findViewById(R.id.lyrics_text_face_ttf_select),
                R.drawable.baseline_font_download_24,
                R.color.navigation_icon_disabled,
                R.string.lyrics_text_face_ttf_select,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.requestTtfPermission();
                    }
                }
        );

        // Each toggle writes its preference and then calls onSettingsChanged so the activity
        // applies the change; the bold and italic switches below follow the same pattern.
        multipleTracksSwitch = new CheckBoxSetting(activity, R.id.lyrics_multiple_tracks, true, new CheckBoxSetting.OnCheckChangeListener() {
            @Override
            public void onToggled(CheckBoxSetting setting, boolean checked) {
                preferences.lyricsMultipleTracks.setValue(checked);
                activity.onSettingsChanged();
            }
        });

        boldSwitch = new CheckBoxSetting(activity, R.id.lyrics_text_bold, true, new CheckBoxSetting.OnCheckChangeListener() {
            @Override
            public void onToggled(CheckBoxSetting setting, boolean checked) {
                preferences.lyricsBold.setValue(checked);
                activity.onSettingsChanged();
            }
        });

        italicSwitch = new CheckBoxSetting(activity, R.id.lyrics_text_italic, true, new CheckBoxSetting.OnCheckChangeListener() {
            @Override
            public void onToggled(CheckBoxSetting setting, boolean checked) {
                preferences.lyricsItalic.setValue(checked);
                activity.onSettingsChanged();
            }
        });

        // Size runs from 1 to 20 in steps of 1 and starts at 8. Each move writes the preference
        // directly without calling onSettingsChanged, and the settled-value callback does nothing.
        sizeSlider = new SeekBarSetting(
                (ImageView)activity.findViewById(R.id.lyrics_text_size),
                (TextView)activity.findViewById(R.id.lyrics_text_size_text),
                (SeekBar)activity.findViewById(R.id.lyrics_text_size_seek_bar),
                R.drawable.baseline_format_size_30,
                R.color.navigation_icon_disabled, R.color.navigation_icon_highlighted,
                R.string.lyrics_text_size,
                1,      // minimum
                20,     // maximum
                1,      // step
                8,      // current value
                "000", // template
                "%d",
                true,
                new SeekBarSetting.OnValueChangeListener() {
                    @Override
                    public void onValueChanging(SeekBarSetting slider, int value, boolean byUser) {
                        preferences.lyricsTextSize.setValue(value);
                    }

                    @Override
                    public void onValueChanged(SeekBarSetting slider, int value) {
                    }
                });

        final Resources resources = activity.getResources();
        // Dimensions come back as float pixels, and the int cast drops the fraction; for example,
        // 36.75 becomes 36.
        final int buttonSize = (int)(resources.getDimension(R.dimen.control_bar_color_button_size));
        final int buttonBorder = (int)(resources.getDimension(R.dimen.control_bar_color_button_border));

        // The button opens a picker built from its own palette, column counts and swatch size in
        // resources, with the stored color preselected. A pick saves the color and calls refresh
        // so the circle is repainted. All three color dialogs use the same fragment tag.
        highlightButton = new CircleIconPainter(
                (ImageView)activity.findViewById(R.id.lyrics_text_highlight_button),
                buttonSize,
                buttonBorder,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialogFragment = ColorPickerDialog.newInstance(
                        R.string.color_picker_default_title,
                        resources.getIntArray(R.array.lyrics_text_highlight_colors),
                        preferences.lyricsHighlightColor.getValue(),
                        resources.getInteger(R.integer.lyrics_text_highlight_colors_columns1),
                        resources.getInteger(R.integer.lyrics_text_highlight_colors_columns2),
                        resources.getInteger(R.integer.lyrics_text_highlight_colors_size),
                        R.style.DialogAlertFragmentTheme);
                dialogFragment.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        preferences.lyricsHighlightColor.setValue(color);
                        // refresh re-reads every preference, so the whole panel is re-synced, not
                        // only this circle.
                        refresh();
                    }
                });
                dialogFragment.show(activity, "COLOR_PICKER_DIALOG");
            }
        });

        // Same flow as the highlight button, using the normal-text palette and preference.
        normalButton = new CircleIconPainter(
                (ImageView)activity.findViewById(R.id.lyrics_text_normal_button),
                buttonSize,
                buttonBorder,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog dialogFragment = ColorPickerDialog.newInstance(
                                R.string.color_picker_default_title,
                                resources.getIntArray(R.array.lyrics_text_normal_colors),
                                preferences.lyricsNormalColor.getValue(),
                                resources.getInteger(R.integer.lyrics_text_normal_colors_columns1),
                                resources.getInteger(R.integer.lyrics_text_normal_colors_columns2),
                                resources.getInteger(R.integer.lyrics_text_normal_colors_size),
                                R.style.DialogAlertFragmentTheme);
                        dialogFragment.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                preferences.lyricsNormalColor.setValue(color);
                                refresh();
                            }
                        });
                        dialogFragment.show(activity, "COLOR_PICKER_DIALOG");
                    }
                });

        // Same flow again, using the background palette and preference.
        backgroundButton = new CircleIconPainter(
                (ImageView)activity.findViewById(R.id.lyrics_text_background_button),
                buttonSize,
                buttonBorder,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog dialogFragment = ColorPickerDialog.newInstance(
                                R.string.color_picker_default_title,
                                resources.getIntArray(R.array.lyrics_text_background_colors),
                                preferences.lyricsBackgroundColor.getValue(),
                                resources.getInteger(R.integer.lyrics_text_background_colors_columns1),
                                resources.getInteger(R.integer.lyrics_text_background_colors_columns2),
                                resources.getInteger(R.integer.lyrics_text_background_colors_size),
                                R.style.DialogAlertFragmentTheme);
                        dialogFragment.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                preferences.lyricsBackgroundColor.setValue(color);
                                refresh();
                            }
                        });
                        dialogFragment.show(activity, "COLOR_PICKER_DIALOG");
                    }
                });

        refresh();
    }

    @Override
    void refresh() {
        LyricsData lyrics = controller.getLyrics();
        // Null lyrics and empty lyrics are treated alike: either one disables the text controls
        // below.
        boolean lyricsAvailable = lyrics != null && !lyrics.isEmpty();

        // Example: with no song loaded, lyrics is null and lyricsAvailable is false, so the slider
        // still shows the stored size but is greyed out.
        sizeSlider.applyValue(preferences.lyricsTextSize.getValue());
        sizeSlider.setEnabledState(lyricsAvailable);

        multipleTracksSwitch.setChecked(preferences.lyricsMultipleTracks.getValue());
        multipleTracksSwitch.setEnabledState(lyricsAvailable);

        FontChoice fontChoice = preferences.lyricsFace.getValue();
        // A stored face that has no radio id in the map falls back to checking the sans-serif
        // button.
        Integer id = faceIds.getReverse().get(fontChoice);
        faceGroup.check(id != null ? id : R.id.lyrics_text_face_sans_serif);
        faceGroup.setGroupEnabled(lyricsAvailable);

        // The TTF button shows as checked only while lyrics are present and the custom face is
        // stored.
        ttfSelectButton.setChecked(lyricsAvailable && fontChoice == FontChoice.CUSTOM);
        String ttfFileName = preferences.lyricsTtfFile.getValue();
        // With a stored TTF path, the custom option is labelled using FileUtils.getBaseName of
        // that file; without one, it shows the plain custom label.
        if (ttfFileName != null) {
            customFaceButton.setText(activity.getResources().getString(R.string.lyrics_text_face_custom_name,
                    FileUtils.getBaseName(new File(ttfFileName))));
        } else
            customFaceButton.setText(R.string.lyrics_text_face_custom);

        boldSwitch.setChecked(preferences.lyricsBold.getValue());
        boldSwitch.setEnabledState(lyricsAvailable);

        italicSwitch.setChecked(preferences.lyricsItalic.getValue());
        italicSwitch.setEnabledState(lyricsAvailable);

        // The color circles are repainted from preferences on every refresh and stay enabled even
        // without lyrics, so colors can be chosen before a song is loaded.
        highlightButton.setColors(preferences.lyricsHighlightColor.getValue(), borderColor);
        highlightButton.setEnabled(true);

        normalButton.setColors(preferences.lyricsNormalColor.getValue(), borderColor);
        normalButton.setEnabled(true);

        backgroundButton.setColors(preferences.lyricsBackgroundColor.getValue(), borderColor);
        backgroundButton.setEnabled(true);
    }
}
