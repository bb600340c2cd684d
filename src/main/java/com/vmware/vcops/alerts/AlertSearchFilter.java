package com.vmware.vcops.alerts;

import java.io.Serializable;
import java.util.List;

/**
 * Value type for SEARCH_STR filters: the text searched for and the fields it is searched in.
 */
public class AlertSearchFilter implements Serializable {

   private static final long serialVersionUID = 3954152815240718457L;
   private final String queryString;
   private final List<AlertField<?>> fields;

   public AlertSearchFilter(String queryString, List<AlertField<?>> fields) {
      this.queryString = queryString;
      this.fields = fields;
   }

   public String getQueryString() {
      return this.queryString;
   }

   public List<AlertField<?>> getFields() {
      return this.fields;
   }

}
