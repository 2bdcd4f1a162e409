/*
 * Displays the sound fonts loaded in the activity's repository as a reorderable, selectable list
 * and tracks whether that list differs from the last saved configuration. The repository is polled
 * through onTick. The first tick after it leaves INITIALIZING fills the adapter. Any later change
 * made through applyConfiguration is asynchronous, tagged with a timestamp, and taken back into
 * the adapter only once the repository reports that same value. Deletions, reorders, volume and
 * preset edits update the repository directly and then recompute the modified flag, which drives
 * the save and restore menu items, while completed downloads from the view model are added as new
 * sound fonts.
 */
package it.selvitia.midi.soundfont;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.dialogs.ErrorDialog;
import it.selvitia.midi.download.Download;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.play.SoundFont;
import it.selvitia.midi.play.SoundFontConfiguration;
import it.selvitia.midi.play.SoundFontEntry;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.util.recyclerlist.SelectionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment per la gestione della lista dei SoundFont.
 */
public class SoundFontListFragment extends SelectionFragment implements TickListener, PresetDialogFragment.PresetSelectListener {
    private static String logTag2 = "SoundFontListFragment";
    private static int maxSelectable = 10; // Numero massimo di Soundfont che possono essere caricati

    private SoundFontActivity activity;
    private SoundFontAdapter adapter;
    /**
     * Set once the adapter has been filled from the repository after it left INITIALIZING; cleared
     * in onStop so the list is read again on the first tick after the next start.
     */
    private boolean loaded = false;

    private SoundFontViewModel viewModel;

    /**
     * Configurazione dei SoundFont salvata.
     */
    ArrayList<SoundFontConfiguration> savedConfiguration;

    /**
     * Indica la modifica a partire dall'ultimo salvataggio.
     */
    boolean modified = false;

    /**
     * Il timestamp della configurazione richiesta al repository, utilizzato per
     * identificare la risposta.
     */
    private long requestTime;

    /**
     * Costruisce una lista di {@link SoundFontConfiguration} a partire da una lista di
     * {@link SoundFontEntry}.
     */
    private ArrayList<SoundFontConfiguration> buildConfiguration(List<SoundFontEntry> entries) {
        // Each entry contributes a new SoundFontConfiguration built from its configuration; a null
        // list gives an empty list rather than null, so the comparison in updateModifiedState
        // never gets null from this side.
        final ArrayList<SoundFontConfiguration> lcfgs = new ArrayList<>();
        if (entries != null) {
            for (SoundFontEntry entry : entries)
                lcfgs.add(new SoundFontConfiguration(entry.configuration));
        }
        return lcfgs;
    }

    /**
     * Cancella l'elemento alla posizione indicata.
     */
    private void deleteAt(int pos) {
        // Aggiorna il Repository
        SoundFontEntry entry = adapter.removeItem(pos);
        // The repository receives the adapter's items after the removal, so it holds the same list
        // the user sees; the removed sound font is released only after it is out of that list.
        activity.soundFontRepository.setSoundFonts(adapter.getItemsCopy());

        // Cancella il SoundFont
        entry.soundFont.release();
        updateModifiedState();
    }

    /**
     * Derives modified by building a configuration from the current items and comparing it with
     * savedConfiguration through equals; the options menu is rebuilt only when the flag flips,
     * e.g. false to true on the first deletion, not on every later edit.
     */
    private void updateModifiedState() {
        boolean oldModified = modified;
        modified = !buildConfiguration(adapter.getItemsCopy()).equals(savedConfiguration);

        if (oldModified != modified)
            activity.invalidateOptionsMenu();
    }

    /**
     * Cancella gli elementi selezionati.
     */
    private void deleteSelected() {

        // Entries are gathered before removeSelectedItems because the selected positions refer to
        // the list as it was before removal.
        List<SoundFontEntry> deletedEntrys = new ArrayList<>();

        for (int pos : adapter.getSelectedPositions())
            deletedEntrys.add(adapter.getItem(pos));
        adapter.removeSelectedItems();

        activity.soundFontRepository.setSoundFonts(adapter.getItemsCopy());

        // Released only after the repository has been given the reduced list.
        for (SoundFontEntry deletedEntry : deletedEntrys)
            deletedEntry.soundFont.release();

        updateModifiedState();
    }

    private void restoreConfiguration() {
        // Passes true as the background flag, unlike addFile and addFiles which pass false; the
        // list is refreshed when onTick sees the matching timestamp.
        applyConfiguration(savedConfiguration, true);
    }

