/*
 * Callbacks for accept, value, reset, refresh and dismiss events.
 */
package consent.callbacks;

public interface StateListener {

    void onAccept();

    void onValue(Object data);

    void onReset();

    void onRefresh();

    void onDismiss();

}
