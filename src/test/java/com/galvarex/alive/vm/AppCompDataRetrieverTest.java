/*
 * Tests AppCompDataRetriever against rows the fixture writes into its own H2 database named
 * appcomp. read runs one Retrieval inside a read-only DBUtils action and builds the retriever on
 * that action's session, so every query runs on the fixture rows.
 */
package com.galvarex.alive.vm;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.TestData;
import com.galvarex.alive.vm.VMAppInfo.AppCompEntityInfo;
import com.galvarex.alive.vm.VMAppInfo.EntityInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppCompDataRetrieverTest {

	private static final String RES = "insert into ALIVERESOURCE (RESOURCE_ID, NAME, RESKND_ID, TYPE) values (?, ?, ?, ?)";
	private static final String ARM = "insert into ADAPTERRESOURCEMAP (PARENT_ID, CHILD_ID) values (?, ?)";
	private static final String IDENT = "insert into RESOURCEIDENTIFIER (RESOURCE_ID, RKIDENT_ID, STRINGVAL) values (?, ?, ?)";
	private static final String PROP = "insert into RESOURCEPROPERTY (RESOURCE_ID, ATTRKEY_ID, STRINGVALUE, VALUE) values (?, ?, ?, ?)";
	private static final String MAP = "insert into RESOURCEMAP (PARENT_RESOURCE_ID, CHILD_RESOURCE_ID) values (?, ?)";
	private static final String KEY = "insert into ATTRIBUTEKEY (ATTRKEY_ID, ATTR_KEY) values (?, ?)";

	@BeforeClass
	public static void open() throws Exception {
		// Besides the links described below, each VM's identifiers 1 and 2 are the parts of the
		// URN that each app comp keeps as property 1. Web's properties 2 to 4 hold its category,
		// port and process. Attribute keys 10 and 11 mark web with appCompTag|web set to 1 and db
		// with appCompTag|old set to 0.
		DBUtilsTest.openTestDatabase("appcomp");
		// VC adapter instance vc1 and its vin adapter; vmA is under the vin adapter, vmB only
		// under the VC adapter. App comp "web" runs on vmA, "db" on vmB; vmA uses db, vmB uses web.
		TestData.insert(row(RES, 100, "vc1", 1, 7), row(RES, 101, "vc1-vin", 10, 7),
				row(RES, 110, "vmA", 5, null), row(RES, 111, "vmB", 5, null),
				row(RES, 120, "web", 11, null), row(RES, 121, "db", 11, null),
				row(ARM, 101, 110), row(ARM, 100, 111), row(ARM, 101, 120), row(ARM, 101, 121),
				row(IDENT, 110, 1, "vm-1"), row(IDENT, 110, 2, "vc1-uuid"), row(IDENT, 111, 1, "vm-2"), row(IDENT, 111, 2, "vc1-uuid"),
				row(PROP, 120, 1, "urn:vmomi:VirtualMachine:vm-1:vc1-uuid", null), row(PROP, 120, 2, "Web", null),
				row(PROP, 120, 3, "80", null), row(PROP, 120, 4, "httpd", null),
				row(PROP, 121, 1, "urn:vmomi:VirtualMachine:vm-2:vc1-uuid", null),
				row(MAP, 110, 121), row(MAP, 111, 120),
				row(KEY, 10, "appCompTag|web"), row(KEY, 11, "appCompTag|old"),
				row(PROP, 120, 10, null, 1), row(PROP, 121, 11, null, 0));
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	private static <T> T read(final Retrieval<T> retrieval) throws Exception {
		return DBUtils.executeReadOnlyAction(new Action<T>() {
			public T execute(CommonBaseDAO dao) {
				// A new retriever is made for each call, bound to the session of the running
				// action.
				return retrieval.get(new AppCompDataRetriever(dao.getHbSession()));
			}
		});
	}

	/**
	 * Lets each test hand one retriever call to read without writing its own Action.
	 */
	private interface Retrieval<T> {
		T get(AppCompDataRetriever retriever);
	}

	@Test
	public void getVMAppInfoGivesContainedAppCompsAndDependencies() throws Exception {
		VMAppInfo info = read(new Retrieval<VMAppInfo>() {
			public VMAppInfo get(AppCompDataRetriever r) {
				return r.getVMAppInfo(110);
			}
		});
		AppCompEntityInfo web = info.getContainedAppComps().iterator().next();
		assertEquals(1, info.getContainedAppComps().size());
		assertEquals(Integer.valueOf(120), web.getResourceId());
		assertEquals(Arrays.asList("Web", "80", "httpd"), Arrays.asList(web.getCategory(), web.getServicePort(), web.getProcessName()));
		// Outgoing dependencies are keyed by the VM that runs the used app comp: vmA uses db,
		// which runs on vmB.
		Set<AppCompEntityInfo> usedOnVmB = info.getOutgoingDependency().get(new EntityInfo(111, "vmB"));
		assertEquals("db", usedOnVmB.iterator().next().getName());
		// Incoming dependencies are keyed by the app comp, here web, which vmB uses.
		assertEquals(Collections.singleton(new EntityInfo(111, "vmB")), info.getIncomingDependency().get(web));
	}

	@Test
	public void getVMAppInfoIsEmptyForAVmWhoseVinAdapterDoesNotManageIt() throws Exception {
		VMAppInfo info = read(new Retrieval<VMAppInfo>() {
			public VMAppInfo get(AppCompDataRetriever r) {
				return r.getVMAppInfo(111);
			}
		});
		assertNotNull(info);
		// vmB is mapped only under the VC adapter instance, so nothing is reported as contained
		// even though db's URN names vm-2; either null or an empty set passes.
		assertTrue(info.getContainedAppComps() == null || info.getContainedAppComps().isEmpty());
	}

	@Test
	public void getAvailableAppCompsListsTagsSetToOne() throws Exception {
		// Only the tag set to 1 is listed, as the text after appCompTag|; the old tag, set to 0,
		// is not.
		assertEquals(Collections.singleton("web"), read(new Retrieval<Set<String>>() {
			public Set<String> get(AppCompDataRetriever r) {
				return r.getAvailableAppComps();
			}
		}));
	}

	@Test
	public void getAppCompsRunOnVMFindsAppCompsByContainerId() throws Exception {
		// Container 111 is vmB, and db is the app comp whose URN names vm-2; the result must equal
		// a one-element list.
		assertEquals(Arrays.asList(121), read(new Retrieval<Object>() {
			public Object get(AppCompDataRetriever r) {
				return r.getAppCompsRunOnVM(111);
			}
		}));
	}
}
