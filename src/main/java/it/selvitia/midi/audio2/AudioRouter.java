package it.selvitia.midi.audio2;

import a.q.m.f_2;
import a.q.m.g;

import android.content.Context;
import android.util.Log;

import app.DebugFlags;

/**
 * Forwards the name, id and Bluetooth flag of each route passed to e() to an optional listener.
 */
public class AudioRouter extends g.a_2 {
    public interface RouteListener {
        void onRouteInfo(String routeName, String routeId, boolean isBluetooth);
    }

    protected final g router;
    protected RouteListener listener;

    public AudioRouter(Context ctx, RouteListener listener) {
        this.listener = listener;
        this.router = g.a(ctx);
        f_2.a_2 builder = new f_2.a_2();
        builder.a("android.media.intent.category.LIVE_AUDIO");
        router.a(builder.a(),this);
    }

    /**
     * After the listener is cleared, later calls to e() forward nothing.
     */
    public void detach() {
        router.a(this);
        this.listener = null;
    }

    @Override
    public void e(g router, g.f_2 info) {
        if (DebugFlags.DEBUG)
            Log.d("AudioRouter", "onRouteSelected() called with: router = [" + router + "], route = [" + info + "]");

        if (DebugFlags.DEBUG)
            Log.i("AudioRouter", "isBluetooth: "+info.t());

        // Copied to a local so a detach() between the null check and the call cannot cause a call
        // on null.
        RouteListener lst = listener;
        if (lst!=null)
            lst.onRouteInfo(info.k(), info.c(), info.t());
    }
}
