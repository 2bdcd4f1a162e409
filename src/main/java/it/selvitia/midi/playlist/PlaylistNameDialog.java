package it.selvitia.midi.playlist;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midi.android.R;

import it.selvitia.midi.room.projection.PlaylistInfo;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

/**
 * Dialog for editing a playlist name
 */
public class PlaylistNameDialog extends BaseDialogFragment {
	private boolean isNew;
	private PlaylistInfo playlist;

	/**
	 * Called to do initial creation of a fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read with the same keys used by showEditDialog.
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		playlist = (PlaylistInfo) args.getSerializable(DIALOG_PARM_KEYS[0]);
		isNew = args.getBoolean(DIALOG_PARM_KEYS[1]);

		setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
	}

	// keys for the dialog parameters
	private static final String[] DIALOG_PARM_KEYS = new String[]{
			"PLAYLIST_KEY",
			"IS_NEW_KEY"
	};

	/**
	 * The playlist travels in the arguments bundle, so it must be serializable, and the fragment
	 * can be rebuilt from it.
	 */
	public static void showEditDialog(BaseActivity activity, PlaylistInfo playlist, boolean isNew) {
		Bundle args = new Bundle();
		args.putSerializable(DIALOG_PARM_KEYS[0], playlist);
		args.putBoolean(DIALOG_PARM_KEYS[1], isNew);

		final PlaylistNameDialog dialog = new PlaylistNameDialog();
		dialog.showWithArgs(activity, "PLAYLIST_EDIT_NAME_DIALOG", args);
	}

	/**
	 * Creates the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_playlist_name_input, container, false);

		final TextView titleText = view.findViewById(R.id.title);
		final TextView messageText = view.findViewById(R.id.message);
		final EditText nameInput = view.findViewById(R.id.playlist_name);
		final Button okButton = view.findViewById(R.id.ok);
		final Button cancelButton = view.findViewById(R.id.cancel);

		Resources resources = requireContext().getResources();

		// show the proper text, new vs. edit
		titleText.setText(resources.getString(isNew ? R.string.playlist_new_dialog_title :
				R.string.playlist_edit_dialog_title));
		messageText.setText(resources.getString(isNew ? R.string.playlist_new_dialog_message :
				R.string.playlist_edit_dialog_message));

		// fill in the current name
		String currentName = playlist.playlist.name;

		nameInput.setText(currentName);
		// Puts the cursor after the current name. The name must not be null.
		nameInput.setSelection(currentName.length());

		// enable the ok button of the dialog only if the name is not empty
		okButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()));
		// The listener fires only on changes, which is why the initial enabled state is set just
		// above.
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				okButton.setEnabled(!TextUtils.isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// the ok button
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rename runs only after the dialog is dismissed. It then writes the typed
				// name into the playlist and hands it to the list fragment together with isNew.
				// The host must be a PlaylistActivity.
				dismissAfter(new Runnable() {
					@Override
					public void run() {
						// store the new name, and let the playlist fragment update the playlist
						playlist.playlist.name = nameInput.getText().toString();
						((PlaylistActivity) getActivity()).playlistFragment.updateSelection(playlist, isNew);
					}
				});
			}
		});

		// the cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without touching the playlist's name.
				dismissWhenReady();
			}
		});

		// ask the dialog to get the focus on the input field, and to show the keyboard
		nameInput.requestFocus();
		requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return view;
	}

}
