package app.feature;

import androidx.fragment.app.Fragment;

/**
 * This subclass will host a new screen into the main frame of GdprScreenActivity
 *
 */
public abstract class GdprScreenFragment extends Fragment
{
	/**
	 * The tag under which the screen is added
	 */
	public abstract String getScreenTag();
	
	/**
	 * Moves to the next screen, or to the next activity after the last screen
	 */
	protected void goNext()
	{
		// This cast fails unless the fragment is hosted by a GdprScreenActivity.
		GdprScreenActivity parentActivity = (GdprScreenActivity)getActivity();
		parentActivity.onScreenDone();
	}
	
	/**
	 * The owner tag of the hosting activity
	 */
	protected String getOwnerTag()
	{
		return ((GdprScreenActivity)getActivity()).ownerTag;
	}
}
