// Stand-in for the banner view com.mopub.mobileads.MoPubView of the MoPub SDK 5.13 (see
// com.mopub.common.MoPub). The ad server cannot be reached here: every load fails with
// NO_CONNECTION, reported to the listener on the main thread as the SDK does.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdListener listener;
    private boolean testing;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null)
                listener.onBannerFailed(this, MoPubErrorCode.NO_CONNECTION);
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
