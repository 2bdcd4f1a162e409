package it.selvitia.midi.playlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import it.selvitia.midi.room.entity.PlaylistFile;
import it.selvitia.util.recyclerlist.CheckableViewHolder;
import it.selvitia.util.recyclerlist.SelectionAdapter;

import java.io.File;

/**
 * Adapter for showing the playlis files as a SelectionAdapter
 */
public class PlaylistFileAdapter extends SelectionAdapter<PlaylistFile, PlaylistFileAdapter.PlaylistFileViewHolder> {
	/**
	 * The drag handle is shown unless a filtered subset is displayed.
	 */
	private boolean showDragHandle = true;

	/**
	 * Constructor
	 *
	 * @param context The owner context, an Activity.
	 */
	public PlaylistFileAdapter(Context context) {
		super(context, true, R.color.list_background_drag, 0, R.color.list_background_swipe_delete,
				R.drawable.baseline_delete_36, 0, 0);
	}

	/**
	 * Takes effect at the next bind of each row.
	 */
	public void setShowDragHandle(boolean showDragHandle) {
		this.showDragHandle = showDragHandle;
	}

	@Override
	protected long getItemId(int position) {
		long id = getItem(position).id;
		// A zero id is reported as NO_ID, so such items get no stable id.
		return id == 0L ? RecyclerView.NO_ID : id;
	}

	/**
	 * Called when the RecyclerView needs a new view holder.
	 */
	@Override
	public PlaylistFileAdapter.PlaylistFileViewHolder createViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_playlist_file_item, parent, false);
		return new PlaylistFileAdapter.PlaylistFileViewHolder(view);
	}

	/**
	 * Called by the RecyclerView to display data at a given position. You have to update the contents of the holder.
	 *
	 * It returns the view flags for this item, like drag, swipe and selection support. The base class will bind the
	 * item to the drag and swipe handlers.
	 */
	@Override
	public int getItemFlags(PlaylistFileViewHolder holder, int position) {
		PlaylistFile file = getItem(position);
		// The stored path is split only for display: file name on the first line, parent directory
		// on the second.
		File f = new File(file.fileName);

		holder.fileNameView.setText(f.getName());
		holder.directoryView.setText(f.getParent());

		updateSelectionViews(position, holder.checkBox, holder.dragHandle);

		// Must run after updateSelectionViews so the hiding wins. When the handle is allowed, its
		// visibility is left to updateSelectionViews.
		if(!showDragHandle)
			holder.dragHandle.setVisibility(View.GONE);

		// Same flag values as PlaylistAdapter, differing only in action mode.
		return isActionMode() ? 1 : 267 | ITEM_FLAG_DRAGGABLE;
	}

	// The view holder pattern for playlist files
	public static class PlaylistFileViewHolder extends CheckableViewHolder {
		final CheckBox checkBox;
		final ImageView dragHandle;
		final TextView fileNameView;
		final TextView directoryView;

		// ViewHolder constructor
		PlaylistFileViewHolder(View itemView) {
			super(itemView);

			checkBox = itemView.findViewById(R.id.checkBox);
			dragHandle = itemView.findViewById(R.id.drag_handle);
			fileNameView = itemView.findViewById(R.id.list_playlist_file_name);
			directoryView = itemView.findViewById(R.id.list_playlist_file_directory);

			bindCheckBox(checkBox);
			attachTouchListener(dragHandle);
		}
	}
}
