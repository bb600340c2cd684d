package com.vmware.vcops.alerts;

import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.vo.AffectedResource;
import com.vmware.vcops.alerts.vo.AlertConfigVO;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;

import java.rmi.Remote;
import java.util.Collection;
import java.util.List;

/**
 * Alert listing, alert detail and alert control states.
 */
public interface AlertManager extends Remote {

   List<AlertVO> getAlerts(AlertQuerySpec aqo) throws Exception;

   /** Number of alerts the spec's filters match, ignoring its page. */
   int getAlertsCount(AlertQuerySpec aqo) throws Exception;

   /** null when there is no such alert. */
   AlertConfigVO getAlertConfig(int alertId) throws Exception;

   List<AffectedResource> getAffectedResourcesWithRootCauses(int alertId, boolean isA2ASmartKPIPredictionAlert) throws Exception;

   List<ResourceInfo> getRelatedResourcesHealths(int alertId, boolean includeChildren) throws Exception;

   /** Returns the number of alerts changed. */
   int updateAlertControlStates(Collection<Integer> alertIds, CommonConstants.AlertStateEnum alertState,
         UserAccount userAccount, int t) throws Exception;

   /** As the four-argument form, for the current user. */
   int updateAlertControlStates(Collection<Integer> alertIds, CommonConstants.AlertStateEnum alertState, int t)
         throws Exception;
}
