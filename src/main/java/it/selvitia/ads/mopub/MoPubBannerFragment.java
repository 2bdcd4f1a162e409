/*
 * Fragment that shows a MoPub banner, optionally stacked under a fallback image that is shown
 * while no ad is available. onCreate reads the ad unit id and image settings from the arguments
 * set by newInstance. onCreateView builds the views and starts loading once the SDK initializer
 * reports ready. BannerEventListener swaps between image and banner and forwards each banner event
 * to the registered StateListener set. A hidden WebView exists so its timers follow the fragment's
 * pause and resume, and onDestroyView tears the views down and hides the container again.
 */
package it.selvitia.ads.mopub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import app.DebugFlags;
import app.NetworkUtils;

import consent.callbacks.StateListener;

import java.util.HashSet;
import java.util.Set;

/**
 * MoPub Banner Fragment.
 */
public class MoPubBannerFragment extends Fragment {
    /**
     * Never attached to the layout; it is kept for pauseTimers and resumeTimers in onPause and
     * onResume, which act on all WebViews of the process.
     */
    private WebView webView;
    private MoPubView bannerView;
    /**
     * Non-null only while a view exists and customImageId is not 0.
     */
    private ImageView adImage;

    private String adUnitId;
    private int customImageId;
    private String customImageUrl;
    /**
     * Because this is a set, adding the same listener twice registers it once; notification order
     * is not defined.
     */
    private Set<StateListener> bannerClickListeners = new HashSet<>();
    /**
     * The container made visible by onCreateView. The fragment library removes the view from it
     * before onDestroyView, so the view's parent cannot be used there to hide it again.
     */
    private ViewGroup container;

    /**
     * Maps banner events onto StateListener calls: click to onAccept, collapse to onRefresh,
     * expand to onReset, failure to onValue with the error code's ordinal, and load to onDismiss.
     */
    private class BannerEventListener implements MoPubView.BannerAdListener {
        @Override
        public void onBannerClicked(MoPubView banner) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubBannerFragment", "onBannerClicked");
            }

            for (StateListener listener : bannerClickListeners) {
                listener.onAccept();
            }
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubBannerFragment", "onBannerCollapsed");
            }

            for (StateListener listener : bannerClickListeners) {
                listener.onRefresh();
            }
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubBannerFragment", "onBannerExpanded");
            }

            for (StateListener listener : bannerClickListeners) {
                listener.onReset();
            }
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubBannerFragment", "onBannerFailed: " + errorCode);
            }

            // A failed load shows the fallback image instead of an empty banner slot.
            showImageOrBanner(true);

            for (StateListener listener : bannerClickListeners) {
                listener.onValue(errorCode.ordinal());
            }
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubBannerFragment", "onBannerLoaded");
            }

            // A loaded ad hides the fallback image again.
            showImageOrBanner(false);

            for (StateListener listener : bannerClickListeners) {
                listener.onDismiss();
            }
        }
    }

    public void addBannerClickListener(StateListener listener) {
        bannerClickListeners.add(listener);
    }

    public void removeBannerClickListener(StateListener listener) {
        bannerClickListeners.remove(listener);
    }

    /**
     * Does nothing unless both views exist, so without a custom image the banner keeps its own
     * visibility; INVISIBLE rather than GONE keeps both children's space in the frame.
     */
    private void showImageOrBanner(boolean showImage) {
        if (bannerView != null && adImage != null) {
            bannerView.setVisibility(showImage ? View.INVISIBLE : View.VISIBLE);
            adImage.setVisibility(showImage ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Hides the container that onCreateView made visible, so an empty ad slot takes no
            // space.
            ViewGroup parent = container;
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
        }

        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onDestroyView");
        }

        // Both the banner and the WebView are destroyed and nulled, so the pending SDK callback
        // and showImageOrBanner find nothing left to act on.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        adImage = null;

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onPause");
        }

        if (webView != null) {
            webView.pauseTimers();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onResume");
        }

        if (webView != null) {
            webView.resumeTimers();
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onCreate");
        }

        super.onCreate(savedInstanceState);

        // Precondition: the fragment was built by newInstance with a non-null ad unit id;
        // otherwise getArguments or toString throws here.
        final Bundle args = getArguments();
        adUnitId = args.getCharSequence("AD_UNIT_ID").toString();
        customImageId = args.getInt("CUSTOM_IMAGE_ID");

        CharSequence s = args.getCharSequence("CUSTOM_IMAGE_URL");
        // The image URL is optional; when it is null, taps on the image do nothing.
        customImageUrl = s != null ? s.toString() : null;
    }

    public static MoPubBannerFragment newInstance(String adUnitId, int customImageId, String customImageUrl)  {
        MoPubBannerFragment f = new MoPubBannerFragment();

        Bundle args = new Bundle();
        args.putCharSequence("AD_UNIT_ID",  adUnitId);
        args.putInt("CUSTOM_IMAGE_ID",  customImageId);
        args.putCharSequence("CUSTOM_IMAGE_URL",  customImageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onAttach");
        }

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubBannerFragment", "onCreateView");
        }

        // A null container means the fragment has no place in the layout, so it creates no view
        // and starts no ad load.
        if (container == null) {
            if (DebugFlags.DEBUG) {
                Log.w("MoPubBannerFragment", "Fragment's view no longer visible");
            }

            return null;
        }

        if (adUnitId == null) {
            return null;
        }

        // Paired with the GONE set in onDestroyView.
        container.setVisibility(View.VISIBLE);
        this.container = container;

        final Context context = getContext();
        if (context == null) {
            return null;
        }

        webView = new WebView(context);

        bannerView = new MoPubView(getContext());
        bannerView.setAdUnitId(adUnitId);
        bannerView.setBannerAdListener(new BannerEventListener());

        if (DebugFlags.isTestMode(context)) {
            bannerView.setTesting(true);
        }

        // Loading waits for SDK initialization; the null check skips the load if onDestroyView ran
        // first.
        SdkInitializer.initialize(context, adUnitId, new SdkInitializer.InitializationListener() {
            @Override
            public void onInitializationFinished() {
                if (bannerView != null) {
                    bannerView.loadAd();
                }
            }
        });

        // Without a custom image, the banner is the whole view and the fallback switching is off.
        if (customImageId == 0) {
            return bannerView;
        }

        // Custom image shown over the banner while no ad is available
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        adImage = new ImageView(context);
        adImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImage.setImageResource(customImageId);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customImageUrl == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(customImageUrl));
                // If no app can handle the URL, the tap is ignored rather than crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (DebugFlags.DEBUG) {
                        Log.w("MoPubBannerFragment", "No activity to open the custom image URL", e);
                    }
                }
            }
        });

        layout.addView(bannerView);
        // Added after the banner, so the image draws on top of it within the frame.
        layout.addView(adImage);

        // Starts with the image when there is no network, since no banner could load; the banner
        // listener switches it later.
        showImageOrBanner(!NetworkUtils.isNetworkAvailable(context));

        return layout;
    }
}
