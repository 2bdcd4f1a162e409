package it.selvitia.midi.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.DebugFlags;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.MidiApplication;
import it.selvitia.midi.playback.MidiEventListener;
import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.playback.TickListener;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.util.preferences.SettingsManager;

/**
 * A fragment hosting a {@link MidiSurfaceView} and forwarding player events, ticks and setting
 * changes to it.
 */
public class MidiSurfaceFragment extends Fragment implements MidiEventListener, TickListener, SettingsManager.SettingListener {
    /**
     * Id of the layout to be used in the Activity
     */
    private int viewLayoutId;

    /**
     * Id of the surface view to be used in the Activity
     */
    private int surfaceViewId;

    /**
     * Id of the optional button view to be used in the Activity for player control
     */
    private int buttonViewId;

    /**
     * Reference to the renderer view bound to this fragment.
     */
    private MidiSurfaceView surfaceView;

    /**
     * Reference to the optional button view bound to this fragment.
     */
    private Button button;

    /**
     * Reference to the player fragment.
     */
    private MidiPlayerFragment player;

    /**
     * Reference to the player preferences.
     */
    private MidiPreferences preferences;

    /**
     * Returns a new fragment instance to be attached to a viewer activity.
     *
     * @param viewLayoutId
     *      layout id to be used in the Activity
     * @param surfaceViewId
     *      surface view id to be used in the Activity
     * @param buttonViewId
     *      optional button view id, 0 if none
     * @return fragment instance
     */
    public static MidiSurfaceFragment newInstance(int viewLayoutId, int surfaceViewId, int buttonViewId) {
        MidiSurfaceFragment fragment = new MidiSurfaceFragment();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_VIEW", viewLayoutId);
        args.putInt("SURFACE_VIEW", surfaceViewId);
        args.putInt("BUTTON_VIEW", buttonViewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onDestroy: " + Integer.toHexString(viewLayoutId));
        player = null;
        preferences = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onDestroyView: " + Integer.toHexString(viewLayoutId));
        surfaceView = null;
        button = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onStart: " + Integer.toHexString(viewLayoutId));

        super.onStart();

        player.addListener(this);
        player.addTickListener(this);
        preferences.addListener(this);

        surfaceView.bind(player, (MidiActivityMain) getActivity(), preferences, button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewLayoutId = getArguments().getInt("FRAGMENT_VIEW");
        surfaceViewId = getArguments().getInt("SURFACE_VIEW");
        buttonViewId = getArguments().getInt("BUTTON_VIEW");

        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onCreate: " + Integer.toHexString(viewLayoutId));

        super.onCreate(savedInstanceState);
        player = MidiPlayerFragment.obtainInstance(getActivity());
        preferences=MidiApplication.getMidiPreferences(getActivity().getApplication());
    }

    @Override
    public void onStop() {
        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onStop: " + Integer.toHexString(viewLayoutId));

        super.onStop();

        player.removeListener(this);
        player.removeTickListener(this);
        preferences.removeListener(this);
    }

    @Override
    public void onTick() {
        if (surfaceView != null) {
            surfaceView.refreshButton();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) Log.d("MidiSurfaceFragment", "onCreateView: " + Integer.toHexString(viewLayoutId));

        if (container == null) {
            if (DebugFlags.DEBUG) Log.w("MidiSurfaceFragment", "Fragment's view no longer visible");
            return null;
        }

        View view = inflater.inflate(viewLayoutId, container, false);
        surfaceView = view.findViewById(surfaceViewId);

        if (buttonViewId != 0) {
            button = view.findViewById(buttonViewId);
        }

        return view;
    }

    @Override
    public void onEvent(MidiEventListener.Event event) {
        if (surfaceView != null) {
            surfaceView.applyEvent(event);
        }
    }

    @Override
    public void onEvent(SettingsManager.Setting setting) {
        if (surfaceView != null) {
            surfaceView.applySettingChange(setting);
        }
    }
}