    private void saveConfiguration() {
        savedConfiguration = buildConfiguration(adapter.getItemsCopy());

        it.selvitia.midi.config.SoundFontConfiguration programSerialization = null;
        try {
            programSerialization = new it.selvitia.midi.config.SoundFontConfiguration(requireContext(), "configuration");
            programSerialization.write(savedConfiguration);
        } catch (Exception e) {
            if (DebugFlags.DEBUG)
                Log.w(logTag2, "Unable to write SoundFont configuration", e);
            // On a failed write the file is deleted if the serializer was created, an error dialog
            // is shown and the method returns before modified is cleared, so save stays enabled.
            if (programSerialization != null)
                programSerialization.getFile().delete();
            ErrorDialog.showError(activity, R.string.soundfont_configuration_save_error, e);
            return;
        }

        // Reached only when the write succeeded; clearing modified and rebuilding the menu
        // disables save and restore.
        modified = false;
        activity.invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d(logTag2, "onCreateView");
        return inflater.inflate(R.layout.container_soundfont, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (DebugFlags.DEBUG) Log.d(logTag2, "onActivityCreated");

        // The fragment must be hosted by a SoundFontActivity, whose soundFontRepository and helper
        // methods are used throughout.
        activity = (SoundFontActivity) getActivity();

        // Imposta il titolo della appBar
        ActionBar ab = activity.getSupportActionBar();
        ab.setTitle(requireContext().getResources().getString(R.string.soundfont));
        ab.setSubtitle((CharSequence) null);

        // Imposta la lista
        setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SoundFontAdapter(requireContext());
        setSelectionAdapter(adapter);
        // Aggiunge un divider per separare le varie voci
        addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        // Ripristina la configurazione salvata dallo stato dell'istanza
        if (savedInstanceState != null)
            savedConfiguration = (ArrayList<SoundFontConfiguration>) savedInstanceState.getSerializable("SAVED_CONFIGURATION");

        // ViewModel MVVM
        viewModel = ViewModelProviders.of(this).get(SoundFontViewModel.class);
        // Only the menu is refreshed here, because onPrepareOptionsMenu shows the download item
        // only when this list is non-empty.
        viewModel.soundFontsLiveData.observe(this, foa -> {
            // All'arrivo dei SoundFont disponibili
            Log.d(logTag2, "Received SoundFonts from Firestore: " + foa);
            // Aggiorna il Menu
            activity.invalidateOptionsMenu();
        });
        viewModel.downloadsLiveData.observe(this, dwl -> {
            // Processa la coda dei download completati
            Log.d(logTag2, "Downloaded SoundFonts: " + dwl);
            if (dwl != null && !dwl.isEmpty()) {
                ArrayList<File> files = new ArrayList<>();
                for (Download d : dwl) {
                    // A download counts as successful only when its result is exactly 0; each
                    // download gets its own snackbar, and a failure message includes the result
                    // value. All successful files are then added in a single applyConfiguration
                    // call.
                    if (d.result != null && d.result.intValue() == 0) {
                        files.add(new File(d.file));
                        showSnackbar(getString(R.string.soundfont_download_message_success));
                    } else
                        showSnackbar(getString(R.string.soundfont_download_message_failure, d.result));
                }
                addFiles(files);
                viewModel.enqueueDownloads(dwl);
            }
        });
    }

    @Override
    public void onStart() {
        if (DebugFlags.DEBUG) Log.d(logTag2, "onStart");
        super.onStart();
        // The tick listener is registered only between onStart and onStop, so the list is not
        // polled while the fragment is stopped.
        activity.soundFontRepository.addTickListener(this);
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG) Log.d(logTag2, "onStop");
        super.onStop();
        activity.soundFontRepository.removeTickListener(this);
        loaded = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (DebugFlags.DEBUG) Log.d(logTag2, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Only the saved snapshot survives recreation; the items come back from the repository on
        // the next tick, and modified is then recomputed against this snapshot instead of being
        // reset.
        outState.putSerializable("SAVED_CONFIGURATION", savedConfiguration);
    }

    /**
     * Richiede di scaricare il file della posizione indicata dalla lista dei SoundFont.
     *
     * @param pos La posizione.
     */
    void onDownloadResult(int pos) {
        if (viewModel == null) return;
        // OK and ALREADY_REQUESTED both report that the download started; ALREADY_PRESENT skips
        // the download and adds the existing file right away if the view model finds it; both
        // error cases show the failure message with -1 as the code.
        switch (viewModel.startDownload(pos)) {
            case OK:
            case ALREADY_REQUESTED:
                showSnackbar(getString(R.string.soundfont_download_message_start));
                break;
            case ALREADY_PRESENT: {
                File file = viewModel.getSoundFontFileAt(pos);
                if (file != null)
                    addFile(file);
                break;
            }
            case GENERIC_ERROR:
            case FILE_ERROR:
                showSnackbar(getString(R.string.soundfont_download_message_failure, -1));
                break;
        }
    }

    /**
     * Ripristina la configurazione salvata e termina l'Activity
     */
    public void restoreAndFinish() {
        // Ripristina la configurazione
        restoreConfiguration();

        // Esce con la configurazione ripristinata
        activity.finish();
    }

    /**
     * Salva la configurazione ed esce.
     */
    public void saveAndFinish() {
        saveConfiguration();
        activity.finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.options_soundfont, menu);
    }

