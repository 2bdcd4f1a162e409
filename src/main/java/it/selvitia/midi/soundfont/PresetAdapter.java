/*
 * Binds the presets of a SoundFont into list rows. Each row shows the bank and preset numbers, the
 * preset's name, the label and name of the MidiProgram the preset converts to, and a check box
 * that reflects membership in checkedPresets. Toggling a box sends a CheckedChange event from the
 * view holder through notifyOwner, and the handling is left to the owner.
 */
package it.selvitia.midi.soundfont;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.midi.android.R;

import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.play.SoundFont;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.util.recyclerlist.RecyclerListAdapter;
import it.selvitia.util.recyclerlist.RecyclerListViewHolder;

import java.util.HashMap;
import java.util.Locale;

public class PresetAdapter extends RecyclerListAdapter<SoundFont.PresetInfo, PresetAdapter.PresetViewHolder> {

    /**
     * Checked presets keyed by Point with x = preset and y = bank. It must be assigned before rows
     * are bound, since getItemFlags reads it for every row.
     */
    HashMap<Point, SoundFontConfiguration.Preset> checkedPresets;

    public PresetAdapter(Context context) {
        super(context, false, R.color.app_accent, 0, 0, 0, 0, 0);
    }

    @Override
    public PresetViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_soundfont_preset_item, parent, false);
        return new PresetViewHolder(v);
    }

    @Override
    public int getItemFlags(PresetViewHolder vh, int position) {
        SoundFont.PresetInfo elem = getItem(position);
        // Zero-padded three-digit numbers, bank first: bank 1, preset 25 shows as 001:025.
        // Locale.US keeps the digits ASCII whatever the device locale.
        vh.numberView.setText(String.format(Locale.US, "%03d:%03d", elem.bank, elem.preset));
        vh.nameView.setText(elem.name);
        // The key order is (preset, bank), the reverse of the displayed order, and it must match
        // how checkedPresets is filled.
        vh.checkBox.setChecked(checkedPresets.containsKey(new Point(elem.preset, elem.bank)));
        MidiProgram mp = elem.toMidiProgram();
        // A preset with no corresponding MidiProgram shows an empty default-name line.
        vh.defaultNameView.setText(mp == null ? "" : (mp.getMode().label + ": " + mp.getName()));
        return 1;
    }

    public static class PresetViewHolder extends RecyclerListViewHolder {

        final CheckBox checkBox;

        final TextView numberView;

        final TextView nameView;

        final TextView defaultNameView;

        PresetViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            numberView = view.findViewById(R.id.list_preset_number);
            nameView = view.findViewById(R.id.list_preset_name);
            defaultNameView = view.findViewById(R.id.list_preset_default_name);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyOwner(new CheckedChange(isChecked));
                }
            });
        }

        static class CheckedChange {
            final boolean checked;

            public CheckedChange(boolean checked) {
                this.checked = checked;
            }
        }
    }

}
