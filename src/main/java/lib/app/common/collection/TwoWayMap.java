package lib.app.common.collection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map that can be read in both directions.
 *
 * @param <K> the forward key type
 * @param <V> the forward value type
 */
public class TwoWayMap<K, V> {

    private final Map<K, V> forward = new HashMap<>();
    private final Map<V, K> reverse = new HashMap<>();

    /**
     * Adds a pair, readable as key to value and as value to key.
     */
    public void put(K key, V value) {
        if (forward.containsKey(key)) reverse.remove(forward.remove(key));
        if (reverse.containsKey(value)) forward.remove(reverse.remove(value));
        forward.put(key, value);
        reverse.put(value, key);
    }

    public Map<K, V> getForward() {
        return Collections.unmodifiableMap(forward);
    }

    public Map<V, K> getReverse() {
        return Collections.unmodifiableMap(reverse);
    }
}
