package com.vmware.vcops.alerts;

import java.io.Serializable;

/**
 * Page of a query. Page numbers are zero-based, so page n starts at row n * perPageLimit. A null
 * limit means no limit; a null page number means the first page.
 */
public class Pagination implements Serializable {

   private static final long serialVersionUID = -6290343361829570521L;
   private final Integer pageNumber;
   private final Integer perPageLimit;

   public Pagination(Integer pageNumber, Integer perPageLimit) {
      this.pageNumber = pageNumber;
      this.perPageLimit = perPageLimit;
   }

   public Integer getPageNumber() {
      return pageNumber;
   }

   public Integer getPerPageLimit() {
      return perPageLimit;
   }
}
