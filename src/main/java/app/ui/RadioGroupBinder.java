/*
 * Forwards a RadioGroup's selection changes to an OnSelectionListener. check selects a button
 * without firing the listener, and setGroupEnabled toggles the group together with its direct
 * children.
 */
package app.ui;

import android.app.Activity;
import android.widget.RadioGroup;

/**
 * Binds a {@link RadioGroup} to a {@link OnSelectionListener} callback.
 */
@SuppressWarnings("unused")
public class RadioGroupBinder
{
	private final RadioGroup radioGroup;

	private final OnSelectionListener listener;

	private final RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			listener.onSelected(RadioGroupBinder.this, checkedId);
		}
	};


	public RadioGroupBinder(Activity activity, int groupId, OnSelectionListener listener)
	{
		this((RadioGroup) activity.findViewById(groupId), listener);
	}


	public RadioGroupBinder(RadioGroup group, OnSelectionListener listener)
	{
		radioGroup = group;
		this.listener = listener;

		group.setOnCheckedChangeListener(checkListener);
	}


	/**
	 * Disabling the group alone does not disable its buttons, so each direct child is set too.
	 */
	public void setGroupEnabled(boolean enabled)
	{
		radioGroup.setEnabled(enabled);

		for (int i = 0; i < radioGroup.getChildCount(); i++)
		{
			radioGroup.getChildAt(i).setEnabled(enabled);
		}
	}


	public void check(int checkedId)
	{
		// The listener is detached during check so that a selection made in code does not reach
		// onSelected.
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.check(checkedId);
		radioGroup.setOnCheckedChangeListener(checkListener);
	}


	public static abstract class OnSelectionListener
	{
		public abstract void onSelected(RadioGroupBinder rgb, int checkedId);
	}
}
