package com.galvarex.alive.vm.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.vm.manager.LicenseConstants.LicenseState;

/**
 * The program's licences, as the registered VC servers (their admin connections) report them for
 * the program's licence entity. Licensing is always enforced; a VC whose licence cannot be read
 * counts as unlicensed.
 */
public class LicenseManager {
	private static final Logger logger = Logger.getLogger(LicenseManager.class);

	private final ConnectionManager connectionManager;
	private final String entityId;

	/**
	 * @param entityId the id under which the program is registered with the licence assignment
	 *                 manager of each VC
	 */
	public LicenseManager(ConnectionManager connectionManager, String entityId) {
		this.connectionManager = connectionManager;
		this.entityId = entityId;
	}

	/**
	 * Reports to each VC the number of its VMs in use (the map is keyed by VC instance UUID; a VC
	 * missing from it reports 0). Every VC is tried; the first refusal is thrown afterwards.
	 */
	public void reportVMUsage(Map<String, Integer> vmCountByVc) throws VcException {
		VcException refused = null;
		for (VcConnectionIntf vc : connectionManager.getAdminVcConn()) {
			try {
				Integer count = vmCountByVc.get(vc.getVcUUID());
				vc.reportVMUsage(entityId, count == null ? 0 : count);
			} catch (VcException e) {
				logger.error("VM usage not reported to VC " + vc.getVcURL() + ": " + e.getMessage());
				if (refused == null) {
					refused = e;
				}
			}
		}
		if (refused != null) {
			throw refused;
		}
	}

	public boolean isLicenseEnforced() {
		return true;
	}

	/** The licence state per VC URL. */
	public Map<String, LicenseState> getLicenseState() {
		Map<String, LicenseState> states = new LinkedHashMap<String, LicenseState>();
		for (VcConnectionIntf vc : connectionManager.getAdminVcConn()) {
			states.put(vc.getVcURL(), getLicenseState(vc));
		}
		return states;
	}

	private LicenseState getLicenseState(VcConnectionIntf vc) {
		try {
			return vc.getLicenseState(entityId);
		} catch (VcException e) {
			logger.error("Licence state of VC " + vc.getVcURL() + " not read, taken as unlicensed: " + e.getMessage());
			return LicenseState.Unlicensed;
		}
	}

	private List<String> getVcUrls(LicenseState state) {
		List<String> urls = new ArrayList<String>();
		for (VcConnectionIntf vc : connectionManager.getAdminVcConn()) {
			if (getLicenseState(vc) == state) {
				urls.add(vc.getVcURL());
			}
		}
		return urls;
	}

	public List<String> getLicensed() {
		return getVcUrls(LicenseState.Licensed);
	}

	public List<String> getExpired() {
		return getVcUrls(LicenseState.Expired);
	}

	public List<String> getOverUsed() {
		return getVcUrls(LicenseState.Overlicensed);
	}

	public List<VcConnectionIntf> getUnlicensed() {
		List<VcConnectionIntf> unlicensed = new ArrayList<VcConnectionIntf>();
		for (VcConnectionIntf vc : connectionManager.getAdminVcConn()) {
			if (getLicenseState(vc) == LicenseState.Unlicensed) {
				unlicensed.add(vc);
			}
		}
		return unlicensed;
	}
}
