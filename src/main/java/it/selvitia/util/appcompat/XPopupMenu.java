/*
 * Extends PopupMenu with setForceShowIcon. It reads PopupMenu's private mPopup field by reflection
 * and calls that object's setForceShowIcon(boolean). Any failure is caught and ignored, leaving
 * the menu as it was. The constructors only pass their arguments to PopupMenu.
 */
package it.selvitia.util.appcompat;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

public class XPopupMenu extends PopupMenu
{
	public XPopupMenu(Context context, View anchor)
	{
		super(context, anchor);
	}

	public XPopupMenu(Context context, View anchor, int gravity)
	{
		super(context, anchor, gravity);
	}

	public XPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes)
	{
		super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
	}
	
	public void setForceShowIcon(boolean force)
	{
		try
		{
			// Read the private mPopup field and call its setForceShowIcon through reflection
			Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
			mPopup.setAccessible(true);
			Object menuPopup = mPopup.get(this);
			// getDeclaredMethod searches only the runtime class itself, not its superclasses.
			menuPopup.getClass()
					.getDeclaredMethod("setForceShowIcon", boolean.class)
					.invoke(menuPopup, force);
		}
		catch (Exception ignored)
		{
		}
	}
}
