/*
 * Checks AuthManager's signed-in user and its filtering of resource ids by a user's VC inventory.
 * open fills RESOURCEIDENTIFIER once. The permission test then seeds the VC server, registers an
 * admin connection and an operator session, and expects getPermissions to keep only some of the
 * ids.
 */
package com.galvarex.alive.vm.manager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.VoidAction;
import com.galvarex.alive.vm.manager.exception.InvalidUserException;

public class AuthManagerTest {

	/** Resource 101 is vm-10 and 102 is vm-99 of the seeded VC; 103 belongs to no VC. */
	@BeforeClass
	public static void open() throws Exception {
		DBUtilsTest.openTestDatabase("auth");
		DBUtils.executeVoid(new VoidAction() {
			public void executeVoid(CommonBaseDAO dao) throws Exception {
				// The kind id is looked up by its key, so the rows follow whatever ids the test
				// database assigns. %d is the resource id, the first %s the stored value and the
				// second the identifier key.
				String insert = "insert into RESOURCEIDENTIFIER (RESOURCE_ID, RKIDENT_ID, STRINGVAL) select %d, RKIDENT_ID, '%s' from RESOURCEKINDIDENT where RKIDENT_KEY = '%s'";
				dao.getHbSession().createSQLQuery(String.format(insert, 101, "vm-10", "VMEntityObjectID")).executeUpdate();
				dao.getHbSession().createSQLQuery(String.format(insert, 101, "11111111-2222-3333-4444-555555555555", "VMEntityVCID")).executeUpdate();
				dao.getHbSession().createSQLQuery(String.format(insert, 102, "vm-99", "VMEntityObjectID")).executeUpdate();
			}
		});
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test(expected = InvalidUserException.class)
	public void nobodySignedIn() throws Exception {
		// A new AuthManager has no user until setUser, so getUser throws.
		new AuthManager(new ConnectionManagerImpl()).getUser();
	}

	@Test
	public void userSeesTheResourcesOfItsVcInventory() throws Exception {
		VcStubSeed.seed();
		ConnectionManagerImpl connections = new ConnectionManagerImpl();
		connections.createVc("127.0.0.1", "administrator", "secret");
		connections.addVcForUser("operator", VcStubSeed.connect("operator", "op").getSessionId());
		AuthManager auth = new AuthManager(connections);
		UserAccount account = new UserAccount();
		account.setUserName("operator");
		auth.setUser(account);
		// Of 101, 102 and 103, only 102 is dropped. 101's vm-10 is in the inventory
		// VcConnectionTest expects (datacenter-2, host-9, vm-10), and 103 has no identifiers at
		// all.
		assertEquals(new HashSet<Integer>(Arrays.asList(101, 103)), auth.getPermissions(new HashSet<Integer>(Arrays.asList(101, 102, 103))));
	}
}
