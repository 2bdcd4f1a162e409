/*
 * Shows a dialog with an expandable list of General MIDI programs, or of drum kits, from which the
 * user picks one, and sends the choice back to the target fragment. The static show methods pack
 * the caller's index, the current program and the drum-kit flag into the arguments. onCreateView
 * reads them back to build a MidiProgramCatalog adapter and to preselect the current program. A
 * child click passes the index and the clicked program to the target fragment when it implements
 * PresetSelectListener, then dismisses the dialog.
 */
package it.selvitia.midi.soundfont;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.midi.android.R;

import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiProgramCatalog;
import it.selvitia.midi.midiprogram.MidiSystem;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class PresetDialogFragment extends BaseDialogFragment implements ExpandableListView.OnChildClickListener {
    /**
     * Callback for the target fragment; index is the value given to show, returned unchanged so
     * the caller can tell which slot the program belongs to.
     */
    public interface PresetSelectListener {
        void onProgramSelected(int index, MidiProgram program);
    }

    /**
     * Opens the dialog over the melodic programs, with drumKit false.
     */
    public static void show(BaseActivity activity, Fragment parent, int index, MidiProgram program) {
        show(activity, parent, index, program, false);
    }

    /**
     * As above, listing the drum kits instead of the melodic programs when drumKit is set.
     */
    public static void show(BaseActivity activity, Fragment parent, int index, MidiProgram program, boolean drumKit) {
        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        args.putParcelable(SELECTED_PROGRAM_KEY, program);
        args.putBoolean(DRUM_KIT_KEY, drumKit);

        // Registers parent as the target fragment with request code 0, which onChildClick later
        // reads back through getTargetFragment.
        new PresetDialogFragment().showWithTarget(activity, "PRESET_DIALOG", args, parent, 0);
    }

    private static final String INDEX_KEY = "it.selvitia.midi.INDEX_KEY";
    private static final String SELECTED_PROGRAM_KEY = "it.selvitia.midi.SELECTED_PROGRAM_KEY";
    private static final String DRUM_KIT_KEY = "it.selvitia.midi.DRUM_KIT_KEY";

    private ExpandableListView presetList;
    private MidiProgramCatalog adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Fragment parentFragment = getTargetFragment();
        // If the target fragment is not a PresetSelectListener, the pick is dropped but the
        // dialog still closes.
        if (parentFragment instanceof PresetSelectListener)
            ((PresetSelectListener)parentFragment).onProgramSelected(requireArguments().getInt(INDEX_KEY), (MidiProgram)adapter.getChild(groupPosition, childPosition));
        dismiss();
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_preset, container);

        presetList = v.findViewById(R.id.preset_list);

        View headerView = inflater.inflate(R.layout.dialog_preset_list_header, null);
        presetList.addHeaderView(headerView);
        presetList.setOnChildClickListener(this);

        adapter = new MidiProgramCatalog(v.getContext(), MidiSystem.GM, requireArguments().getBoolean(DRUM_KIT_KEY));
        presetList.setAdapter(adapter);

        // Preselects the passed program only on first creation; when the dialog is recreated from
        // saved state this step is skipped.
        if (savedInstanceState == null)
            adapter.setSelectedItem(requireArguments().getParcelable(SELECTED_PROGRAM_KEY));

        v.findViewById(R.id.cancel).setOnClickListener(button -> dismiss());

        return v;
    }
}
