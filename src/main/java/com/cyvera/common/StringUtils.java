/*
 * Static string helpers. string2Num parses into the boxed type of its default value, string2Type
 * chooses that default from a primitive type name, and three precompiled patterns back the checks.
 */
package com.cyvera.common;

import java.util.regex.Pattern;

/**
 * 字符串转换与校验。
 */
public final class StringUtils {
    /**
     * An optional minus then digits only: "-12" matches, "+12", "1.5" and "" do not. isNumeric
     * does not trim, unlike the phone checks.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");
    /** Any 11-digit number starting with 1. */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** Mainland mobile numbers: 1, then 3-9, then 9 digits. */
    private static final Pattern CHINA_PHONE = Pattern.compile("1[3-9]\\d{9}");

    private StringUtils() {
    }

    /**
     * Parses str as the type of def (Integer, Long, Float, Double, Short or Byte). A null, blank
     * or unparsable str gives def, e.g. string2Num("12", 0) is 12 and string2Num("x", 0f) is 0f.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T string2Num(String str, T def) {
        if (str == null || def == null) {
            return def;
        }
        String s = str.trim();
        try {
            // The first matching branch decides the type, so def's runtime class picks the parser.
            // A value out of range, such as "300" with a Byte default, throws
            // NumberFormatException and gives def.
            if (def instanceof Integer) return (T) Integer.valueOf(s);
            if (def instanceof Long) return (T) Long.valueOf(s);
            if (def instanceof Float) return (T) Float.valueOf(s);
            if (def instanceof Double) return (T) Double.valueOf(s);
            if (def instanceof Short) return (T) Short.valueOf(s);
            if (def instanceof Byte) return (T) Byte.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
        // Other Number types, such as BigDecimal, match no branch and always get def back.
        return def;
    }

    /**
     * Boxes str as the named primitive type ("int", "long", "float", "double", "short", "byte",
     * "boolean" or "char"); an unparsable number gives that type's zero. Any other type name
     * gives str itself.
     */
    public static Object string2Type(String str, String primitiveTypeName) {
        // A null type name throws NullPointerException from the string switch.
        switch (primitiveTypeName) {
            case "int":
                return string2Num(str, 0);
            case "long":
                return string2Num(str, 0L);
            case "float":
                return string2Num(str, 0f);
            case "double":
                return string2Num(str, 0d);
            case "short":
                return string2Num(str, (short) 0);
            case "byte":
                return string2Num(str, (byte) 0);
            case "boolean":
                // Only "true", in any case, gives TRUE; null and any other text give FALSE.
                return Boolean.valueOf(str);
            case "char":
                return str == null || str.isEmpty() ? Character.valueOf('\0') : Character.valueOf(str.charAt(0));
            default:
                return str;
        }
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    /**
     * "12000000000" passes isPhone but not isChinaPhone, whose second digit must be 3 to 9.
     */
    public static boolean isChinaPhone(String str) {
        return str != null && CHINA_PHONE.matcher(str.trim()).matches();
    }
}
