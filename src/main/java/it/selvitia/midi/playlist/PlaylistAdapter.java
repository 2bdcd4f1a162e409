package it.selvitia.midi.playlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import app.ui.ImageToggle;
import it.selvitia.midi.room.projection.PlaylistInfo;
import it.selvitia.util.recyclerlist.CheckableViewHolder;
import it.selvitia.util.recyclerlist.SelectionAdapter;

/**
 * Adapter for showing the playlist as a SelectionAdapter
 */
public class PlaylistAdapter extends SelectionAdapter<PlaylistInfo, PlaylistAdapter.PlaylistViewHolder> {
	// ItemClick event
	static class PlaylistPlayEvent {
	}

	/**
	 * Format string that takes one argument, the playlist's file count.
	 */
	private final String infoFormat;

	/**
	 * Constructor
	 *
	 * @param context The owner context, an Activity.
	 */
	public PlaylistAdapter(Context context) {
		super(context, true, R.color.list_background_drag, 0, R.color.list_background_swipe_delete,
				R.drawable.baseline_delete_36, 0, 0);

		infoFormat = context.getResources().getString(R.string.playlist_info);

	}

	@Override
	protected long getItemId(int position) {
		long id = getItem(position).playlist.id;
		// A zero id is reported as NO_ID, so such items get no stable id.
		return id == 0L ? RecyclerView.NO_ID : id;
	}

	/**
	 * Called when the RecyclerView needs a new view holder.
	 */
	@Override
	public PlaylistAdapter.PlaylistViewHolder createViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_playlist_item, parent, false);
		return new PlaylistAdapter.PlaylistViewHolder(view);
	}

	/**
	 * Called by the RecyclerView to display data at a given position. You have to update the contents of the holder.
	 *
	 * It returns the view flags for this item, like drag, swipe and selection support. The base class will bind the
	 * item to the drag and swipe handlers.
	 */
	@Override
	public int getItemFlags(PlaylistViewHolder holder, int position) {
		PlaylistInfo playlist = getItem(position);

		holder.nameView.setText(playlist.playlist.name);
		holder.infoView.setText(String.format(infoFormat, playlist.count));
		// The play toggle is checked only when the playlist has at least one file.
		holder.playButton.setChecked(playlist.count > 0);

		updateSelectionViews(position, holder.checkBox, holder.dragHandle);

		// Flags differ in action mode. PlaylistFileAdapter returns the same pair of values.
		return isActionMode() ? 1 : 267 | ITEM_FLAG_DRAGGABLE;
	}

	// The view holder pattern for playlists
	public static class PlaylistViewHolder extends CheckableViewHolder {
		final CheckBox checkBox;
		final ImageView dragHandle;
		final TextView nameView;
		final TextView infoView;
		final ImageToggle playButton;

		// ViewHolder constructor
		PlaylistViewHolder(View itemView) {
			super(itemView);

			checkBox = itemView.findViewById(R.id.checkBox);
			dragHandle = itemView.findViewById(R.id.drag_handle);
			nameView = itemView.findViewById(R.id.list_playlist_name);
			infoView = itemView.findViewById(R.id.list_playlist_info);

			playButton = new ImageToggle(itemView.findViewById(R.id.play_playlist),
					R.drawable.ic_play_white_36dp, R.color.navigation_icon_disabled, R.string.playlist_play,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The click is not handled here. It is forwarded to the owner as a
							// PlaylistPlayEvent.
							notifyOwner(new PlaylistPlayEvent());
						}
					});

			// The check box is bound to selection handling, and a touch on the drag handle starts
			// dragging the row.
			bindCheckBox(checkBox);
			attachTouchListener(dragHandle);
		}
	}
}
