/*
 * Wraps one row of a native query result, pairing each value with its column alias in a
 * case-insensitive map and converting on read: numbers through Number, text through toString, 0/1
 * flags to booleans and epoch milliseconds to dates. The getters return null for a missing alias
 * or a null column, except the defaulting forms and bool.
 */
package com.vmware.vcops.alerts.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the columns of one result row by alias, ignoring case. A missing alias reads as null.
 */
class TransformerHelper
{
    private final Map<String, Object> values = new HashMap<String, Object>();

    TransformerHelper(Object[] tuple, String[] aliases)
    {
        // Pairs stop at the shorter of the two arrays; if two aliases differ only in case, the
        // later column wins.
        for (int i = 0; i < tuple.length && i < aliases.length; i++)
        {
            // A fixed Locale.ENGLISH keeps keys the same whatever the default locale is; get
            // lower-cases its argument the same way, so the two always agree.
            values.put(aliases[i].toLowerCase(Locale.ENGLISH), tuple[i]);
        }
    }

    private Object get(String alias)
    {
        return values.get(alias.toLowerCase(Locale.ENGLISH));
    }

    Integer asInt(String alias)
    {
        Object v = get(alias);
        // Any Number is accepted and narrowed, so a BigDecimal 3.7 reads as 3; a value of another
        // type throws ClassCastException.
        return v == null ? null : Integer.valueOf(((Number) v).intValue());
    }

    Integer asInt(String alias, int defaultValue)
    {
        Integer v = asInt(alias);
        return v == null ? Integer.valueOf(defaultValue) : v;
    }

    String str(String alias)
    {
        Object v = get(alias);
        return v == null ? null : v.toString();
    }

    /** Like str, with "" for null. */
    String defaultStr(String alias)
    {
        String v = str(alias);
        return v == null ? "" : v;
    }

    Double dble(String alias)
    {
        Object v = get(alias);
        return v == null ? null : Double.valueOf(((Number) v).doubleValue());
    }

    Long lng(String alias)
    {
        Object v = get(alias);
        return v == null ? null : Long.valueOf(((Number) v).longValue());
    }

    /** A 0/1 column: true only for 1. */
    boolean bool(String alias)
    {
        Object v = get(alias);
        if (v instanceof Boolean)
        {
            return (Boolean) v;
        }
        // Null, or any number other than 1, such as 2, reads as false.
        return v != null && ((Number) v).intValue() == 1;
    }

    /** Epoch milliseconds as a Date. */
    Date dte(String alias)
    {
        Long v = lng(alias);
        return v == null ? null : new Date(v);
    }
}
