package it.selvitia.util.appcompat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

public abstract class BaseDialogFragment extends AppCompatDialogFragment
{
	/**
	 * This override routes through dismissWhenReady; the superclass method is called only from the
	 * deferred callback.
	 */
	@Override
	public void dismiss()
	{
		dismissWhenReady();
	}

	/**
	 * This is like dismiss(), but transaction commit() is called after Activity is resumed
	 * @see BaseActivity#runWhenResumed(BaseActivity.OnReadyListener)
	 * 
	 * @return true if run at once, false if postponed or there is no activity
	 */
	public boolean dismissWhenReady()
	{
		return dismissAfter(null);
	}

	/**
	 * This is like dismissWhenReady, but will run the given Runnable right before the dialog is dismissed.
	 * @see #dismissWhenReady()
	 * 
	 * @return true if run at once, false if postponed or there is no activity
	 */
	public boolean dismissAfter(final Runnable runnable)
	{
		// With no attached activity nothing is done and the dialog stays.
		BaseActivity activity = (BaseActivity)getActivity();
		if (activity == null)
			return false;
		return activity.runWhenResumed(new BaseActivity.OnReadyListener()
		{
			@Override
			public void onReady(BaseActivity resumedActivity)
			{
				if (runnable != null)
					runnable.run();
				// Calling the override here would re-enter dismissAfter and recurse without end.
				BaseDialogFragment.super.dismiss();
			}
		});
	}

	/**
	 * This is like show(), but transaction commit() is called after Activity is resumed
	 * @see BaseActivity#runWhenResumed(BaseActivity.OnReadyListener)
	 * 
	 * @return true if shown at once, false if postponed
	 */
	public boolean show(BaseActivity activity, String tag)
	{
		return showWithArgs(activity, tag, null);
	}

	/**
	 * This is like show() with given arguments, but transaction commit() is called after Activity is resumed
	 * @see BaseActivity#runWhenResumed(BaseActivity.OnReadyListener)
	 * 
	 * @return true if shown at once, false if postponed
	 */
	public boolean showWithArgs(BaseActivity activity, String tag, Bundle args)
	{
		return showWithTarget(activity, tag, args, null, 0);
	}

	/**
	 * This is like show() with given arguments and target, but transaction commit() is called after Activity is resumed
	 * @see BaseActivity#runWhenResumed(BaseActivity.OnReadyListener)
	 * 
	 * @return true if shown at once, false if postponed
	 */
	public boolean showWithTarget(final BaseActivity activity, final String tag, final Bundle args, final Fragment target, final int targetRequestCode)
	{
		return activity.runWhenResumed(new BaseActivity.OnReadyListener()
		{
			@Override
			public void onReady(BaseActivity resumedActivity)
			{
				// Arguments and target are set only when the callback runs, so a deferred show
				// applies them together with the final call.
				if (args != null)
					setArguments(args);
				if (target != null)
					setTargetFragment(target, targetRequestCode);
				show(resumedActivity.getSupportFragmentManager(), tag);
			}
		});
	}

}
