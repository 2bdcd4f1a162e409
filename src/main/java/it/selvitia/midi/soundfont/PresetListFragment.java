/*
 * Lists the presets of one sound font, picked by the ENTRY_INDEX_PARAM_KEY argument, and lets the
 * user enable or disable each one, writing the result back through the SoundFontActivity. While
 * started, the fragment is a tick listener of the activity's repository. The first tick after the
 * repository has left INITIALIZING and has a sound-font list fills the adapter, builds the
 * selection map if none was restored, and sets the action-bar title. The selection lives in
 * presetAdapter.checkedPresets, keyed by Point(preset, bank). A row tap, a checkbox payload or the
 * toggle-all item each update that map, then push a rebuilt list through applySelection and
 * refresh the subtitle.
 */
package it.selvitia.midi.soundfont;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.play.SoundFont;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.util.recyclerlist.RecyclerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresetListFragment extends RecyclerListFragment implements TickListener {

    private static String TAG = "PresetListFragment";

    private SoundFontActivity activity;

    private PresetAdapter presetAdapter;

    private SoundFontEntry entry;

    private ActionBar actionBar;

    /**
     * L'indice del sound font
     */
    private int entryIndex;

    /**
     * Set by the tick that loads the list, so later ticks return at once; cleared in onStop so the
     * list loads again after the next onStart.
     */
    private boolean selectionLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.container_soundfont_preset, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (DebugFlags.DEBUG)
            Log.d(TAG, "onActivityCreated");

        activity = (SoundFontActivity) getActivity();

        setLayoutManager(new LinearLayoutManager(requireContext()));
        presetAdapter = new PresetAdapter(requireContext());
        attachAdapter(presetAdapter);
        addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        entryIndex = requireArguments().getInt("ENTRY_INDEX_PARAM_KEY");

        actionBar = activity.getSupportActionBar();

        // Rebuilds the selection map from the two parallel lists written by onSaveInstanceState,
        // pairing the i-th key with the i-th value; onTick then keeps this map instead of building
        // one from the configuration.
        if (savedInstanceState != null) {
            //noinspection unchecked
            ArrayList<SoundFontConfiguration.Preset> values = (ArrayList<SoundFontConfiguration.Preset>) savedInstanceState.getSerializable("SAVED_MAP_VALUES");
            ArrayList<Point> keys = savedInstanceState.getParcelableArrayList("SAVED_MAP_KEYS");
            if (keys != null && values != null) {
                HashMap<Point, SoundFontConfiguration.Preset> restored = new HashMap<>(keys.size());
                for (int i = 0; i < keys.size(); i++)
                    restored.put(keys.get(i), values.get(i));
                presetAdapter.checkedPresets = restored;
            }
        }
    }

    @Override
    public void onStart() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStart");

        super.onStart();

        // ci iscriviamo al repository
        activity.soundFontRepository.addTickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStop");

        super.onStop();

        activity.soundFontRepository.removeTickListener(this);

        selectionLoaded = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        // Both lists come from one key set, so keys and values share an order, which the restore
        // loop in onActivityCreated relies on.
        if (presetAdapter.checkedPresets != null) {
            ArrayList<Point> keys = new ArrayList<>(presetAdapter.checkedPresets.keySet());
            ArrayList<SoundFontConfiguration.Preset> values = new ArrayList<>(keys.size());
            for (Point key : keys)
                values.add(presetAdapter.checkedPresets.get(key));
            outState.putParcelableArrayList("SAVED_MAP_KEYS", keys);
            outState.putSerializable("SAVED_MAP_VALUES", values);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.options_soundfont_preset, menu);
    }

    @Override
    public void onTick() {
        if (selectionLoaded)
            return;

        // Nothing loads while the repository is initializing or has no list; the next tick tries
        // again.
        if (activity.soundFontRepository.getState() == PlayerState.INITIALIZING)
            return;

        List<SoundFontEntry> entries = activity.soundFontRepository.getSoundFonts();
        if (entries == null)
            return;

        selectionLoaded = true;

        // entryIndex is used directly as a position in the repository's list.
        entry = entries.get(entryIndex);

        // una sola volta costruisce la lista dei presets
        presetAdapter.setItems(entry.soundFont.getPresets());

        // ...e se necessario converte la lista dei selezionati presets in una map
        if (presetAdapter.checkedPresets == null)
            presetAdapter.checkedPresets = buildSelectionMap(entry.soundFont, entry.configuration.presets);

        actionBar.setTitle(entry.soundFont.getName());
        updateSubtitle();

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onItemPayload(int position, Object payload) {
        // Only checkbox changes are handled; other payload types are ignored. Unchecking removes
        // the key, and checking stores a fresh Preset for the same preset and bank.
        if (payload instanceof PresetAdapter.PresetViewHolder.CheckedChange) {
            boolean checked = ((PresetAdapter.PresetViewHolder.CheckedChange) payload).checked;
            SoundFont.PresetInfo presetInfo = presetAdapter.getItem(position);
            Point key = new Point(presetInfo.preset, presetInfo.bank);
            if (!checked) {
                presetAdapter.checkedPresets.remove(key);
            } else {
                presetAdapter.checkedPresets.put(key, new SoundFontConfiguration.Preset(presetInfo.preset, presetInfo.bank));
            }

            applySelection();
            updateSubtitle();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        DebugFlags.updateMenuItem(menu, R.id.toggle_checkbox, true);
    }

    /**
     * A null list means every preset is enabled, so each gets a default Preset; otherwise only the
     * listed presets are entered, keyed by source preset and bank. An empty list gives an empty
     * map, which is how toggle-all clears the selection.
     */
    private HashMap<Point, SoundFontConfiguration.Preset> buildSelectionMap(SoundFont soundFont, List<SoundFontConfiguration.Preset> presets) {
        List<SoundFont.PresetInfo> allPresets = soundFont.getPresets();

        HashMap<Point, SoundFontConfiguration.Preset> presetMap = new HashMap<>(allPresets.size());

        if (presets == null) {
            // config contiene tutti i preset
            for (SoundFont.PresetInfo p : allPresets)
                presetMap.put(new Point(p.preset, p.bank), new SoundFontConfiguration.Preset(p.preset, p.bank));
        } else {
            // per le ricerche in constant time
            for (SoundFontConfiguration.Preset preset : presets) {
                Point key = new Point(preset.sourcePreset, preset.sourceBank);
                presetMap.put(key, preset);
            }
        }

        return presetMap;
    }

    @Nullable
    private List<SoundFontConfiguration.Preset> buildSelectedList(final SoundFontEntry entry, HashMap<Point, SoundFontConfiguration.Preset> checkedPresets) {
        List<SoundFontConfiguration.Preset> presetList = new ArrayList<>(checkedPresets.size());

        boolean isDefault = true;

        for (SoundFont.PresetInfo p : entry.soundFont.getPresets()) {
            SoundFontConfiguration.Preset preset = checkedPresets.get(new Point(p.preset, p.bank));
            if (preset != null) {
                presetList.add(preset);
                isDefault &= preset.isDefault();
            } else {
                isDefault = false;
            }
        }

        return isDefault ? null : presetList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.soundfont_info:
                SoundFontInfoFragment.show(activity, entry.soundFont.getName(), entry.soundFont.getCopyright(), entry.soundFont.getComment());
                return true;

            case R.id.toggle_checkbox:
                // toggle del flag selected di ogni preset
                if (presetAdapter.checkedPresets.size() == entry.soundFont.getPresets().size())
                    presetAdapter.checkedPresets = buildSelectionMap(entry.soundFont, new ArrayList<>());
                else
                    presetAdapter.checkedPresets = buildSelectionMap(entry.soundFont, null);
                // Every row is redrawn because the rebuild may change any checkbox: all checked
                // becomes none, and anything less becomes all.
                presetAdapter.invalidateAll();

                applySelection();
                updateSubtitle();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemSelected(int position) {
        SoundFont.PresetInfo presetInfo = presetAdapter.getItem(position);
        final Point key = new Point(presetInfo.preset, presetInfo.bank);

        // A null result from remove means the preset was unchecked, so it is added with a default
        // Preset; a checked one is dropped together with any non-default settings it held.
        if (presetAdapter.checkedPresets.remove(key) == null)
            presetAdapter.checkedPresets.put(key, new SoundFontConfiguration.Preset(presetInfo.preset, presetInfo.bank));
        presetAdapter.notifyItemChanged(position);

        applySelection();
        updateSubtitle();
    }

    /**
     * Passes null when the selection equals the default of all presets enabled, otherwise the
     * explicit list.
     */
    private void applySelection() {
        // aggiorna la lista delle configurazioni in repository
        activity.setEntryPresets(entryIndex, buildSelectedList(entry, presetAdapter.checkedPresets));
    }

    /**
     * Shows the checked count against the total, for example 12 of 128, through the
     * soundfont_enabled_presets string.
     */
    private void updateSubtitle() {
        // aggiorna info sulla selezione nella action bar
        actionBar.setSubtitle(requireContext().getString(R.string.soundfont_enabled_presets, presetAdapter.checkedPresets.size(), entry.soundFont.getPresets().size()));
    }
}
