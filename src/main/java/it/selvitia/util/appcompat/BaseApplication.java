/*
 * Initialises DebugFlags when the application is created, before any activity runs.
 */
package it.selvitia.util.appcompat;

import android.app.Application;

import app.DebugFlags;

public class BaseApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		DebugFlags.init(this);
	}
}
