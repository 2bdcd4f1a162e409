/*
 * Returns tinted drawables. Both helpers wrap and then mutate the drawable before tinting, so the
 * tint does not spread to other drawables sharing the same cached state. getTintedDrawable loads a
 * drawable by resource and tints it from a color resource; with tintRes 0 it returns the loaded
 * drawable untinted.
 */
package it.selvitia.util.appcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTints
{

	public static Drawable getTintedDrawable(Context context, int drawableRes, int tintRes)
	{
		Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
		if (tintRes != 0)
		{
			drawable = DrawableCompat.wrap(drawable);
			drawable = drawable.mutate();
			int color = ContextCompat.getColor(context, tintRes);
			DrawableCompat.setTint(drawable, color);
		}
		return drawable;
	}

	public static Drawable tintDrawable(Drawable drawable, int color)
	{
		drawable = DrawableCompat.wrap(drawable);
		drawable = drawable.mutate();
		DrawableCompat.setTint(drawable, color);
		return drawable;
	}
}
