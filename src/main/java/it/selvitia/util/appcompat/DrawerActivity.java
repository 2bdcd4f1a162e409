/*
 * Base activity for a DrawerLayout with a start drawer and an optional end drawer. setupDrawers
 * must run before the other drawer methods, since they read drawerLayout and the panels.
 * DrawerEventForwarder passes each DrawerLayout listener call to the anonymous DrawerEvents, which
 * maps the drawer view to LEFT or RIGHT and calls the overridable hooks. A navigation item tap is
 * stored in pendingItem, the drawers are closed, and the item id reaches onDrawerItemSelected only
 * from the closed event. Back first closes any open drawer.
 */
package it.selvitia.util.appcompat;

import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.DebugFlags;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerActivity extends BaseActivity
{
	public enum DrawerEdge
	{
		LEFT, RIGHT
	}

	private DrawerLayout drawerLayout;
	private DrawerPanel startDrawer, endDrawer;
	/**
	 * Set by DrawerPanel.onNavigationItemSelected, then read and cleared in the closed handler.
	 */
	private MenuItem pendingItem;

	@Override
	public void onBackPressed()
	{
		if (!closeDrawersIfOpen())
			super.onBackPressed();
	}
	
	/**
	 * Checks both panels, so it returns true if at least one was open; endDrawer is null when
	 * there is no end drawer.
	 */
	public boolean closeDrawersIfOpen()
	{
		boolean closed = false;
		if (startDrawer != null && startDrawer.isOpen())
		{
			startDrawer.close();
			closed = true;
		}
		if (endDrawer != null && endDrawer.isOpen())
		{
			endDrawer.close();
			closed = true;
		}
		return closed;
	}
	
	public DrawerPanel getStartDrawer()
	{
		return startDrawer;
	}
	
	public DrawerPanel getEndDrawer()
	{
		return endDrawer;
	}
	
	protected void onDrawerOpened(DrawerEdge edge)
	{
		if (DebugFlags.DEBUG)
			Log.v(tag, "onDrawerOpened " + edge);
	}
	
	/**
	 * Pass 0 as endNavigationViewRes for no end drawer, in which case endDrawer stays null.
	 */
	protected void setupDrawers(int drawerLayoutRes, int startNavigationViewRes, int endNavigationViewRes)
	{
		drawerLayout = findViewById(drawerLayoutRes);
		// Forward drawer events to the overridable callbacks
		drawerLayout.addDrawerListener(new DrawerEventForwarder(new DrawerEvents()
		{
			@Override
			public void a(int newState)
			{
				// Any nonzero DrawerLayout state is reported as moving, and 0 as not moving.
				onDrawerStateChanged(newState != 0);
			}

			@Override
			public void b(View drawerView)
			{
				// pendingItem is cleared before the hook runs, so the item is delivered only once
				// even if the hook closes a drawer again.
				if (pendingItem != null)
				{
					int itemId = pendingItem.getItemId();
					pendingItem = null;
					onDrawerItemSelected(itemId);
				}
				// The item is delivered before the edge's closed hook.
				if (drawerView == startDrawer.navigationView)
					onDrawerClosed(DrawerEdge.LEFT);
				else if (drawerView == endDrawer.navigationView)
					onDrawerClosed(DrawerEdge.RIGHT);
			}
			
			@Override
			public void a(View drawerView, float slideOffset)
			{
				if (drawerView == startDrawer.navigationView)
					onDrawerSlide(DrawerEdge.LEFT, slideOffset);
				else if (drawerView == endDrawer.navigationView)
					onDrawerSlide(DrawerEdge.RIGHT, slideOffset);
			}

			@Override
			public void a(View drawerView)
			{
				if (drawerView == startDrawer.navigationView)
					onDrawerOpened(DrawerEdge.LEFT);
				else if (drawerView == endDrawer.navigationView)
					onDrawerOpened(DrawerEdge.RIGHT);
			}
		}));
		
		// Each DrawerPanel registers itself as its NavigationView's item listener in its
		// constructor.
		startDrawer = new DrawerPanel((NavigationView) findViewById(startNavigationViewRes), Gravity.START);
		if (endNavigationViewRes != 0)
			endDrawer = new DrawerPanel((NavigationView) findViewById(endNavigationViewRes), Gravity.END);
	}
	
	protected void onDrawerStateChanged(boolean moving)
	{
		if (DebugFlags.DEBUG)
			Log.v(tag, "onDrawerStateChanged moving=" + moving);
	}

	protected void onDrawerClosed(DrawerEdge edge)
	{
		if (DebugFlags.DEBUG)
			Log.v(tag, "onDrawerClosed " + edge);
	}

	protected void onDrawerSlide(DrawerEdge edge, float slideOffset)
	{
		if (DebugFlags.DEBUG)
			Log.v(tag, "onDrawerSlide " + edge + " offset=" + slideOffset);
	}
	
	protected void onDrawerItemSelected(int itemId)
	{
	}
	
	/**
	 * The drawer events as setupDrawers handles them: state change, closed, slide, opened.
	 */
	private interface DrawerEvents
	{
		void a(int newState);

		void b(View drawerView);

		void a(View drawerView, float slideOffset);

		void a(View drawerView);
	}

	/**
	 * Hands the DrawerLayout's listener calls to the DrawerEvents.
	 */
	private static class DrawerEventForwarder implements DrawerLayout.DrawerListener
	{
		private final DrawerEvents events;

		DrawerEventForwarder(DrawerEvents events)
		{
			this.events = events;
		}

		@Override
		public void onDrawerStateChanged(int newState)
		{
			events.a(newState);
		}

		@Override
		public void onDrawerClosed(View drawerView)
		{
			events.b(drawerView);
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset)
		{
			events.a(drawerView, slideOffset);
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			events.a(drawerView);
		}
	}

	/**
	 * Inner class: it uses the enclosing activity's drawerLayout and pendingItem, and it addresses
	 * its drawer by gravity, START or END.
	 */
	public class DrawerPanel implements NavigationView.OnNavigationItemSelectedListener
	{
		private final NavigationView navigationView;
		private final int gravity;

		private DrawerPanel(NavigationView navigationView, int gravity)
		{
			this.navigationView = navigationView;
			this.gravity = gravity;
			navigationView.setNavigationItemSelectedListener(this);
		}
		
		public void close()
		{
			setClosed(true);
		}
		
		public void setClosed(boolean closed)
		{
			if (closed)
				drawerLayout.closeDrawer(gravity);
			else
				drawerLayout.openDrawer(gravity);
		}
		
		public boolean isOpen()
		{
			return drawerLayout.isDrawerOpen(gravity);
		}
		
		public MenuItem getMenuItem(int id)
		{
			return navigationView.getMenu().findItem(id);
		}
		
		public Menu getMenu()
		{
			return navigationView.getMenu();
		}
		
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem)
		{
			// The selection is handled once the drawer has closed
			pendingItem = menuItem;
			drawerLayout.closeDrawers();
			// Returning false leaves the tapped item unselected in the NavigationView.
			return false;
		}
		
		public void closeImmediately()
		{
			// The false argument closes the drawer without animation.
			drawerLayout.closeDrawer(gravity, false);
		}
		
		public void lockClosed()
		{
			// Starts the animated close, then sets the lock mode for this gravity.
			close();
			// 1: locked closed
			drawerLayout.setDrawerLockMode(1, gravity);
		}
		
		public void unlock()
		{
			// 0: unlocked
			drawerLayout.setDrawerLockMode(0, gravity);
		}
	}
}
