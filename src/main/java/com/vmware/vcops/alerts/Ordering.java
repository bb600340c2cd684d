/*
 * Holds one sort key of an alert query; both fields are set once in the constructor and only read
 * afterwards.
 */
package com.vmware.vcops.alerts;

import java.io.Serializable;

/**
 * Sort key of an alert query: a field and its direction.
 */
public class Ordering implements Serializable {

   private static final long serialVersionUID = 2117254093117387519L;
   private final AlertField<?> field;
   /**
    * False means the field is sorted descending.
    */
   private final boolean inAscendingOrder;

   public Ordering(AlertField<?> field, boolean inAscendingOrder) {
      this.field = field;
      this.inAscendingOrder = inAscendingOrder;
   }

   public AlertField<?> getField() {
      return field;
   }

   public boolean isInAscendingOrder() {
      return inAscendingOrder;
   }
}
