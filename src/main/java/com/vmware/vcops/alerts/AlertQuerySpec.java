package com.vmware.vcops.alerts;

import java.io.Serializable;
import java.util.List;

/**
 * What an alert query asks for: the filters, all of which must hold, and its ordering and page.
 */
public interface AlertQuerySpec extends Paginable, Orderable, Serializable {

   List<AlertFilter<?>> getFilters();
}
