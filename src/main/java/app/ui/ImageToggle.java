package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Utility class to implement a toggle button based on an {@link ImageStateButton}
 */
@SuppressWarnings("unused")
public class ImageToggle
{
	/**
	 * The checked flag picks the active or inactive state. The alternate flag only changes which
	 * active state is used.
	 */
	private final ImageStateButton button;
	private final ImageStateButton.ImageState activeState, inactiveState, alternateActiveState;

	private boolean checked, alternate;


	/**
	 * Constructor
	 *
	 * @param imageView        the {@link ImageView} to associate to the toggle
	 * @param iconRes          drawable resource id for the icon
	 * @param inactiveTintRes  color resource id for the icon of the inactive state, or 0 for no change
	 * @param inactiveTextRes  description resource id for the icon in the active states, or 0 for none
	 * @param clickListener	   {@link View.OnClickListener} to be called when the button is clicked
	 */
	@SuppressWarnings("unused")
	public ImageToggle(@NonNull ImageView imageView,
					   @DrawableRes int iconRes,
					   @ColorRes int inactiveTintRes,
					   @StringRes int inactiveTextRes,
					   View.OnClickListener clickListener)
	{
		// Passing 0 as the alternate tint makes the alternate active state show the icon untinted,
		// exactly like the plain active state.
		this(imageView, iconRes, inactiveTintRes, 0, inactiveTextRes, clickListener);
	}


	/**
	 * Constructor
	 *
	 * @param imageView        the {@link ImageView} to associate to the toggle
	 * @param iconRes          drawable resource id for the icon
	 * @param inactiveTintRes  color resource id for the icon of the inactive state, or 0 for no change
	 * @param alternateTintRes secondary color used for an alternate state, or 0 for no change
	 * @param inactiveTextRes  description resource id for the icon in the active states, or 0 for none
	 * @param clickListener	   {@link View.OnClickListener} to be called when the button is clicked
	 */
	public ImageToggle(@NonNull ImageView imageView,
					   @DrawableRes int iconRes,
					   @ColorRes int inactiveTintRes,
					   @ColorRes int alternateTintRes,
					   @StringRes int inactiveTextRes,
					   View.OnClickListener clickListener)
	{
		button = new ImageStateButton(imageView, (b, s) -> clickListener.onClick(b.getImageView()));
		// Tint 0 means the active state shows the icon exactly as drawn.
		activeState = new ImageStateButton.ImageState(true, iconRes, 0, inactiveTextRes);
		// The inactive state is built disabled, so clicks on the image reach clickListener only
		// while the toggle is checked.
		inactiveState = new ImageStateButton.ImageState(false, iconRes, inactiveTintRes, 0);
		alternateActiveState = new ImageStateButton.ImageState(true, iconRes, alternateTintRes, inactiveTextRes);
		// Both fields start false, so this call always differs and applies the active state. With
		// setChecked(false) here no state would be set and no icon shown.
		setChecked(true);
	}


	/**
	 * Sets the checked state of the toggle
	 *
	 * @param checked the new checked state of the toggle
	 */
	public void setChecked(boolean checked)
	{
		if (this.checked != checked)
		{
			this.checked = checked;
			// When unchecked, the inactive state is used whatever alternate holds.
			button.setState(checked ? (alternate ? alternateActiveState : activeState) : inactiveState);
		}
	}


	/**
	 * Sets the alternate state. This allows to change the icon's color in the active state
	 *
	 * @param alternate alternate state
	 */
	public void setAlternate(boolean alternate)
	{
		if (this.alternate != alternate)
		{
			this.alternate = alternate;
			// Changing alternate while unchecked re-applies the inactive state, so the visible
			// icon does not change.
			button.setState(checked ? (alternate ? alternateActiveState : activeState) : inactiveState);
		}
	}
}
