/*
 * Right-hand panel that chooses the charset used for lyrics, either automatically or from a
 * grouped list. The constructor sorts every Charset2 value under its CharsetGroup, hands both to
 * an expandable list and wires the automatic checkbox. The checkbox and child clicks write to
 * preferences and then notify the activity through onSettingsChanged. refresh re-syncs the
 * checkbox state, the selected list item and the checkbox label from preferences and from the
 * controller's current lyrics.
 */
package it.selvitia.midi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.midi.android.R;

import app.ui.CheckBoxSetting;

import it.selvitia.midi.audio2.ProgramAdapter;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.playback.MidiPlayerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CharsetPage extends ActivityPanel implements ExpandableListView.OnChildClickListener {

    private final CheckBoxSetting automaticSwitch;
    private final ExpandableListView charsetList;
    private final ProgramAdapter<CharsetGroup, Charset2> charsetAdapter;

    CharsetPage(final MidiActivityMain activity, final MidiPlayerFragment midiPlayer, Bundle state) {
        super(activity, midiPlayer, R.id.nav_charset);

        charsetList = activity.findViewById(R.id.midi_charset_list);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The header is added before setAdapter is called, an order that older list
        // implementations require.
        charsetList.addHeaderView(inflater.inflate(R.layout.nav_right_charset_header, null));

        //
        // Prepare charset list
        //
        List<List<Charset2>> charsets = new ArrayList<>(CharsetGroup.values().length);
        // One bucket per group, indexed by ordinal, so the bucket order matches the
        // CharsetGroup.values() list passed to the adapter below; inside a bucket, charsets keep
        // their enum declaration order.
        for (int i = 0; i < CharsetGroup.values().length; i++)
            charsets.add(new ArrayList<Charset2>());
        for (Charset2 charset : Charset2.values())
            charsets.get(charset.getGroup().ordinal()).add(charset);

        charsetAdapter = new ProgramAdapter<>(activity, Arrays.asList(CharsetGroup.values()), charsets);
        charsetList.setAdapter(charsetAdapter);
        charsetList.setOnChildClickListener(this);

        //
        // Switch
        //
        automaticSwitch = new CheckBoxSetting(activity, R.id.charset_set_automatic, true, new CheckBoxSetting.OnCheckChangeListener() {
            @Override
            public void onToggled(CheckBoxSetting setting, boolean checked) {
                preferences.lyricsCharsetAuto.setValue(checked);
                CharsetPage.this.activity.onSettingsChanged();
            }
        });

        refresh();
    }

    @Override
    void refresh() {
        automaticSwitch.setChecked(preferences.lyricsCharsetAuto.getValue());
        charsetAdapter.setSelectedItem(preferences.lyricsCharset.getValue());
        LyricsData lyricsData = controller.getLyrics();
        // There are three label cases: no lyrics loaded, lyrics whose detected text is null, or a
        // label formatted with the detected value.
        if (lyricsData == null)
            automaticSwitch.setText(R.string.charset_text_automatic);
        else {
            String probable = lyricsData.getText();
            if (probable == null)
                automaticSwitch.setText(R.string.charset_text_automatic_unknown);
            else
                automaticSwitch.setTextFormatted(R.string.charset_text_automatic_name, probable);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        charsetAdapter.setSelectedPosition(groupPosition, childPosition);
        Charset2 item = charsetAdapter.getSelectedItem();
        // A null selection leaves the stored charset unchanged, but the activity is still
        // notified; returning true marks the click as handled.
        if (item != null)
            preferences.lyricsCharset.setValue(item);
        activity.onSettingsChanged();

        return true;
    }
}
