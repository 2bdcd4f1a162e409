/*
 * Binds sound-font entries to list rows that show the file path, a display name, a type tag, a
 * summary line and a volume control, with the drag and swipe-delete colours and icon passed to
 * SelectionAdapter. getItemFlags fills the row and returns behaviour flags, which differ in action
 * mode. Each SoundFontViewHolder forwards volume slider changes to its owner as VolumeChangeEvent
 * while the value changes and as VolumeTouchEvent from onValueChanged.
 */
package it.selvitia.midi.soundfont;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import app.FileUtils;
import app.ui.SeekBarSetting;

import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.play.SoundFont;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.util.recyclerlist.CheckableViewHolder;
import it.selvitia.util.recyclerlist.SelectionAdapter;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SoundFontAdapter extends SelectionAdapter<SoundFontEntry, SoundFontAdapter.SoundFontViewHolder> {

    /**
     * Resource format string filled in getItemFlags with the preset count, the formatted sample
     * size and the compressed suffix.
     */
    private final String sizeFormat;

    private final String compressedLabel;

    public SoundFontAdapter(@NonNull Context context) {
        super(context, true,
                R.color.list_background_drag,
                0,
                R.color.list_background_swipe_delete,
                R.drawable.baseline_delete_36,
                0,
                0);

        Resources resources = context.getResources();

        sizeFormat = resources.getString(R.string.soundfont_size_info);
        compressedLabel = resources.getString(R.string.soundfont_compressed);
    }

    /**
     * The stable id comes from the sound font; an id of 0 maps to RecyclerView.NO_ID.
     */
    @Override
    protected long getItemId(int position) {
        long id = getItem(position).soundFont.getId();
        return id == 0
                ? RecyclerView.NO_ID
                : id;
    }

    @Override
    public SoundFontViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_soundfont_item, parent, false);
        return new SoundFontViewHolder(v);
    }

    /**
     * Fills the row from the entry before returning the flags; the name falls back to the file's
     * base name when the sound font's name is null or empty.
     */
    @Override
    public int getItemFlags(SoundFontViewHolder holder, int position) {
        SoundFontEntry entry = getItem(position);

        File file = entry.soundFont.getFile();
        holder.fileText.setText(file.getPath());

        String title = entry.soundFont.getName();
        if (title == null || title.isEmpty())
            title = FileUtils.getBaseName(file);
        holder.nameText.setText(title);

        // Single-sample sound fonts are tagged SFZ and show one destination bank, preset and
        // program. Only a configuration with exactly one preset is shown as it is; a null list or
        // any other size falls back to a Preset built from zeros and SoundFont.DEFAULT_PROGRAM.
        if (entry.soundFont.isSingleSample()) {
            holder.typeText.setText("(SFZ)");

            List<SoundFontConfiguration.Preset> presets = entry.configuration.presets;
            SoundFontConfiguration.Preset preset;
            MidiProgram program;
            if (presets == null || presets.size() != 1) {
                preset = new SoundFontConfiguration.Preset(0, 0, 0, 0, 0);
                program = SoundFont.DEFAULT_PROGRAM;
            } else {
                preset = presets.get(0);
                program = presets.get(0).toMidiProgram();
            }
            // Bank and preset are zero-padded to three digits, for example bank 0 and preset 5
            // give 000:005, followed by the mode label and program name, or by nothing when the
            // program is null.
            holder.infoText.setText(String.format(Locale.US, "%03d:%03d %s", preset.destBank, preset.destPreset, program != null ? (program.getMode().label + ": " + program.getName()) : ""));
        } else {
            holder.typeText.setText("(SF2)");

            // A null preset list counts as all presets included. The count shows as one number
            // when all are included, for example 128, or as included/total, for example 40/128.
            int presetNumber = entry.soundFont.getPresets().size();
            int includedNumber = entry.configuration.presets == null ? presetNumber : entry.configuration.presets.size();
            holder.infoText.setText(String.format(sizeFormat,
                    presetNumber == includedNumber ? String.format(Locale.US, "%d", presetNumber) : String.format(Locale.US, "%d/%d", includedNumber, presetNumber),
                    FileUtils.formatSize(entry.soundFont.getSampleSize()),
                    entry.soundFont.isFloat() ? ", " + compressedLabel : ""));
        }

        holder.volumeControl.applyValue(entry.configuration.volume);

        // Lets the base adapter set the checkbox and drag handle for the current selection state.
        updateSelectionViews(position, holder.checkBox, holder.dragHandle);

        // flag di comportamento dell'item, diversi in action mode
        return !isActionMode() ? 267 | ITEM_FLAG_DRAGGABLE : 1;
    }

    /**
     * Finds the row views, binds the checkbox and makes the drag handle the touch target for
     * dragging.
     */
    static public class SoundFontViewHolder extends CheckableViewHolder {
        final TextView fileText;

        final TextView nameText;

        final TextView typeText;

        final TextView infoText;

        final CheckBox checkBox;

        final ImageView dragHandle;

        final SeekBarSetting volumeControl;

        SoundFontViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkBox);
            dragHandle = itemView.findViewById(R.id.drag_handle);
            fileText = itemView.findViewById(R.id.list_soundfont_file);
            nameText = itemView.findViewById(R.id.list_soundfont_name);
            typeText = itemView.findViewById(R.id.list_soundfont_type);
            infoText = itemView.findViewById(R.id.list_soundfont_info);

            bindCheckBox(checkBox);
            attachTouchListener(dragHandle);
            volumeControl = new SeekBarSetting(itemView.findViewById(R.id.soundfont_volume),
                    itemView.findViewById(R.id.soundfont_percent_text),
                    itemView.findViewById(R.id.soundfont_seek_bar),
                    R.drawable.baseline_volume_up_24,
                    R.color.navigation_icon_disabled,
                    R.color.navigation_icon_highlighted,
                    R.string.soundfont_volume,
                    0,
                    200,
                    1,
                    100,
                    "000%",
                    "%d%%",
                    true,
                    new SeekBarSetting.OnValueChangeListener() {
                        @Override
                        public void onValueChanging(SeekBarSetting seekBarSetting, int value, boolean fromUser) {
                            // Sent on each change while the slider moves, carrying the new value
                            // to the owner.
                            notifyOwner(new VolumeChangeEvent(value));
                        }

                        @Override
                        public void onValueChanged(SeekBarSetting seekBarSetting, int value) {
                            // Sent from onValueChanged; this event holds no value.
                            notifyOwner(new VolumeTouchEvent(value));
                        }
                    });
        }

        static class VolumeChangeEvent {
            final int value;

            public VolumeChangeEvent(int value) {
                this.value = value;
            }
        }

        static class VolumeTouchEvent {
            public VolumeTouchEvent(int value) {
            }
        }
    }
}
