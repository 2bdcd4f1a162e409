package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TooltipCompat;

import it.selvitia.util.appcompat.DrawableTints;

import java.util.HashMap;

/**
 * Utility class for an image button with a predefined set of states defined by {@link ImageState}s.
 * Each state is composed by:
 * <ul>
 * <li>A drawable resource id for the icon</li>
 * <li>A color resource id applied to tint the image</li>
 * <li>A description resource id fot the icon</li>
 * <li>A flag to enable or disable the button</li>
 * </ul>
 * <p>
 * The icons for the various states are cached in a {@link HashMap}.
 */
@SuppressWarnings("unused")
public class ImageStateButton
{
	/**
	 * Drawables are cached per distinct ImageState value, not per instance.
	 */
	private final ImageView imageView;
	private ImageState currentState;
	private HashMap<ImageState, Drawable> drawableCache = new HashMap<>();


	/**
	 * The callback called when the button is clicked
	 */
	public interface OnStateClickListener
	{
		/**
		 * Called when button is clicked
		 *
		 * @param button   the button that was clicked
		 * @param newState the current state of the button
		 */
		void onStateClick(ImageStateButton button, ImageState newState);
	}


	/**
	 * Describes a state for our button
	 */
	public static class ImageState
	{
		private final boolean enabled;
		private final int iconRes;
		@ColorRes private final int tintRes;
		@StringRes private final int labelRes;


		/**
		 * Constructs the object with all it's properties
		 *
		 * @param enabled  if the button is enabled
		 * @param iconRes  drawable resource id for the icon
		 * @param tintRes  color resource id applied on the icon
		 * @param labelRes description resource id for the icon
		 */
		@SuppressWarnings("unused")
		public ImageState(boolean enabled, int iconRes, @ColorRes int tintRes, @StringRes int labelRes)
		{
			this.enabled = enabled;
			this.iconRes = iconRes;
			this.tintRes = tintRes;
			this.labelRes = labelRes;
		}


		/**
		 * Value equality is required because ImageState is the key of drawableCache. Equal states
		 * built separately share one cached drawable.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			// Exact class match, so a subclass instance never equals a plain ImageState.
			if (obj == null || ImageState.class != obj.getClass())
			{
				return false;
			}

			ImageState that = (ImageState) obj;

			if (enabled != that.enabled)
			{
				return false;
			}
			if (iconRes != that.iconRes)
			{
				return false;
			}
			if (tintRes != that.tintRes)
			{
				return false;
			}
			return labelRes == that.labelRes;
		}


		/**
		 * Must stay consistent with equals for the cache lookup. Example: enabled, icon 2, tint 3,
		 * label 4 gives ((1*31+2)*31+3)*31+4 = 31810. Large resource ids overflow and wrap, which
		 * only affects the bucket chosen.
		 */
		@Override
		public int hashCode()
		{
			int result = enabled ? 1 : 0;
			result = 31 * result + iconRes;
			result = 31 * result + tintRes;
			result = 31 * result + labelRes;
			return result;
		}
	}


	/**
	 * Constructor
	 *
	 * @param imageView  image view to wrap into the button
	 * @param clicListener {@link OnStateClickListener} for the clicks on the button
	 */
	public ImageStateButton(@NonNull ImageView imageView, OnStateClickListener clicListener)
	{
		this.imageView = imageView;
		// currentState is null until setState is first called, and the listener receives it as is.
		imageView.setOnClickListener(v -> {
			if (clicListener != null)
			{
				clicListener.onStateClick(this, currentState);
			}
		});
	}


	public ImageView getImageView()
	{
		return imageView;
	}


	/**
	 * Sets a new state for the button
	 *
	 * @param state the state to set
	 * @return this reference for chaining
	 */
	public ImageStateButton setState(ImageState state)
	{
		// The current state is stored before anything else, so a click always reports the last
		// requested state.
		this.currentState = state;

		// Get drawable from cache, if unavailable create it
		Drawable drawable = drawableCache.get(state);

		// The cache is never cleared and lives as long as this button. Each distinct state is
		// inflated once.
		if (drawable == null)
		{
			// Create drawable
			if (state.tintRes == 0)
			{
				// Unchanged, we get the icon as it is
				drawable = AppCompatResources.getDrawable(imageView.getContext(), state.iconRes);
			}
			else
			{
				// Change icon's tint
				drawable = DrawableTints.getTintedDrawable(imageView.getContext(), state.iconRes, state.tintRes);
			}

			// Put in cache
			drawableCache.put(state, drawable);
		}

		// Set the drawable to the image
		imageView.setImageDrawable(drawable);

		// Set the description property as tooltip
		TooltipCompat.setTooltipText(imageView, state.labelRes != 0 ? imageView.getResources().getText(state.labelRes) : null);

		// Enable/disable the button
		imageView.setEnabled(state.enabled);

		return this;
	}
}
