/*
 * Registers a MediaRouter callback for live-audio routes when constructed, and keeps reporting
 * selected routes to the listener until detach removes the callback and clears the listener.
 */
package it.selvitia.midi.audio2;

import android.content.Context;
import android.util.Log;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.DebugFlags;

/**
 * Forwards the name, id and Bluetooth flag of each route passed to onRouteSelected() to an optional listener.
 */
public class AudioRouter extends MediaRouter.Callback {
    public interface RouteListener {
        void onRouteInfo(String routeName, String routeId, boolean isBluetooth);
    }

    protected final MediaRouter router;
    protected RouteListener listener;

    public AudioRouter(Context ctx, RouteListener listener) {
        this.listener = listener;
        this.router = MediaRouter.getInstance(ctx);
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        // The selector limits the callback to routes that support the live audio control category.
        builder.addControlCategory("android.media.intent.category.LIVE_AUDIO");
        router.addCallback(builder.build(),this);
    }

    /**
     * After the listener is cleared, later calls to onRouteSelected() forward nothing.
     */
    public void detach() {
        // Removing the callback stops the router from calling onRouteSelected on this object.
        router.removeCallback(this);
        this.listener = null;
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
        if (DebugFlags.DEBUG)
            Log.d("AudioRouter", "onRouteSelected() called with: router = [" + router + "], route = [" + info + "]");

        if (DebugFlags.DEBUG)
            Log.i("AudioRouter", "isBluetooth: "+info.isBluetooth());

        // Read once into a local, so the null check and the call use the same reference even if
        // detach runs in between.
        RouteListener lst = listener;
        if (lst!=null)
            lst.onRouteInfo(info.getName(), info.getId(), info.isBluetooth());
    }
}
