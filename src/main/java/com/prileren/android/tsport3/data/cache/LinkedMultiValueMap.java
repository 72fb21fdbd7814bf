/*
 * Keeps a growing list of values under each key, in the order the keys were first added.
 */
package com.prileren.android.tsport3.data.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MultiValueMap backed by a LinkedHashMap, so keys keep their insertion order.
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    /**
     * The first add for a key creates its list, even when values is empty; later adds append. A
     * null values list throws.
     */
    @Override
    public void add(K key, List<V> values) {
        List<V> list = mSource.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mSource.put(key, list);
        }
        list.addAll(values);
    }

    /**
     * Returns the stored list itself, so the caller's changes show in the map; null for an unknown
     * key.
     */
    @Override
    public List<V> getValues(K key) {
        return mSource.get(key);
    }

    @Override
    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    @Override
    public void clear() {
        mSource.clear();
    }
}
