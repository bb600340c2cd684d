package com.vmware.vcops.alerts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multimap helpers. Keys keep the order they were first added in, and each list the order of its
 * values.
 */
public final class AlertUtils {

   private AlertUtils() {
   }

   public static <K, V> Map<K, List<V>> newMultiMap() {
      return new LinkedHashMap<K, List<V>>();
   }

   public static <K, V> void addValue(Map<K, List<V>> map, K key, V value) {
      List<V> values = map.get(key);
      if (values == null) {
         values = new ArrayList<V>();
         map.put(key, values);
      }
      values.add(value);
   }
}
