package com.vmware.vcops.alerts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One condition of an alert query: a field, the operator and the values compared with it. The
 * values are copied into a list of this filter's own.
 */
public class AlertFilter<T> implements Serializable {

   private static final long serialVersionUID = 4913025770834178392L;
   private final AlertField<T> field;
   private final CompareOperator comparisonOperator;
   private final List<T> values;

   public AlertFilter(AlertField<T> field, CompareOperator comparisonOperator, List<T> values) {
      this.field = field;
      this.comparisonOperator = comparisonOperator;
      this.values = values == null ? null : new ArrayList<T>(values);
   }

   public AlertField<T> getField() {
      return field;
   }

   public CompareOperator getComparisonOperator() {
      return comparisonOperator;
   }

   public List<T> getValues() {
      return values;
   }

   @Override
   public String toString() {
      return "AlertFilter [field=" + field.getFieldName() + ", operator=" + comparisonOperator + ", values=" + values + "]";
   }
}
