/*
 * Shows a circular progress indicator and a status text while the player is initializing, loading
 * or encoding. onCreateView binds to the shared player fragment and registers for ticks; each
 * tick, and a 250 ms self-reposting task while encoding, runs updateStatus, which sets the text
 * only when the state changes and, during encoding, turns position over duration into a
 * percentage. onDestroyView unregisters and drops the player, after which updateStatus returns at
 * once.
 */
package it.selvitia.midi.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.grabner.circleprogress.CircleProgressView;

import app.DebugFlags;

import com.midi.android.R;

import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.config.PlayerState;

/**
 * This fragment shows the progress of the MIDI player while it is initializing, loading or encoding
 *
 */
public class MidiProgressFragment extends Fragment implements TickListener {

    public static String logTag="MidiProgressFragment";

    private CircleProgressView progressView;
    private TextView statusText;

    /**
     * Last state seen by updateStatus; it starts null so the first connected call always sets the
     * status text.
     */
    private PlayerState playState=null;

    private MidiPlayerFragment player;

    /**
     *  Flag to check if a delayed status update is currently scheduled
     */
    private boolean updatePosted=false;

    /**
     * Task to update the progress status.
     */
    private final Runnable updateTask=new Runnable() {
        @Override
        public void run() {
            // Cleared before updating so that, if the player is still encoding, updateStatus posts
            // the task again; this gives a 250 ms poll that ends once the state leaves ENCODING.
            updatePosted=false;
            updateStatus();
        }
    };

    @Override
    public void onDestroyView() {
        if (DebugFlags.DEBUG) Log.d(logTag, "onDestroyView");
        if (player!=null) {
            // Unregistering stops ticks from reaching a fragment whose views are gone, and nulling
            // player makes a still queued update task do nothing.
            player.removeTickListener(this);
            player=null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTick() {
        updateStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d(logTag, "onCreateView");

        // With no container there is no visible view, so no player is bound and no listener
        // registered.
        if (container == null) {
            if (DebugFlags.DEBUG) Log.w(logTag, "Fragment's view no longer visible");
            return null;
        }

        View view=inflater.inflate(R.layout.fragment_progress, container, false);
        progressView=(CircleProgressView)view.findViewById(R.id.midi_progress_circle);
        statusText=(TextView)view.findViewById(R.id.midi_progress_text);

        player = MidiPlayerFragment.obtainInstance(getActivity());
        player.addTickListener(this);

        // Fills in the text at once instead of waiting for the first tick.
        updateStatus();

        return view;
    }

    private void updateProgress(long progress, long total) {
        // In block mode the percent is rounded to the nearest integer, shown as text, and the dial
        // is snapped down to whole blocks. Example: 20 blocks give a block size of 5; progress 437
        // of 1000 rounds to 44, shown as 44 and drawn as 40. Otherwise the exact fraction times
        // 100 is drawn.
        if (progressView.isShowBlock()) {
            int progressBlocks=100/progressView.getBlockCount();
            int percent=(int)((((double)progress/(double)total)*100)+0.5);
            progressView.setText(Integer.toString(percent));
            progressView.setValue(percent/progressBlocks*progressBlocks);
        } else {
            progressView.setValue((float)progress/total*100f);
        }
    }

    private void updateStatus()  {

        final MidiPlayerFragment pl = player;
        if (pl == null)
            return;

        // Gets player status
        PlayerState state = pl.getState();
        // Until the player is connected nothing is shown and playState is left as it was, so the
        // change is still detected on a later call.
        if (!pl.isConnected()) {
            return;
        }

        boolean stateChanged=(state!=playState);
        playState=state;

        switch (state) {

            case INITIALIZING:
                if (stateChanged) {
                    statusText.setText(R.string.progress_initializing);
                }
                break;

            case LOADING:
                if (stateChanged) {
                    statusText.setText(R.string.progress_loading);
                }
                break;

            case ENCODING:
                if (stateChanged) {
                    statusText.setText(R.string.progress_encoding);
                }
                updateProgress(pl.getPosition(), pl.getDuration());

                if (!updatePosted) {
                    updatePosted = true;
                    // The flag keeps ticks and the task itself from queueing more than one pending
                    // update at a time.
                    progressView.postDelayed(updateTask, 250);
                }

                break;

            default:
                break;
        }
    }

}
