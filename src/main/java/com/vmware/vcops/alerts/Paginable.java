package com.vmware.vcops.alerts;

/**
 * A query that may be cut into pages; a null pagination means all rows.
 */
public interface Paginable {

   Pagination getPagination();
}
