/*
 * Carries resource kind ids and resource kind types as the single value of the
 * RESOURCE_KIND_AND_TYPE alert field; both arrays are stored and returned by reference, not
 * copied.
 */
package com.vmware.vcops.alerts;

import java.io.Serializable;

public class ResourceKindTypeFilter implements Serializable {

   private static final long serialVersionUID = 828870304687614158L;
   private final int[] resourceKindIds;
   private final int[] resourceKindTypes;

   public ResourceKindTypeFilter(int[] resourceKindIds, int[] resourceKindTypes) {
      this.resourceKindIds = resourceKindIds;
      this.resourceKindTypes = resourceKindTypes;
   }

   public int[] getResourceKindIds() {
      return this.resourceKindIds;
   }

   public int[] getResourceKindTypes() {
      return this.resourceKindTypes;
   }

}
