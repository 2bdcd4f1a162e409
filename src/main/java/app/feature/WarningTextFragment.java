/*
 * Fragment base that lets subclasses flag a set of text views and an optional icon as warnings.
 * setWarningViews looks the views up in the hosting GdprEditBaseActivity and records each text's
 * starting color. setWarningState then switches the texts between those colors and the activity's
 * failureTextColor. setWarningViews must run after the views exist and before setWarningState.
 */
package app.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import core.R;

import it.selvitia.util.appcompat.DrawableTints;

public abstract class WarningTextFragment extends Fragment
{
	private int[] defaultTextColors;
	private ImageView warningIcon;
	/**
	 * Starts empty, so setWarningState leaves texts alone until setWarningViews has been given
	 * ids.
	 */
	private TextView[] warningTexts = new TextView[0];

	protected void setWarningViews(int[] warningTextIds, int warningIconId)
	{
		GdprEditBaseActivity activity = (GdprEditBaseActivity)getActivity();

		if (warningTextIds != null)
		{
			warningTexts = new TextView[warningTextIds.length];
			defaultTextColors = new int[warningTextIds.length];

			for (int i = 0; i < warningTextIds.length; i++)
			{
				warningTexts[i] = (TextView)activity.findViewById(warningTextIds[i]);
				defaultTextColors[i] = warningTexts[i].getCurrentTextColor();
			}
		}

		if (warningIconId != 0)
		{
			warningIcon = (ImageView)activity.findViewById(warningIconId);
			warningIcon.setImageDrawable(DrawableTints.tintDrawable(AppCompatResources.getDrawable(activity, R.drawable.warningIcon), activity.failureTextColor));
		}
	}


	protected void setWarningState(boolean state)
	{
		for (int i = 0; i < warningTexts.length; i++)
		{
			// True restores each recorded color and hides the icon; false paints the failure color
			// and shows it.
			warningTexts[i].setTextColor(state ? defaultTextColors[i] : ((GdprEditBaseActivity)getActivity()).failureTextColor);
		}

		if (warningIcon != null)
		{
			warningIcon.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
