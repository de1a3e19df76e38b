/*
 * String-to-string configuration store whose typed getters parse the stored text each time they
 * are called. Subclasses only add key names and wrap a map that was read elsewhere.
 */
package com.cyvera.game.sdk;

import java.util.HashMap;
import java.util.Map;

/** sdk运行参数 */
public abstract class YJSDKConfigInfo {

    protected Map<String, String> configs;

    public YJSDKConfigInfo() {
        this.configs = new HashMap<>();
    }

    /**
     * Copies entries through put, so a subclass that overrides put also sees constructor data. A
     * null map gives an empty config.
     */
    public YJSDKConfigInfo(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    /**
     * 是否包含关键字
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * 获取String
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return configs.containsKey(key) ? configs.get(key) : null;
    }

    /**
     * 获取Int
     *
     * @param key
     * @return
     */
    public Integer getInt(String key) {
        String value = getString(key);
        // Parse errors are not caught: a stored "12a" throws NumberFormatException. The same holds
        // for the Float, Double, Long, Short and Byte getters.
        return value == null ? null : Integer.parseInt(value);
    }

    /**
     * 获取Float
     *
     * @param key
     * @return
     */
    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    /**
     * 获取Double
     *
     * @param key
     * @return
     */
    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    /**
     * 获取Long
     *
     * @param key
     * @return
     */
    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    /**
     * 获取Boolean
     *
     * @param key
     * @return
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Never throws. Only "true" in any letter case gives true, so "yes" or "1" gives false.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    /**
     * 获取Short
     *
     * @param key
     * @return
     */
    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    /**
     * 获取Byte
     *
     * @param key
     * @return
     */
    public Byte getByte(String key) {
        String value = getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    /**
     * 按默认值的类型获取配置，不存在时返回默认值
     *
     * @param key
     * @param defaultVal
     * @return
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(String key, T defaultVal) {
        // The runtime type of defaultVal picks the parser. With "n"="5", get("n", 0) returns
        // Integer 5 and get("n", 0L) returns Long 5. A default of any other type, such as Short or
        // null, returns the default even when the key is present.
        if (contains(key)) {
            String value = configs.get(key);
            if (defaultVal instanceof String) {
                return (T) value;
            } else if (defaultVal instanceof Integer) {
                return (T) Integer.valueOf(value);
            } else if (defaultVal instanceof Long) {
                return (T) Long.valueOf(value);
            } else if (defaultVal instanceof Float) {
                return (T) Float.valueOf(value);
            } else if (defaultVal instanceof Double) {
                return (T) Double.valueOf(value);
            } else if (defaultVal instanceof Boolean) {
                return (T) Boolean.valueOf(value);
            }
        }
        return defaultVal;
    }

    @Override
    public final String toString() {
        // Writes one key=value line per entry, in HashMap order.
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : configs.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(configs.get(key));
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }
}
