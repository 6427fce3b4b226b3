/*
 * Turns JSON text into MRGSMap trees by walking org.json objects recursively. Objects become
 * MRGSMaps, arrays become lists, JSON null becomes Java null, and all other values keep the type
 * org.json parsed them as.
 */
package ru.pelraro.mrgservice;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MRGSJson {
    // Null for text that is no JSON object; nested objects become MRGSMaps, arrays lists.
    @Nullable
    public static MRGSMap mapWithString(@Nullable String json) {
        try {
            return json == null ? null : toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject object) {
        MRGSMap map = new MRGSMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    /**
     * For example, {"a":[1,{"b":null}]} becomes a map in which a maps to a list holding 1 and a
     * map with b mapped to null.
     */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL is a marker object rather than null, so it is mapped to a real null
        // here.
        return value == JSONObject.NULL ? null : value;
    }

    private MRGSJson() {
    }
}
