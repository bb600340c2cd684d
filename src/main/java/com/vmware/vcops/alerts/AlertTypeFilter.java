package com.vmware.vcops.alerts;

import java.io.Serializable;

/**
 * Value type for ALERT_TYPE_SUBTYPE filters: an alert type and, optionally, the subtypes that
 * match it. Without subtypes the entry matches the type alone.
 */
public class AlertTypeFilter implements Serializable {

   private static final long serialVersionUID = -2383771245187931482L;
   private final int alertType;
   private final int[] alertSubTypes;

   public AlertTypeFilter(int alertType, int[] alertSubTypes) {
      this.alertType = alertType;
      this.alertSubTypes = alertSubTypes;
   }

   public int getAlertType() {
      return this.alertType;
   }

   public int[] getAlertSubTypes() {
      return this.alertSubTypes;
   }

}
