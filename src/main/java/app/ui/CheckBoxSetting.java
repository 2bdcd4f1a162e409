/*
 * Wraps a CompoundButton so that user toggles reach an OnCheckChangeListener, while changes made
 * through setChecked stay silent. The superclass also installs itself as the touch listener, which
 * can stop parents from intercepting the box's touches.
 */
package app.ui;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

public class CheckBoxSetting extends ScrollLockTouchListener
{
	private final OnCheckChangeListener callback;

	private final CompoundButton checkBox;

	/**
	 * Kept as a single instance in a field so that setChecked can detach and reattach the same
	 * listener.
	 */
	private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			callback.onToggled(CheckBoxSetting.this, isChecked);
		}
	};


	public interface OnCheckChangeListener
	{
		void onToggled(CheckBoxSetting cbx, boolean newState);
	}


	public CheckBoxSetting(Activity activity, int checkBoxId, boolean preventParentScroll, OnCheckChangeListener callback)
	{
		this((CompoundButton) activity.findViewById(checkBoxId), preventParentScroll, callback);
	}


	public CheckBoxSetting(CompoundButton checkBox, boolean preventParentScroll, OnCheckChangeListener callback)
	{
		super(checkBox, preventParentScroll);

		this.checkBox = checkBox;
		this.callback = callback;

		checkBox.setOnCheckedChangeListener(checkListener);
	}


	public void setEnabledState(boolean enabled)
	{
		checkBox.setEnabled(enabled);
	}


	public void setChecked(boolean checked)
	{
		// Disconnects the listener to prevent to be notified a change in the state
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked);
		// Skips the check animation so the box shows the new state at once.
		checkBox.jumpDrawablesToCurrentState();
		checkBox.setOnCheckedChangeListener(checkListener);
	}


	public void setTextFormatted(@StringRes int formatRes, String... args)
	{
		// The resource string is used as the format pattern. Args are cast to Object[] so that
		// each string fills its own placeholder instead of the array counting as one argument.
		checkBox.setText(String.format(checkBox.getContext().getString(formatRes), (Object[]) args));
	}


	public void setText(@StringRes int textRes)
	{
		checkBox.setText(textRes);
	}
}
