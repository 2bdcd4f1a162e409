/*
 * Shows the screen used when nothing is open, with buttons that navigate through the host
 * MidiActivityMain to open a local file, a storage file or a playlist, or to show help. The shared
 * MidiPlayerFragment is fetched in onCreate, and the fragment registers as a tick listener from
 * onStart to onStop. Its onTick does nothing, so the registration only ties this screen into the
 * same listener lifecycle as the control fragment.
 */
package it.selvitia.midi.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.midi.android.R;

import app.DebugFlags;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.playback.TickListener;

public class MidiClosedFragment extends Fragment implements TickListener {

    public static String TAG = "MidiClosedFragment";

    private MidiPlayerFragment playbackHolder;

    @Override
    public void onDestroy() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onDestroy");
        playbackHolder = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreateView");
        // With no container there is nowhere to attach the layout, so inflation and all the click
        // wiring below are skipped and the fragment has no view.
        if (parent == null) {
            if (DebugFlags.DEBUG)
                Log.w(TAG, "Fragment's view no longer visible");
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_midi_closed, parent, false);

        Button buttonOpenLocal = (Button) rootView.findViewById(R.id.button_open_local);
        Button buttonOpenCloud = (Button) rootView.findViewById(R.id.button_open_cloud);
        Button buttonOpenPlaylist = (Button) rootView.findViewById(R.id.button_open_playlist);
        ImageButton buttonHelp = (ImageButton) rootView.findViewById(R.id.button_help);

        // The cast requires the fragment to be hosted by MidiActivityMain; every click handler
        // below captures this reference to navigate.
        final MidiActivityMain activity = (MidiActivityMain) getActivity();

        buttonOpenLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigate(R.id.nav_open_local_file);
            }
        });

        // The storage option is offered only when the activity reports KitKat or later; otherwise
        // the button is set GONE, so it takes no space in the layout instead of leaving a gap.
        if (activity.sdkAtLeastKitKat) {
            buttonOpenCloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.navigate(R.id.nav_open_storage_file);
                }
            });
        } else {
            buttonOpenCloud.setVisibility(View.GONE);
        }

        buttonOpenPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigate(R.id.nav_open_playlist);
            }
        });

        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigate(R.id.nav_help);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStart");
        super.onStart();
        // Depends on onCreate having set playbackHolder; onCreate always precedes onStart, and
        // onDestroy clears the field only after onStop has removed the listener.
        playbackHolder.addTickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        playbackHolder = MidiPlayerFragment.obtainInstance(getActivity());
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG)
            Log.d(TAG, "onStop");
        super.onStop();
        playbackHolder.removeTickListener(this);
    }

    /**
     * Required by TickListener; this screen shows no playback state, so ticks are ignored.
     */
    @Override
    public void onTick() {
    }

}
