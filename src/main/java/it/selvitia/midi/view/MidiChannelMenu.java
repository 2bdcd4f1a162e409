/*
 * Shows a popup for one channel of the open file and routes each choice to the player fragment:
 * mute and solo toggles, a level dialog and the instrument picker. The check marks come from the
 * channel state read when the menu opens.
 */
package it.selvitia.midi.view;

import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.soundfont.PresetDialogFragment;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.XPopupMenu;

/**
 * Popup of a channel selected in the notes view: mute, solo, level and instrument of the channel.
 */
public class MidiChannelMenu {

    public static void show(BaseActivity activity, MidiPlayerFragment playerIn, View anchor, int channel) {

        ChannelState state = playerIn.getMidiSettings();
        // Nothing is shown without an open file or an anchor view.
        if (state == null || anchor == null) return;

        XPopupMenu popupMenu = new XPopupMenu(activity, anchor);
        popupMenu.inflate(R.menu.midi_channel_popup);

        Menu m = popupMenu.getMenu();
        m.findItem(R.id.channel_mute).setChecked(state.isMuted(channel));
        m.findItem(R.id.channel_solo).setChecked(state.isSolo(channel));

        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {

            case R.id.channel_mute:
                // isChecked holds the state before the click, so a checked (muted) channel is
                // passed true and enabled again, while an unchecked one is muted.
                playerIn.setTrackEnabled(channel, item.isChecked());
                return true;

            case R.id.channel_solo:
                // Solo is set to the opposite of the shown check mark.
                playerIn.setTrackSolo(channel, !item.isChecked());
                return true;

            case R.id.channel_level:
                // 100 is the file's own level; the slider goes up to twice that
                SeekBar seekBar = new SeekBar(activity);
                seekBar.setMax(200);
                seekBar.setProgress(state.getChannelVolume(channel));
                new AlertDialog.Builder(activity, R.style.DialogAlertFragmentTheme)
                        .setTitle(R.string.channel_level).setView(seekBar)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> playerIn.setChannelLevel(channel, seekBar.getProgress()))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;

            case R.id.channel_instrument:
                // The drum channel lists the drum kits
                PresetDialogFragment.show(activity, playerIn, channel, state.getProgram(channel), channel == 9);
                return true;

            default:
                // Items not handled here are left to the default handling.
                return false;
            }
        });
        popupMenu.show();
    }
}
