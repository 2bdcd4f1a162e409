package it.selvitia.util.recyclerlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item list that owns its own RecyclerView.Adapter and ItemTouchHelper. Behaviour per row comes
 * from the ITEM_FLAG bits returned by getItemFlags.
 */
public abstract class RecyclerListAdapter<I, VH extends RecyclerListViewHolder> extends ItemList<I>
		implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The item click is enabled.
	 *
	 * The onClick() would call the RecyclerListener listener
	 */
	public static final int ITEM_FLAG_CLICKABLE = 1;

	/**
	 * The item long click is enabled.
	 */
	public static final int ITEM_FLAG_LONG_CLICKABLE = 2;

	/**
	 * The onLongClick() starts the drag operation
	 */
	public static final int ITEM_FLAG_DRAGGABLE = 4;

	/**
	 * The Item can be swiped to the left
	 */
	public static final int ITEM_FLAG_SWIPABLE_LEFT = 8;

	/**
	 * The Item can be swiped to the right
	 */
	public static final int ITEM_FLAG_SWIPABLE_RIGHT = 0x10;

	/**
	 * The onLongClick() starts the action mode and selects the item
	 */
	public static final int ITEM_FLAG_ACTION_MODE_SELECTABLE = 0x100;

	/**
	 * In action mode the item click is a normal click instead of a selection toggle
	 */
	public static final int ITEM_FLAG_ACTION_MODE_CLICKABLE = 0x200;

	/**
	 * Mask applied to the item flags when binding, cleared of the long click while the action mode is on.
	 */
	int flagMask = -1;

	/**
	 * RecyclerView adapter forwarding to this list.
	 */
	private final RecyclerView.Adapter<VH> adapter = new RecyclerView.Adapter<VH>() {

		@Override
		public void onBindViewHolder(VH holder, int position) {

			// Masking with flagMask means that, while the action mode is on, no row gets a long
			// click listener, whatever getItemFlags returns.
			holder.selectionState = getItemFlags(holder, position) & flagMask;

			boolean isClickable = (holder.selectionState & ITEM_FLAG_CLICKABLE) != 0;
			boolean isLongClickable = (holder.selectionState & ITEM_FLAG_LONG_CLICKABLE) != 0;

			// A row that is only long clickable is still made clickable and focusable, so it
			// receives presses.
			holder.itemView.setClickable(isClickable || isLongClickable);
			holder.itemView.setFocusable(isClickable || isLongClickable);
			holder.itemView.setOnClickListener(isClickable ? RecyclerListAdapter.this : null);
			holder.itemView.setOnLongClickListener(isLongClickable ? RecyclerListAdapter.this : null);
		}

		@Override
		public int getItemCount() {
			return RecyclerListAdapter.this.getItemCount();
		}

		@Override
		public long getItemId(int position) {
			return RecyclerListAdapter.this.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return RecyclerListAdapter.this.getItemViewType(position);
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			RecyclerListAdapter.this.onDetached();
		}

		@Override
		public VH onCreateViewHolder(ViewGroup parent, int viewType) {
			return RecyclerListAdapter.this.createViewHolder(parent, viewType);
		}

		@Override
		public void onViewRecycled(VH holder) {
			// Listeners are cleared so a recycled holder forwards no clicks until it is bound
			// again.
			holder.itemView.setOnClickListener(null);
			holder.itemView.setOnLongClickListener(null);
			onItemRecycled(holder);
		}
	};

	/**
	 * Drawables and colors for the item drag and swipe states
	 */
	private final ColorDrawable dragBackground;
	private final ColorDrawable swipeBackground;
	private final Integer leftColor;
	private final Integer rightColor;
	private final Drawable leftIcon;
	private final Drawable rightIcon;

	private RecyclerListListener listener;


	private final RecyclerListAdapter<I, VH>.TouchCallback touchCallback = new TouchCallback();

	/**
	 * Reference to the ItemTouchHelper instance attached to the RecyclerList
	 */
	private ItemTouchHelper touchHelper;

	private Paint paint = new Paint();

	protected final LayoutInflater inflater;

	private Drawable savedBackground;

	public RecyclerListAdapter(Context context, boolean hasStableIds, @ColorRes int dragBackgroundColor, @ColorRes int swipeBackgroundColor, @ColorRes int leftColor, @DrawableRes int leftIcon, @ColorRes int rightColor, @DrawableRes int rightIcon) {
		this.inflater = LayoutInflater.from(context);
		this.adapter.setHasStableIds(hasStableIds);

		// A zero resource id means that background, color or icon is not drawn.
		this.dragBackground = dragBackgroundColor == 0 ? null : new ColorDrawable(ContextCompat.getColor(context, dragBackgroundColor));
		this.swipeBackground = swipeBackgroundColor == 0 ? null : new ColorDrawable(ContextCompat.getColor(context, swipeBackgroundColor));
		this.leftColor = leftColor == 0 ? null : ContextCompat.getColor(context, leftColor);
		this.rightColor = rightColor == 0 ? null : ContextCompat.getColor(context, rightColor);
		this.leftIcon = leftIcon == 0 ? null : AppCompatResources.getDrawable(context, leftIcon);
		this.rightIcon = rightIcon == 0 ? null : AppCompatResources.getDrawable(context, rightIcon);
	}

	/**
	 * Setting list.adapter lets findItemRef callers reach this adapter from a row view.
	 */
	public void attachTo(RecyclerList list) {

		list.setAdapter(adapter);

		list.adapter = this;

		touchHelper = new ItemTouchHelper(touchCallback);

		touchHelper.attachToRecyclerView(list);
	}

	/**
	 * Whether the item decoration applies to the item at the given position.
	 */
	protected boolean canAnimate(RecyclerView.ItemDecoration itemDecoration, int position) {
		return true;
	}

	protected void applyDragBackground(VH holder) {
		if (dragBackground != null) {
			// savedBackground is a single slot, so it holds the background of one row at a time.
			// The restore methods put it back and clear it.
			savedBackground = holder.itemView.getBackground();
			holder.itemView.setBackground(dragBackground);
		}
	}

	protected void applySwipeBackground(VH holder) {
		if (swipeBackground != null) {
			savedBackground = holder.itemView.getBackground();
			holder.itemView.setBackground(swipeBackground);
		}
	}

	protected abstract VH createViewHolder(ViewGroup parent, int viewType);

	protected abstract int getItemFlags(VH holder, int position);

	/**
	 * Default implementation returns false.
	 *
	 * @param canvas plane to paint on
	 * @param holder item in drag
	 * @param dX horizontal displacement
	 * @param dY vertical displacement
	 * @param isCurrentlyActive if the item is controlled by the user
	 * @return true if the drawing is done, false to perform the standard drawing
	 */
	protected boolean onDragDraw(Canvas canvas, VH holder, float dX, float dY, boolean isCurrentlyActive) {
		return false;
	}

	protected void onDetached() {
		// Do nothing
	}

	/**
	 * Default implementation draws the swipe background color and icon, then returns false.
	 *
	 * @param canvas plane to paint on
	 * @param holder item to swipe
	 * @param dX horizontal displacement
	 * @param dY vertical displacement
	 * @param isCurrentlyActive if the item is controlled by the user
	 * @return true if the drawing is done, false to perform the standard drawing
	 */
	protected boolean onSwipeDraw(Canvas canvas, VH holder, float dX, float dY, boolean isCurrentlyActive) {

		final View itemView = holder.itemView;

		// width is one third of the row height. A 90 px row gets a 30 px square right icon, inset
		// 30 px from the left and top edges.
		final int height = itemView.getBottom() - itemView.getTop();
		final int width = height / 3;

		if (dX > 0) {

			canvas.save();

			// Swiping right reveals the strip from the left edge to dX. Clipping keeps the color
			// and icon inside it.
			RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

			canvas.clipRect(background);

			if (rightColor != null) {
				paint.setColor(rightColor);
				canvas.drawRect(background, paint);
			}

			if (rightIcon != null) {

				int intrinsicHeight = rightIcon.getIntrinsicHeight();
				int intrinsicWidth = rightIcon.getIntrinsicWidth();

				rightIcon.setBounds(itemView.getLeft() + intrinsicWidth / 3, itemView.getTop() + (height - intrinsicHeight) / 2,
						itemView.getLeft() + intrinsicWidth + intrinsicWidth / 3, itemView.getTop() + (height + intrinsicHeight) / 2);

				rightIcon.setBounds(itemView.getLeft() + width, itemView.getTop() + width,
						itemView.getLeft() + 2 * width, itemView.getBottom() - width);
				rightIcon.draw(canvas);
			}

			canvas.restore();
		}
		else if (dX < 0) {

			canvas.save();

			RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

			canvas.clipRect(background);

			if (leftColor != null) {
				paint.setColor(leftColor);
				canvas.drawRect(background, paint);
			}

			if (leftIcon != null) {

				int intrinsicHeight = leftIcon.getIntrinsicHeight();
				int intrinsicWidth = leftIcon.getIntrinsicWidth();

				// The left icon keeps its intrinsic size, centred vertically and inset a third of
				// its width. A 48 px icon on a row ending at 1080 spans 1016 to 1064.
				leftIcon.setBounds(itemView.getRight() - intrinsicWidth - intrinsicWidth / 3, itemView.getTop() + (height - intrinsicHeight) / 2,
						itemView.getRight() - intrinsicWidth / 3, itemView.getTop() + (height + intrinsicHeight) / 2);
				leftIcon.draw(canvas);
			}

			canvas.restore();
		}

		// Returning false lets ItemTouchHelper still translate the row by dX over the painted
		// background.
		return false;
	}

	protected void onItemRecycled(VH holder) {
		// Do nothing
	}

	public void onClick(View v) {
		int pos = getItemPosition(v);

		// NO_POSITION occurs for rows being removed or not yet laid out, and such clicks are
		// ignored.
		if (pos != RecyclerView.NO_POSITION) {
			listener.onItemSelected(pos);
		}
	}

	public boolean onLongClick(View v) {

		RecyclerList.ItemRef ref = RecyclerList.findItemRef(v);

		RecyclerListViewHolder holder = ref.holder;

		// If the long click starts the drag
		if ((holder.selectionState & (ITEM_FLAG_LONG_CLICKABLE|ITEM_FLAG_DRAGGABLE)) == (ITEM_FLAG_LONG_CLICKABLE|ITEM_FLAG_DRAGGABLE)) {
			startDrag(holder);
			return true;
		}
		else {
			// Otherwise the long click is reported as onItemClicked. It is always consumed.
			listener.onItemClicked(getItemPosition(v));
		}

		return true;
	}

	public RecyclerListListener getListener() {
		return listener;
	}

	protected void restoreDragBackground(VH holder) {
		if (dragBackground != null) {
			holder.itemView.setBackground(savedBackground);
			savedBackground = null;
		}
	}

	protected void restoreSwipeBackground(VH holder) {
		if (swipeBackground != null) {
			holder.itemView.setBackground(savedBackground);
			savedBackground = null;
		}
	}

	protected void startDrag(RecyclerListViewHolder holder) {
		touchHelper.startDrag(holder);
	}

	/**
	 * A touch on a view joined with attachTouchListener, such as a drag handle, starts the drag
	 * of its row when the row is draggable.
	 */
	void onItemTouched(RecyclerListViewHolder holder) {
		if ((holder.selectionState & ITEM_FLAG_DRAGGABLE) != 0) {
			startDrag(holder);
		}
	}

	public void setListener(RecyclerListListener listener) {
		this.listener = listener;
	}

	/**
	 * Check if an item can be dropped over another one.
	 *
	 * @param current item
	 * @param target item
	 * @return true when view types are equal
	 */
	protected boolean areViewTypesEqual(VH current, VH target) {
		return current.getItemViewType() == target.getItemViewType();
	}

	@Override
	RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Returns the view holder that is being dragged.
	 *
	 * @return dragged holder, null if none
	 */
	protected VH getDraggingHolder() {
		// actionState is reset to -1 in clearView, so these return null once the gesture ends.
		return touchCallback.actionState == ItemTouchHelper.ACTION_STATE_DRAG ? touchCallback.currentHolder : null;
	}

	/**
	 * Returns the view holder that is being swiped.
	 *
	 * @return swiping holder, null if none
	 */
	protected VH getSwipingHolder() {
		return touchCallback.actionState == ItemTouchHelper.ACTION_STATE_SWIPE ? touchCallback.currentHolder : null;
	}

	int getItemPosition(View v) {
		return RecyclerList.findItemRef(v).holder.getAdapterPosition();
	}

	private class TouchCallback extends ItemTouchHelper.Callback {

		/**
		 * -1 means no drag or swipe. It is set in onSelectedChanged and reset in clearView after
		 * the background is restored.
		 */
		private int actionState = -1;
		private VH currentHolder;

		private int fromPosition = RecyclerView.NO_POSITION;
		private int toPosition = RecyclerView.NO_POSITION;

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);

			// clearView reads actionState before resetting it, so the matching restore is chosen.
			switch (actionState) {
				case ItemTouchHelper.ACTION_STATE_DRAG:
					restoreDragBackground((VH) viewHolder);
					break;

				case ItemTouchHelper.ACTION_STATE_SWIPE:
					restoreSwipeBackground((VH) viewHolder);
					break;
			}

			actionState = -1;
		}

		@Override
		public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
			return areViewTypesEqual((VH) current, (VH) target);
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

			// selectionState already includes flagMask from the last bind.
			int flags = ((RecyclerListViewHolder) viewHolder).selectionState;

			// Grids are dragged in all directions and not swiped, lists are dragged vertically and swiped horizontally
			int dragFlags, swipeFlags = 0;

			if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			}
			else {
				dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			}

			if ((flags & ITEM_FLAG_SWIPABLE_LEFT) == 0) {
				swipeFlags &= ~ItemTouchHelper.LEFT;
			}

			if ((flags & ITEM_FLAG_SWIPABLE_RIGHT) == 0) {
				swipeFlags &= ~ItemTouchHelper.RIGHT;
			}

			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			// Drag starts only from onLongClick with ITEM_FLAG_DRAGGABLE, not on every long press.
			return false;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

			if (!canDropOver(recyclerView, source, target)) {
				return false;
			}

			int fromPosition = source.getAdapterPosition();
			int toPosition = target.getAdapterPosition();

			// Only toPosition is updated per step, while fromPosition keeps the start of the whole
			// drag. Moving row 2 over 3 then 4 reports (2, 4) once.
			moveItem(fromPosition, this.toPosition = toPosition);

			return true;
		}

		@Override
		public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

			boolean handled = false;

			switch (actionState) {
				case ItemTouchHelper.ACTION_STATE_SWIPE:
					handled = onSwipeDraw(canvas, (VH) viewHolder, dX, dY, isCurrentlyActive);
					break;

				case ItemTouchHelper.ACTION_STATE_DRAG:
					handled = onDragDraw(canvas, (VH) viewHolder, dX, dY, isCurrentlyActive);
					break;
			}

			if (!handled) {
				super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

			// On release the listener gets one range, only if the row ended elsewhere. The list is
			// marked dirty here because moveItem does not do it.
			if (viewHolder == null || actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

				if (fromPosition != toPosition) {

					setDirty(true);
					listener.onRangeChanged(fromPosition, toPosition);
				}

				fromPosition = toPosition = RecyclerView.NO_POSITION;
				currentHolder = null;

				return;
			}

			this.actionState = actionState;
			currentHolder = (VH) viewHolder;

			switch (actionState) {
				case ItemTouchHelper.ACTION_STATE_SWIPE:
					applySwipeBackground(currentHolder);
					break;

				case ItemTouchHelper.ACTION_STATE_DRAG:
					// Positions are recorded only for drags. Swipes leave both at NO_POSITION, so
					// the idle branch reports nothing.
					fromPosition = toPosition = currentHolder.getAdapterPosition();
					applyDragBackground(currentHolder);
					break;
			}

			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			int pos = viewHolder.getAdapterPosition();

			// The direction is tested against LEFT, so true means a left swipe.
			boolean toggled = listener.onItemToggled(pos, (direction & ItemTouchHelper.LEFT) != 0);

			// Restore the item if the swipe was not handled
			if(!toggled) {
				// Rebinding brings back a row that ItemTouchHelper left swiped out.
				adapter.notifyItemChanged(pos);
			}
		}
	}
}
