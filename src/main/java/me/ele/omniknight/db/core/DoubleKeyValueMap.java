/*
 * Stores values in nested hash maps, one inner map per first key, found by both keys together.
 */
package me.ele.omniknight.db.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose values are found by two keys together.
 */
public class DoubleKeyValueMap<K1, K2, V> {

    private final Map<K1, Map<K2, V>> map = new HashMap<K1, Map<K2, V>>();

    public void put(K1 key1, K2 key2, V value) {
        // The inner map is created on the first put for a key1, so get never needs to create one.
        Map<K2, V> values = map.get(key1);
        if (values == null) {
            values = new HashMap<K2, V>();
            map.put(key1, values);
        }
        values.put(key2, value);
    }

    public V get(K1 key1, K2 key2) {
        Map<K2, V> values = map.get(key1);
        // The result is null both when the pair is absent and when null was stored for it.
        return values == null ? null : values.get(key2);
    }
}
