/*
 * Key-value store of any objects whose methods all lock this object, so puts, gets and clear from
 * several threads never interleave.
 */
package com.cyvera.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义数据容器，按 key 存取任意对象。
 */
public class DataContainer {
    private final Map<String, Object> data = new HashMap<>();

    public synchronized <T> void putData(String key, T value) {
        data.put(key, value);
    }

    /**
     * Gives defValue when the key is absent or was stored with a null value.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getData(String key, T defValue) {
        Object value = data.get(key);
        // The cast is unchecked, so a value of the wrong type fails only where the caller assigns
        // it, with a ClassCastException.
        return value == null ? defValue : (T) value;
    }

    public synchronized void clear() {
        data.clear();
    }
}
