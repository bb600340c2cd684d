package com.vmware.vcops.alerts;

/**
 * A query that may be ordered; the orderings apply in iteration order, null means unordered.
 */
public interface Orderable {

   Iterable<Ordering> getFieldOrderings();
}
