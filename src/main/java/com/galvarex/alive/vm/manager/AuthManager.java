package com.galvarex.alive.vm.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidUserException;

/**
 * The user signed in on the calling thread and what that user may see. An administrator sees
 * every resource; another user sees the resources of a VC server whose objects are in the
 * inventory of the user's own connection to that VC, and the resources that belong to no VC.
 */
public class AuthManager {
	private static final Logger logger = Logger.getLogger(AuthManager.class);
	private static final String VC_OBJECT_ID = "VMEntityObjectID";
	private static final String VC_ID = "VMEntityVCID";

	private final ThreadLocal<UserStruct> currentUser = new ThreadLocal<UserStruct>();
	private final ConnectionManager connectionManager;

	public AuthManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/** Signs the account in on the calling thread; null signs the thread's user out. */
	public void setUser(UserAccount account) {
		if (account == null) {
			currentUser.remove();
		} else {
			currentUser.set(new UserStruct(account));
		}
	}

	/** The user signed in on the calling thread; a disabled or locked account has no permission at all. */
	public UserStruct getUser() throws InvalidUserException, InsufficientPermissionException {
		UserStruct user = currentUser.get();
		if (user == null) {
			throw new InvalidUserException("No user is signed in");
		}
		UserAccount account = user.getUserAccount();
		if (Boolean.FALSE.equals(account.getIsEnabled()) || Boolean.TRUE.equals(account.getIsLocked())) {
			throw new InsufficientPermissionException();
		}
		return user;
	}

	public boolean getPermissions(Integer resourceId) throws InvalidUserException, InsufficientPermissionException {
		return getPermissions(Collections.singleton(resourceId)).contains(resourceId);
	}

	/** The ids among the given ones that the signed-in user may see. */
	public Set<Integer> getPermissions(Set<Integer> resourceIds) throws InvalidUserException, InsufficientPermissionException {
		UserStruct user = getUser();
		Set<Integer> permitted = new HashSet<Integer>(resourceIds);
		if (user.hasAdminPrivileges() || resourceIds.isEmpty()) {
			return permitted;
		}
		Map<Integer, String[]> vcObjects = loadVcObjects(resourceIds);
		Map<String, Set<String>> inventories = new HashMap<String, Set<String>>();
		for (VcConnectionIntf vc : connectionManager.getVcByUser(user.getUserAccount().getUserName())) {
			try {
				inventories.put(vc.getVcUUID(), vc.getInventory());
			} catch (VcException e) {
				logger.error("Inventory of VC " + vc.getVcURL() + " not read: " + e.getMessage());
			}
		}
		for (Map.Entry<Integer, String[]> e : vcObjects.entrySet()) {
			String vcId = e.getValue()[0];
			String objectId = e.getValue()[1];
			boolean visible = false;
			for (Map.Entry<String, Set<String>> inventory : inventories.entrySet()) {
				visible |= (vcId == null || vcId.equals(inventory.getKey())) && inventory.getValue().contains(objectId);
			}
			if (!visible) {
				permitted.remove(e.getKey());
			}
		}
		return permitted;
	}

	/** For each resource that is a VC object: its VC's instance UUID (or null) and its object id. */
	private Map<Integer, String[]> loadVcObjects(final Set<Integer> resourceIds) throws InsufficientPermissionException {
		try {
			return DBUtils.executeReadOnlyAction(new Action<Map<Integer, String[]>>() {
				public Map<Integer, String[]> execute(CommonBaseDAO dao) throws Exception {
					StringBuilder sql = new StringBuilder("select ri.RESOURCE_ID, rki.RKIDENT_KEY, ri.STRINGVAL from RESOURCEIDENTIFIER ri"
							+ " inner join RESOURCEKINDIDENT rki on ri.RKIDENT_ID = rki.RKIDENT_ID where rki.RKIDENT_KEY in (?, ?) and ri.RESOURCE_ID in (");
					List<Integer> ids = new ArrayList<Integer>(resourceIds);
					for (int i = 0; i < ids.size(); i++) {
						sql.append(i == 0 ? "?" : ", ?");
					}
					SQLQuery query = dao.getHbSession().createSQLQuery(sql.append(")").toString());
					query.setParameter(0, VC_ID);
					query.setParameter(1, VC_OBJECT_ID);
					for (int i = 0; i < ids.size(); i++) {
						query.setParameter(i + 2, ids.get(i));
					}
					Map<Integer, String[]> found = new HashMap<Integer, String[]>();
					for (Object row : query.list()) {
						Object[] r = (Object[]) row;
						Integer id = ((Number) r[0]).intValue();
						String[] vcObject = found.containsKey(id) ? found.get(id) : new String[2];
						vcObject[VC_ID.equals(r[1]) ? 0 : 1] = (String) r[2];
						found.put(id, vcObject);
					}
					for (Integer id : new ArrayList<Integer>(found.keySet())) {
						if (found.get(id)[1] == null) {
							found.remove(id);
						}
					}
					return found;
				}
			});
		} catch (Exception e) {
			logger.error("Cannot read the VC objects of resources: " + e.getMessage(), e);
			throw new InsufficientPermissionException();
		}
	}
}
