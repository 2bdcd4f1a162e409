package app.ui;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarSetting extends ScrollLockTouchListener
{
	private final SeekBar seekBar;

	private final OnValueChangeListener listener;

	private final TextView label;

	private final String format;

	private final ImageToggle toggle;

	/**
	 * step must not be 0: every position conversion divides by it.
	 */
	private final int minValue, step;

	private int value;


	public interface OnValueChangeListener
	{
		void onValueChanging(SeekBarSetting seekBar, int value, boolean fromUser);

		void onValueChanged(SeekBarSetting seekBar, int newValue);
	}


	/**
	 * The reset toggle turns to its alternate tint whenever the shown value differs from the
	 * stored initial value.
	 */
	private void updateValue(SeekBarSetting seekBar, int value, boolean doNotify, boolean fromUser)
	{
		if (format != null)
		{
			label.setText(String.format(format, value));
		}

		if (toggle != null)
		{
			toggle.setAlternate(value != this.value);
		}

		if (doNotify)
		{
			listener.onValueChanging(seekBar, value, fromUser);
		}
	}


	/**
	 * The seek bar itself gets the scroll lock touch handling.
	 */
	public SeekBarSetting(ImageView imageView,
						  TextView label,
						  SeekBar seekBar,
						  int iconRes,
						  int inactiveTintRes,
						  int alternateTintRes,
						  int inactiveDescrRes,
						  int minValue,
						  int maxValue,
						  int step,
						  int value,
						  String widthText,
						  String format,
						  boolean preventParentScroll,
						  OnValueChangeListener listener)
	{
		super(seekBar, preventParentScroll);

		this.label = label;
		this.seekBar = seekBar;
		this.minValue = minValue;
		this.step = step;
		// Stored before the first updateValue call, so the initial display compares equal and the
		// toggle starts in its plain active state.
		this.value = value;
		this.listener = listener;
		this.format = format;

		// Set up the range and the initial position of the seek bar
		seekBar.setMax((maxValue - minValue) / step);
		seekBar.setProgress((value - minValue) / step);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			private boolean trackTouch = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					// fromUser is reported as true only while a touch drag is in progress. User
					// changes made without dragging are reported as false.
					updateValue(SeekBarSetting.this, minValue + progress * step, true, trackTouch);
					if (!trackTouch)
					{
						listener.onValueChanged(SeekBarSetting.this, minValue + progress * step);
					}
				}
			}


			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				trackTouch = true;
			}


			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				trackTouch = false;
				// During a drag the final value is reported only when the drag ends, not on every
				// position change.
				listener.onValueChanged(SeekBarSetting.this, minValue + seekBar.getProgress() * step);
			}
		});

		// Used to reset the setting to the initial value
		if (imageView == null)
		{
			toggle = null;
		}
		else
		{
			// Clicking the toggle resets to the initial value and reports it both as changing and
			// as changed.
			toggle = new ImageToggle(imageView, iconRes, inactiveTintRes, alternateTintRes, inactiveDescrRes, v -> {
				seekBar.setProgress((this.value - minValue) / step);
				updateValue(this, this.value, true, false);
				listener.onValueChanged(this, this.value);
			});
		}

		// Make the label of a fixed width in order to show all variants on value changes
		label.setWidth((int)(label.getPaint().measureText(widthText) + label.getPaddingLeft() + label.getPaddingRight() + 2));

		// Set the enabled properties
		setEnabledState(true);

		// Show initial data
		updateValue(this, value, false, false);
	}


	/**
	 * Moves the bar and label without notifying the listener.
	 */
	public void applyValue(int value)
	{
		seekBar.setProgress((value - minValue) / step);
		updateValue(this, value, false, false);
	}


	public void setEnabledState(boolean enable)
	{
		if (toggle != null)
		{
			toggle.setChecked(enable);
		}

		seekBar.setEnabled(enable);
	}


	/**
	 * Derived from the bar position, so it always falls on the step grid. Example: min 10, step 5,
	 * progress 2 gives 20.
	 */
	public int getValue()
	{
		return minValue + seekBar.getProgress() * step;
	}


	/**
	 * Used to update the initial value
	 *
	 * @param value the new initial value
	 */
	public void setValue(int value)
	{
		this.value = value;

		if (toggle != null)
		{
			// Compares the current position against the new initial value to decide whether the
			// reset tint applies.
			toggle.setAlternate(getValue() != value);
		}
	}
}