    @Override
    public void onTick() {
        // First-load branch, run once per start. If a saved snapshot already exists, restored from
        // instance state or kept from an earlier start, modified is recomputed against it;
        // otherwise the loaded entries become the saved snapshot and modified is false.
        if (!loaded && activity.soundFontRepository.getState() != PlayerState.INITIALIZING) {
            loaded = true;
            List<SoundFontEntry> entries = activity.soundFontRepository.getSoundFonts();
            adapter.setItems(entries);
            if (savedConfiguration != null)
                updateModifiedState();
            else {
                savedConfiguration = buildConfiguration(entries);
                modified = false;
            }
            activity.invalidateOptionsMenu();
        }


        // A requestTime of 0 means no reconfiguration is pending. The value from
        // getSoundFontPosition is compared with the timestamp sent by applyConfiguration. On a
        // match the touch lock is lifted, the adapter reloads the repository's list and the menu
        // re-enables the items gated on requestTime == 0. Any other value leaves the list locked.
        if (requestTime != 0) {
            long confTime = activity.soundFontRepository.getSoundFontPosition();
            if (requestTime == confTime) {
                requestTime = 0;
                getRecyclerList().setListTouchDisabled(false);
                adapter.setItems(activity.soundFontRepository.getSoundFonts());
                updateModifiedState();
                activity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onRangeChanged(int from, int to) {
        // Called after items move in the adapter; the new order is pushed to the repository and
        // compared with the snapshot.
        activity.soundFontRepository.setSoundFonts(adapter.getItemsCopy());
        updateModifiedState();
    }

    @Override
    public void onItemPayload(int position, Object data) {
        // A volume change is applied at once to both the entry's configuration and its sound font,
        // but modified is recomputed only on a VolumeTouchEvent, so a run of change events costs
        // one comparison.
        if (data instanceof SoundFontAdapter.SoundFontViewHolder.VolumeChangeEvent) {
            // Applica e salva il volume
            SoundFontEntry entry = adapter.getItem(position);
            int volume = ((SoundFontAdapter.SoundFontViewHolder.VolumeChangeEvent) data).value;
            entry.configuration.volume = volume;
            entry.soundFont.setVolume(volume);
        } else if (data instanceof SoundFontAdapter.SoundFontViewHolder.VolumeTouchEvent) {
            updateModifiedState();
        }
    }

    @Override
    public void onItemSelected(int pos) {
        SoundFontEntry entry = adapter.getItem(pos);
        if (entry.soundFont.isSingleSample()) {
            // Mostra la dialog di selezione del preset generale
            List<SoundFontConfiguration.Preset> presets = entry.configuration.presets;

            // Il preset di partenza e' recuperato dal singolo soundfont (se mancante si manda quello default)
            MidiProgram patch = presets != null && presets.size() == 1 ? presets.get(0).toMidiProgram() : SoundFont.DEFAULT_PROGRAM;

            PresetDialogFragment.show(activity, this, pos, patch);

        } else {
            // Mostra la selezione dei preset particolari
            activity.showEntryFragment(pos);
        }

    }

    @Override
    public boolean onItemToggled(int pos, boolean checked) {
        // A checked toggle deletes the item immediately and returns true; an unchecked toggle does
        // nothing and returns false.
        if (checked) {
            deleteAt(pos);
            return true;
        }
        return false;
    }

    //********************** Eventi sul menu dell'Activity **********************//

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.restore:
                restoreConfiguration();
                return true;
            case R.id.save:
                saveConfiguration();
                return true;
            case R.id.select:
                adapter.startActionMode();
                return true;
            case R.id.download: {
                final List<FirestoreSoundFont> foa = viewModel.soundFontsLiveData.getValue();
                // One label per sound font known to the view model, e.g. "Name (12 MB)", with a
                // check mark added when getSoundFontFileAt finds a file for that index. With a
                // missing or empty list the case breaks and falls through to the superclass.
                if (foa != null && !foa.isEmpty()) {
                    CharSequence[] names = new CharSequence[foa.size()];
                    for (int i = 0; i < names.length; i++)
                        names[i] = foa.get(i).name + " (" + foa.get(i).sizeDownloadMb + " MB)" + (viewModel.getSoundFontFileAt(i) != null ? "  \u2713" : "");
                    SoundFontDownloadDialog.show(activity, names, this);
                    return true;
                }
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // L'opzione aggiungi e' disponibile solo dopo che e' stata ricevuta la configurazione
        DebugFlags.setMenuItemState(menu, R.id.add, requestTime == 0, loaded && adapter.getCount() < maxSelectable);
        // La download e' disponibile solo nel caso di configurazione di Firestore disponibile
        List<FirestoreSoundFont> foa = viewModel.soundFontsLiveData.getValue();
        DebugFlags.setMenuItemVisible(menu, R.id.download, foa != null && !foa.isEmpty());
        // Select is shown only when the list has at least one entry.
        DebugFlags.setMenuItemVisible(menu, R.id.select, adapter.getCount() > 0);

        // Salva e ripristina sono disponibili solo senza richieste in corso e con configurazione modificata
        DebugFlags.setMenuItemState(menu, R.id.save, requestTime == 0, modified);
        DebugFlags.setMenuItemState(menu, R.id.restore, requestTime == 0, modified);
    }

    //********************** Gestione selezione **********************//

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Aggiunge le voci del menu di selezione
        activity.getMenuInflater().inflate(R.menu.options_soundfont_action, menu);
        mode.setTitleOptionalHint(true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // The title is picked from three strings by count, for zero, one or more selected entries.
        int cks = adapter.getSelectedCount();
        // Aggiorna il numero di elementi selezionati
        mode.setTitle(formatCount(cks, R.string.selected_0, R.string.selected_1, R.string.selected_n));
        // Solo menu Cancella
        DebugFlags.setMenuItemVisible(menu, R.id.delete, cks > 0);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // Deletion runs before the action mode ends, while the adapter still reports the
            // selected positions.
            deleteSelected();
            adapter.finishActionMode();
            return true;
        }
        return false;
    }

    @Override
    public void onProgramSelected(int pos, MidiProgram preset) {
        if (DebugFlags.DEBUG) Log.d(logTag2, "onPresetDialogSelection " + pos + " " + preset);
        // Choosing SoundFont.DEFAULT_PROGRAM clears the entry's presets by passing null; any other
        // program becomes a single preset whose first two fields are 0, followed by the program's
        // patch, MSB and LSB. The adapter then re-reads the repository's list instead of editing
        // its own item.
        activity.setEntryPresets(pos, SoundFont.DEFAULT_PROGRAM.equals(preset) ? null :
                Collections.singletonList(new SoundFontConfiguration.Preset(0, 0, preset.getPatch(), preset.getMsb(), preset.getLsb())));
        adapter.setItems(activity.soundFontRepository.getSoundFonts());
        updateModifiedState();
    }

//********************** Gestione della riconfigurazione **********************//

    /**
     * Aggiunge il SoundFont indicato dal file.
     */
    void addFile(File f) {
        // A single file becomes a one-element configuration list, loaded with background false.
        applyConfiguration(Collections.singletonList(new SoundFontConfiguration(f)), false);
    }

    /**
     * Aggiunge i SoundFont indicati nella lista.
     */
    void addFiles(List<File> files) {
        // A null or empty list returns early, so no request is sent and the list is not locked.
        if (files == null || files.isEmpty()) return;
        ArrayList<SoundFontConfiguration> cfa = new ArrayList<>();
        for (File f : files)
            cfa.add(new SoundFontConfiguration(f));
        applyConfiguration(cfa, false);
    }

    /**
     * Riconfigura l'insieme dei SoundFont
     *
     * @param configuration La configurazione da caricare.
     */
    private void applyConfiguration(List<SoundFontConfiguration> configuration, boolean background) {
        // The list stops accepting touches, and the new timestamp makes the requestTime == 0
        // checks fail until onTick sees it returned. A second call before the answer overwrites
        // the timestamp, so only the latest request unlocks the list.
        r0Disable();
        // La configurazione e' applicata in modo asincrono; la risposta e' riconosciuta dal timestamp
        requestTime = System.currentTimeMillis();
        activity.soundFontRepository.loadSoundFonts(configuration, background, requestTime);
        activity.invalidateOptionsMenu();
    }

    private void r0Disable() {
        getRecyclerList().setListTouchDisabled(true);
    }

    /**
     * Mostra un messaggio in una Snackbar.
     */
    private void showSnackbar(String barText) {
        Activity act = getActivity();
        // The snackbar is anchored to the activity's soundfont_coordinator view and given the
        // notification_background color.
        Snackbar sb = Snackbar.make(act.findViewById(R.id.soundfont_coordinator), barText, Snackbar.LENGTH_LONG);
        sb.getView().setBackgroundColor(ContextCompat.getColor(act, R.color.notification_background));
        sb.show();
    }

}
