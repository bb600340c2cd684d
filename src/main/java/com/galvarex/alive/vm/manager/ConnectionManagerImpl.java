package com.galvarex.alive.vm.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.security.Classified;
import com.galvarex.alive.util.MiscUtils;
import com.vmware.vim.binding.vim.fault.InvalidLogin;

/**
 * Creates, keeps and hands out VC connections: one admin connection per registered VC server
 * (signed in with its admin account), the connections of each user (by e-mail) and of each VC
 * session (by session id), each keyed by the VC address. Admin connections are logged out when
 * dropped; user and session connections belong to the user's own VC session and are only
 * forgotten.
 */
public class ConnectionManagerImpl implements ConnectionManager {
	private static final Logger logger = Logger.getLogger(ConnectionManagerImpl.class);

	private final Map<String, VcConnectionIntf> adminConnections = new LinkedHashMap<String, VcConnectionIntf>();
	private final Map<String, Map<String, VcConnectionIntf>> userConnections = new HashMap<String, Map<String, VcConnectionIntf>>();
	private final Map<String, Map<String, VcConnectionIntf>> sessionConnections = new HashMap<String, Map<String, VcConnectionIntf>>();

	@Override
	public synchronized List<VcConnectionIntf> getAdminVcConn() {
		return new ArrayList<VcConnectionIntf>(adminConnections.values());
	}

	@Override
	public synchronized List<Set<String>> getLinkedVCs() {
		List<Set<String>> linked = new ArrayList<Set<String>>();
		for (VcConnectionIntf vc : adminConnections.values()) {
			linked.add(vc.getLinkedVCUrls());
		}
		return linked;
	}

	@Override
	public Set<String> getLinkedVCs(String url, String username, @Classified String password) {
		VcConnection vc = new VcConnection();
		try {
			vc.init(MiscUtils.canonizeVcUrl(url), username, password);
			return vc.getLinkedVCUrls();
		} catch (Exception e) {
			logger.error("Cannot read the linked VCs of " + url + ": " + e.getMessage(), e);
			return Collections.emptySet();
		} finally {
			vc.logout();
		}
	}

	/** The admin connection of a registered VC, reconnected when its session has ended. */
	@Override
	public synchronized VcConnectionIntf getAdminVcConn(String vcIP) throws VcException {
		VcConnectionIntf vc = adminConnections.get(vcIP);
		if (vc == null) {
			throw new VcException("VC " + vcIP + " is not registered");
		}
		if (!vc.vcConnectionStatus()) {
			try {
				vc.reconnect();
			} catch (VcException e) {
				throw e;
			} catch (Exception e) {
				throw new VcException("Cannot reconnect to VC " + vcIP, e);
			}
		}
		return vc;
	}

	@Override
	public synchronized List<VcConnectionIntf> getVcFromSessionId(String sessionId) {
		Map<String, VcConnectionIntf> connections = sessionConnections.get(sessionId);
		return connections == null ? new ArrayList<VcConnectionIntf>() : new ArrayList<VcConnectionIntf>(connections.values());
	}

	/**
	 * The session's connection to the given VC; for a VC the session has no connection to yet (a
	 * linked VC), one signed in with a ticket acquired through the session.
	 */
	@Override
	public synchronized VcConnectionIntf getVcFromSessionId(String sessionId, String vcIP) throws VcException {
		Map<String, VcConnectionIntf> connections = sessionConnections.get(sessionId);
		if (connections == null || connections.isEmpty()) {
			throw new VcException("No VC connection for the session");
		}
		VcConnectionIntf vc = connections.get(vcIP);
		if (vc == null) {
			String url = MiscUtils.canonizeVcUrl(vcIP);
			String ticket = connections.values().iterator().next().acquireSessionTicket(url);
			if (ticket == null) {
				throw new VcException("No session ticket for VC " + vcIP);
			}
			VcConnection linked = new VcConnection();
			try {
				linked.init(url, ticket);
			} catch (VcException e) {
				throw e;
			} catch (Exception e) {
				throw new VcException("Cannot connect to VC " + vcIP, e);
			}
			connections.put(vcIP, linked);
			vc = linked;
		}
		return vc;
	}

	@Override
	public synchronized VcConnectionIntf getVcByUser(String email, String vcIP) {
		Map<String, VcConnectionIntf> connections = userConnections.get(email);
		return connections == null ? null : connections.get(vcIP);
	}

	@Override
	public synchronized List<VcConnectionIntf> getVcByUser(String email) {
		Map<String, VcConnectionIntf> connections = userConnections.get(email);
		return connections == null ? new ArrayList<VcConnectionIntf>() : new ArrayList<VcConnectionIntf>(connections.values());
	}

	/**
	 * Attaches the user's VC session to each registered VC that accepts it; the connections made
	 * are kept for the user and for the session, and returned.
	 */
	@Override
	public synchronized List<VcConnectionIntf> addVcForUser(String email, @Classified String sessionKey) {
		List<VcConnectionIntf> added = new ArrayList<VcConnectionIntf>();
		for (String vcIP : adminConnections.keySet()) {
			VcConnection vc = new VcConnection();
			try {
				vc.init(MiscUtils.canonizeVcUrl(vcIP), sessionKey);
			} catch (Exception e) {
				logger.debug("VC " + vcIP + " does not accept the session of " + email + ": " + e.getMessage());
				continue;
			}
			put(userConnections, email, vcIP, vc);
			put(sessionConnections, sessionKey, vcIP, vc);
			added.add(vc);
		}
		return added;
	}

	private static void put(Map<String, Map<String, VcConnectionIntf>> map, String key, String vcIP, VcConnectionIntf vc) {
		Map<String, VcConnectionIntf> connections = map.get(key);
		if (connections == null) {
			connections = new LinkedHashMap<String, VcConnectionIntf>();
			map.put(key, connections);
		}
		connections.put(vcIP, vc);
	}

	/** Signs in to a VC with its admin account; the connection replaces (and logs out) that VC's previous one. */
	@Override
	public VcConnectionIntf createVc(String vcIP, String username, @Classified String password) throws VcException, InvalidLogin {
		VcConnection vc = new VcConnection();
		try {
			vc.init(MiscUtils.canonizeVcUrl(vcIP), username, password);
		} catch (VcException e) {
			throw e;
		} catch (InvalidLogin e) {
			throw e;
		} catch (Exception e) {
			throw new VcException("Cannot sign in to VC " + vcIP, e);
		}
		VcConnectionIntf previous;
		synchronized (this) {
			previous = adminConnections.put(vcIP, vc);
		}
		if (previous != null) {
			previous.logout();
		}
		return vc;
	}

	/** Drops every connection to the given VCs. */
	@Override
	public synchronized void removeVcConnections(String[] containersToRemove) {
		for (String vcIP : containersToRemove) {
			VcConnectionIntf vc = adminConnections.remove(vcIP);
			if (vc != null) {
				vc.logout();
			}
			for (Map<String, VcConnectionIntf> connections : userConnections.values()) {
				connections.remove(vcIP);
			}
			for (Map<String, VcConnectionIntf> connections : sessionConnections.values()) {
				connections.remove(vcIP);
			}
		}
	}

	/** Drops every admin connection; true when there was any. */
	@Override
	public synchronized boolean removeAllVCConnections() {
		boolean any = !adminConnections.isEmpty();
		removeVcConnections(adminConnections.keySet().toArray(new String[adminConnections.size()]));
		return any;
	}

	/** Drops every connection: admin, user and session ones. */
	@Override
	public synchronized void reset() {
		removeAllVCConnections();
		userConnections.clear();
		sessionConnections.clear();
	}
}
