package com.prileren.android.tsport3.data.cache;

import java.util.List;

/**
 * A map that keeps a list of values under each key.
 */
public interface MultiValueMap<K, V> {

    /** Appends the values to the list kept under the key. */
    void add(K key, List<V> values);

    /** The values kept under the key, or null when there are none. */
    List<V> getValues(K key);

    /**
     * Drops the key and returns its list, or null when it had none.
     */
    List<V> remove(K key);

    void clear();
}
