/*
 * Reads pages and counts of user accounts and deletes an account with the rows that depend on it.
 * The page query and the count query both get their where clause from where, which adds its bind
 * values to the list the caller passes in. This keeps the query text and the parameter order in
 * step. The page query then adds a sort column and direction taken from fixed choices.
 */
package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.UserAccount;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class UserAccountDAO extends BaseDAO {

	/**
	 * Only these property names reach the order by clause. Any other value, null included, falls
	 * back to userName, so the requested sort name is never pasted into the query.
	 */
	private static final String[] SORT_COLUMNS = { "userName", "firstName", "lastName", "description", "isEnabled", "isLocked" };

	public UserAccountDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * A page of the user accounts, of the user group when one is given, sorted by the named
	 * property (user name when unknown).
	 */
	@SuppressWarnings("unchecked")
	public List<UserAccount> getUserAccounts(Integer groupId, int start, int limit, String sortColumnName, String sortColumnDir,
			boolean skipSuperAdmin) {
		String sort = "userName";
		for (String column : SORT_COLUMNS) {
			if (column.equals(sortColumnName)) {
				sort = column;
			}
		}
		// Any value but "desc" (in any case), null included, sorts ascending.
		String dir = "desc".equalsIgnoreCase(sortColumnDir) ? "desc" : "asc";
		List<Object> params = new ArrayList<Object>();
		Query query = createQuery("select a from UserAccount a" + where(groupId, skipSuperAdmin, params) + " order by a." + sort + " " + dir,
				params.toArray());
		query.setFirstResult(start);
		// A limit of zero or less leaves the page open-ended: start 20 with limit 0 returns every
		// account from the 21st on.
		if (limit > 0) {
			query.setMaxResults(limit);
		}
		return query.list();
	}

	public Integer getUserAccountsCount(Integer groupId, boolean skipSuperAdmin) {
		List<Object> params = new ArrayList<Object>();
		Number count = (Number) executeSingle("select count(a) from UserAccount a" + where(groupId, skipSuperAdmin, params), params.toArray());
		return count.intValue();
	}

	private String where(Integer groupId, boolean skipSuperAdmin, List<Object> params) {
		// The "1 = 1" lets each optional filter begin with "and", whatever filters apply.
		StringBuilder where = new StringBuilder(" where 1 = 1");
		if (skipSuperAdmin) {
			where.append(" and (a.isSuperAdmin is null or a.isSuperAdmin = ?)");
			params.add(Boolean.FALSE);
		}
		if (groupId != null) {
			// Member ids go into the query text as literals, so each call runs this lookup again.
			// The leading -1 keeps an empty group valid SQL: "in (-1)" instead of "in ()".
			List<Integer> ids = getQueryListResults(Integer.class, createSQLQuery("select USERID from USERGROUPMEMBER where GROUP_ID = ?", groupId));
			where.append(" and a.userId in (-1");
			for (Integer id : ids) {
				where.append(",").append(id.intValue());
			}
			where.append(")");
		}
		return where.toString();
	}

	/** Deletes the account with its UI states, settings and group memberships. */
	public void removeUserAccount(UserAccount userAccount) {
		// Rows that point at the account are removed first, and the account itself is deleted
		// last.
		for (String entity : new String[] { "Uistate", "UserAccountSetting" }) {
			for (Object o : execute("select a from " + entity + " a where a.userAccount = ?", new Object[] { userAccount })) {
				delete(o);
			}
		}
		createSQLQuery("delete from USERGROUPMEMBER where USERID = ?", userAccount.getUserId()).executeUpdate();
		delete(userAccount);
	}

	/** True when no account other than the one with userId has the user name. */
	public boolean isUniqueUserName(String userName, String userId) {
		// A null or empty userId becomes -1, so the name is checked against every account. A
		// non-numeric id makes Integer.valueOf throw NumberFormatException.
		Integer id = userId == null || userId.isEmpty() ? Integer.valueOf(-1) : Integer.valueOf(userId);
		Number count = (Number) executeSingle("select count(a) from UserAccount a where a.userName = ? and a.userId <> ?",
				new Object[] { userName, id });
		return count.intValue() == 0;
	}
}
