/*
 * HashMap with lookups for nested SDK data: a get with a default value, and a walk along a path of
 * keys.
 */
package ru.pelraro.mrgservice;

import java.util.HashMap;

/**
 * A map of the SDK's JSON-like data: nested objects are MRGSMaps themselves.
 */
public class MRGSMap extends HashMap<Object, Object> {
    public Object get(Object key, Object defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    public Object valueForKey(Object key) {
        return get(key);
    }

    /**
     * Walks one key per level: getFromPath("a", "b") on {a={b=1}} gives 1. It gives null as soon
     * as a level is not an MRGSMap, and the map itself when no keys are passed.
     */
    public Object getFromPath(Object... keys) {
        Object value = this;
        for (Object key : keys) {
            if (!(value instanceof MRGSMap)) {
                return null;
            }
            value = ((MRGSMap) value).get(key);
        }
        return value;
    }
}
