/*
 * Full-screen house interstitial activity. newIntent packs a theme, a layout id and a link into
 * extras, and onCreate reads them back to theme the window, inflate the layout, and wire an
 * optional close view and an optional ad view that opens the link in a browser.
 */
package it.selvitia.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.common.res.IdRes;
import app.DebugFlags;
import app.crash.CrashReporting;

import it.selvitia.util.appcompat.BaseActivity;

public class InterstitialCustom extends BaseActivity {
	
	/**
	 * The extra keys written here must match the ones onCreate reads; the application context only
	 * supplies the package for the explicit component.
	 */
	public static Intent newIntent(Context context, int themeId, int contentViewId, String billingUrl) {
		Intent intent = new Intent(context.getApplicationContext(), InterstitialCustom.class);
		intent.putExtra("it.selvitia.ads.interstitial.themeId", themeId);
		intent.putExtra("it.selvitia.ads.interstitial.contentViewId", contentViewId);
		intent.putExtra("it.selvitia.ads.interstitial.billingUrl", billingUrl);
		return intent;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugFlags.DEBUG) {
			Log.d(tag, "onCreate");
		}

		Intent intent = getIntent();
		if (DebugFlags.DEBUG) {
			Log.d(tag, "Intent: " + intent);
		}

		int themeId = intent.getIntExtra("it.selvitia.ads.interstitial.themeId", 0);
		// A theme id of 0 means no theme was passed, so the manifest theme stays; setTheme has to
		// run before super.onCreate to take effect.
		if (themeId != 0) {
			setTheme(themeId);
		}
		
		super.onCreate(savedInstanceState);

		// The translucent status bar flag only exists from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		setContentView(intent.getIntExtra("it.selvitia.ads.interstitial.contentViewId", 0));
		
		View okButton = findViewById(IdRes.interstitial_ok);
		if (okButton != null) {
			okButton.setOnClickListener( (v) -> finish() );
		}
		
		View adImage = findViewById(IdRes.interstitial_ad);
		if (adImage != null) {
			adImage.setOnClickListener( (v) -> {
				// Any failure here is reported instead of crashing the screen, such as a null link
				// making Uri.parse throw or no app handling the URL.
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(intent.getStringExtra("it.selvitia.ads.interstitial.billingUrl")));
					startActivity(browserIntent);
				}
				catch (Exception e) {
					CrashReporting.logException(e);
				}
			} );
		}
		
		// Set up front so the caller receives RESULT_OK however the screen is closed.
		setResult(RESULT_OK);
	}
	
}
