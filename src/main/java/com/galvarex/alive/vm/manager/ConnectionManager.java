/*
 * Contract for VC connections kept for admins, for web sessions and for individual users.
 * Connections are looked up by VC IP, by session ID or by user email. Other methods create a
 * connection from credentials, list linked VCs, and remove some or all connections. Parameters
 * carrying passwords or session keys are annotated Classified.
 */
package com.galvarex.alive.vm.manager;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.security.Classified;
import com.vmware.vim.binding.vim.fault.InvalidLogin;

import java.util.List;
import java.util.Set;

public interface ConnectionManager {
	public List<VcConnectionIntf> getAdminVcConn();

	/**
	 * The no-argument form returns one set per group of linked VCs; the three-argument form
	 * returns the set for the VC reached with the given credentials.
	 */
	public List<Set<String>> getLinkedVCs();

	public Set<String> getLinkedVCs(String url,
			String username, @Classified String password);

	public VcConnectionIntf getAdminVcConn(String vcIP) throws VcException;

	public List<VcConnectionIntf> getVcFromSessionId(String sessionId);

	public VcConnectionIntf getVcFromSessionId(String sessionId, String vcIP) throws VcException;

	public VcConnectionIntf getVcByUser(String email, String vcIP);

	public List<VcConnectionIntf> getVcByUser(String email);

	public List<VcConnectionIntf> addVcForUser(String email,
			@Classified String sessionKey);

	/**
	 * Declares InvalidLogin apart from VcException, so callers can tell rejected credentials from
	 * other VC failures.
	 */
	public VcConnectionIntf createVc(String vcIP, String username,
			@Classified String password) throws VcException, InvalidLogin;

	public void removeVcConnections(String[] containersToRemove);
	
	public boolean removeAllVCConnections();
	
	public void reset();

}
