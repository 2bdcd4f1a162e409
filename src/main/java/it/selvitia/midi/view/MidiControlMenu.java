/*
 * Wires a popup menu with repeat and shuffle items to a button and keeps its icons in step with
 * the player's play order. The constructor inflates the menu, looks up the two items and prepares
 * a plain and an activated variant of each icon and of the menu image; clicking the button shows
 * the popup, and choosing an item flips the player's mode between that order and NORMAL.
 * updateIcons is called on its own with the current state and order; it only swaps drawables and
 * never changes the mode.
 */
package it.selvitia.midi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midi.android.R;

import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.config.PlayOrder;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.config.Playlist;
import it.selvitia.util.appcompat.DrawableTints;
import it.selvitia.util.appcompat.XPopupMenu;

class MidiControlMenu {

    private XPopupMenu popupMenu;

    /**
     * Looked up once in the constructor so updateIcons can change their icons without searching
     * the menu again.
     */
    private MenuItem repeatItem;
    private MenuItem shuffleItem;
    private ImageView controlImage;

    /**
     * Each icon is prepared once in two tints, the one made with tint argument 0 and the one
     * tinted with the activated control color, so updateIcons only picks between ready drawables.
     */
    private Drawable moreIcon;
    private Drawable moreActiveIcon;
    private Drawable repeatIcon;
    private Drawable repeatActiveIcon;
    private Drawable shuffleIcon;
    private Drawable shuffleActiveIcon;

    MidiControlMenu(Context ctx, MidiPlayerFragment playerIn, final Button button, ImageView imageView) {

        controlImage=imageView;

        popupMenu=new XPopupMenu(ctx, button);
        popupMenu.inflate(R.menu.midi_control_pupup);
        popupMenu.setForceShowIcon(true);

        Menu m=popupMenu.getMenu();
        repeatItem=m.findItem(R.id.repeat);
        shuffleItem=m.findItem(R.id.shuffle);

        moreIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_more_vert_36, 0);
        moreActiveIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_more_vert_36, R.color.app_control_activated);
        repeatIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_repeat_24, 0);
        repeatActiveIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_repeat_24, R.color.app_control_activated);
        shuffleIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_shuffle_24, 0);
        shuffleActiveIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baseline_shuffle_24, R.color.app_control_activated);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });

        // Toggling is relative to the playlist's current mode: choosing repeat while in REPEAT
        // goes back to NORMAL, otherwise sets REPEAT, and shuffle works the same way. With no
        // playlist the order is null, so either item switches its mode on.
        popupMenu.setOnMenuItemClickListener(item -> {

            // With no player fragment the click is reported as not handled.
            if (playerIn==null) return false;

            Playlist playlist=playerIn.getPlaylist();
            PlayOrder order=playlist!=null?playlist.getMode():null;

            switch (item.getItemId()) {

            case R.id.repeat:
                playerIn.setPlaybackMode(order==PlayOrder.REPEAT ? PlayOrder.NORMAL : PlayOrder.REPEAT);
                return true;

            case R.id.shuffle:
                playerIn.setPlaybackMode(order==PlayOrder.SHUFFLE ? PlayOrder.NORMAL : PlayOrder.SHUFFLE);
                return true;

            default:
                return false;
            }
        });
    }

    /**
     * Icons light up only when the player is STOPPED, PLAYING or PAUSED and an order is known;
     * shuffle also needs list play. Example: PLAYING, isListPlay false and order SHUFFLE give
     * canShuffle false, so the shuffle item and the menu image stay plain even though the order is
     * SHUFFLE.
     */
    void updateIcons(PlayerState state, boolean isListPlay, PlayOrder order) {

        // If the player is in an operative state
        boolean active = state == PlayerState.STOPPED || state == PlayerState.PLAYING || state == PlayerState.PAUSED;

        // if a repeat mode can be activated
        boolean canRepeat = order != null && active;

        // if a shuffle mode can be activated
        boolean canShuffle = canRepeat && isListPlay;

        // if we are in a repeat mode
        boolean repeat = canRepeat && order==PlayOrder.REPEAT;

        // if we are in a shuffle mode
        boolean shuffle = canShuffle && order==PlayOrder.SHUFFLE;

        // more menu image
        controlImage.setImageDrawable(repeat||shuffle ? moreActiveIcon : moreIcon);

        // repeat menu item image
        repeatItem.setIcon(repeat ? repeatActiveIcon : repeatIcon);

        // shuffle menu item image
        shuffleItem.setIcon(shuffle ? shuffleActiveIcon : shuffleIcon);
    }

}
