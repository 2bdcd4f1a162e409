package it.selvitia.util.recyclerlist;

/**
 * The interface that receives events from the {@link RecyclerList}.
 */
public interface RecyclerListListener
{
    /**
     * Called when an item has been toggled by the user, returning true if this event has been consumed.
     *
     * @param position The position of the item.
     * @param checked The new selection status.
     * @return true if consumed
     */
    boolean onItemToggled(int position, boolean checked);

    /**
     * Called when an item has been clicked by the user.
     */
    void onItemClicked(int position);

    /**
     * Called when an item has been selected by the user.
     *
     * @param position The position of the item.
     */
    void onItemSelected(int position);

    /**
     * Called when a payload is sent by the item view.
     *
     * @param position The position of the item.
     * @param payload The payload.
     */
    void onItemPayload(int position, Object payload);

    /**
     * Called when the underlying data set has been changed in range.
     *
     * @param positionStart the starting position.
     * @param length the number of items inside the range.
     */
    void onRangeChanged(int positionStart, int length);
}
