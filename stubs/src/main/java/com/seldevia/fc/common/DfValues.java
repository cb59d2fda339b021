/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.common;

/**
 * Conversion of values between the attribute data types, shared by the stand-in's classes.
 */
public final class DfValues {

    private DfValues() {
    }

    /**
     * @return the default value of a data type: false, 0, "", the null id, the null time, 0.0
     */
    public static Object defaultValue(int type) {
        switch (type) {
            case IDfValue.DF_BOOLEAN:
                return Boolean.FALSE;
            case IDfValue.DF_INTEGER:
                return Integer.valueOf(0);
            case IDfValue.DF_ID:
                return new DfId(DfId.NULL_ID);
            case IDfValue.DF_TIME:
                return new DfTime((java.util.Date) null);
            case IDfValue.DF_DOUBLE:
                return Double.valueOf(0);
            default:
                return "";
        }
    }

    /**
     * Converts a value to the Java form of a data type: Boolean, Integer, String, IDfId, DfTime or
     * Double. A DfValue is unwrapped first.
     *
     * @throws DfException when the value can't be converted
     */
    public static Object convert(Object value, int type) throws DfException {
        try {
            return convertUnchecked(value, type);
        } catch (RuntimeException e) {
            throw new DfException("Cannot convert '" + value + "' to data type " + type + ": " + e.getMessage());
        }
    }

    static Object convertUnchecked(Object value, int type) {
        while (value instanceof DfValue) {
            value = ((DfValue) value).getObject();
        }
        if (value == null) {
            return defaultValue(type);
        }
        String tText = value.toString();
        switch (type) {
            case IDfValue.DF_BOOLEAN:
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return Boolean.valueOf(((Number) value).intValue() != 0);
                }
                if (tText.equalsIgnoreCase("true") || tText.equalsIgnoreCase("T") || tText.equals("1")) {
                    return Boolean.TRUE;
                }
                if (tText.equalsIgnoreCase("false") || tText.equalsIgnoreCase("F") || tText.equals("0")) {
                    return Boolean.FALSE;
                }
                throw new IllegalArgumentException("not a boolean");
            case IDfValue.DF_INTEGER:
                if (value instanceof Number) {
                    return Integer.valueOf(((Number) value).intValue());
                }
                if (value instanceof Boolean) {
                    return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
                }
                return Integer.valueOf(tText.trim());
            case IDfValue.DF_ID:
                if (value instanceof IDfId) {
                    return value;
                }
                if (!tText.matches("[0-9a-fA-F]{16}")) {
                    throw new IllegalArgumentException("not an id");
                }
                return new DfId(tText);
            case IDfValue.DF_TIME:
                if (value instanceof DfTime) {
                    return value;
                }
                return new DfTime(tText);
            case IDfValue.DF_DOUBLE:
                if (value instanceof Number) {
                    return Double.valueOf(((Number) value).doubleValue());
                }
                return Double.valueOf(tText.trim());
            default:
                return tText;
        }
    }
}
