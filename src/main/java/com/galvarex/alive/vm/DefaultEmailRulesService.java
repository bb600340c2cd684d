/*
 * Reads and writes notification rules inside DBUtils.executeAction, which hands each Action a
 * CommonBaseDAO. Saves run plain JDBC on the session's connection so an insert can read back its
 * generated ID, while reads and deletes use Hibernate native SQL queries with positional
 * parameters. The run helper turns any exception into a logged RuntimeException, so callers see no
 * checked exceptions.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.vmware.vcops.alerts.notifications.EmailRulesService;
import com.vmware.vcops.alerts.notifications.NotificationRule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;

/**
 * The notification rules kept in the table NOTIFICATIONRULE, one row a rule, keyed by the alert
 * plug-in instance they belong to.
 */
public class DefaultEmailRulesService implements EmailRulesService {
	private static final Logger logger = Logger.getLogger(DefaultEmailRulesService.class);

	/**
	 * The order here must match the addScalar calls and the row indexes in read, which pick each
	 * column by position.
	 */
	private static final String COLUMNS = "ID, INSTANCE_ID, NAME, RECIPIENTS, RESOURCE_ID, ALERT_TYPE, MIN_CRITICALITY";

	public DefaultEmailRulesService() {
	}

	@Override
	public void saveRules(final List<NotificationRule> rules, final int pluginId) {
		run(new Action<Void>() {
			@Override
			public Void execute(CommonBaseDAO commonBaseDAO) throws Exception {
				Connection connection = commonBaseDAO.getHbSessionConnection();
				for (NotificationRule rule : rules) {
					// A rule without an ID is inserted; one with an ID is updated, and because the
					// update also sets INSTANCE_ID it moves that row to pluginId.
					boolean insert = rule.getId() == null;
					String sql = insert
							? "insert into NOTIFICATIONRULE (INSTANCE_ID, NAME, RECIPIENTS, RESOURCE_ID, ALERT_TYPE, MIN_CRITICALITY) values (?, ?, ?, ?, ?, ?)"
							: "update NOTIFICATIONRULE set INSTANCE_ID = ?, NAME = ?, RECIPIENTS = ?, RESOURCE_ID = ?, ALERT_TYPE = ?, MIN_CRITICALITY = ? where ID = ?";
					// Only the insert asks for generated keys, which are read back after
					// executeUpdate.
					PreparedStatement statement = insert ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : connection.prepareStatement(sql);
					try {
						statement.setInt(1, pluginId);
						statement.setString(2, rule.getName());
						statement.setString(3, rule.getRecipients());
						// Nullable columns go through setInteger, since setInt takes a primitive
						// and unboxing a null Integer would throw.
						setInteger(statement, 4, rule.getResourceId());
						setInteger(statement, 5, rule.getAlertType());
						setInteger(statement, 6, rule.getMinCriticality());
						if (!insert) {
							// The ID is bound last, at index 7, to match the where clause that
							// follows the six set columns.
							statement.setInt(7, rule.getId());
						}
						statement.executeUpdate();
						if (insert) {
							ResultSet keys = statement.getGeneratedKeys();
							try {
								keys.next();
								// Writing the new ID back onto the caller's rule means saving the
								// same list again updates these rows instead of inserting them a
								// second time.
								rule.setId(keys.getInt(1));
							} finally {
								keys.close();
							}
						}
						rule.setInstanceId(pluginId);
					} finally {
						statement.close();
					}
				}
				return null;
			}
		});
	}

	@Override
	public List<NotificationRule> rulesOfInstance(final int instanceId) {
		return run(new Action<List<NotificationRule>>() {
			@Override
			public List<NotificationRule> execute(CommonBaseDAO commonBaseDAO) {
				return read(commonBaseDAO, "select " + COLUMNS + " from NOTIFICATIONRULE where INSTANCE_ID = ? order by ID", instanceId);
			}
		});
	}

	@Override
	public NotificationRule rule(final int id) {
		List<NotificationRule> rules = run(new Action<List<NotificationRule>>() {
			@Override
			public List<NotificationRule> execute(CommonBaseDAO commonBaseDAO) {
				return read(commonBaseDAO, "select " + COLUMNS + " from NOTIFICATIONRULE where ID = ?", id);
			}
		});
		// A lookup by ID gives no row or one; no row gives null.
		return rules.isEmpty() ? null : rules.get(0);
	}

	@Override
	public int deleteRules(final List<NotificationRule> rules, final int instanceId) {
		return run(new Action<Integer>() {
			@Override
			public Integer execute(CommonBaseDAO commonBaseDAO) {
				int deleted = 0;
				for (NotificationRule rule : rules) {
					// Unsaved rules are skipped, and the INSTANCE_ID check makes a rule of another
					// instance delete nothing: for three rules where one has no ID and one belongs
					// elsewhere, the count is 1.
					if (rule.getId() != null) {
						deleted += commonBaseDAO.getHbSession().createSQLQuery("delete from NOTIFICATIONRULE where ID = ? and INSTANCE_ID = ?")
								.setInteger(0, rule.getId()).setInteger(1, instanceId).executeUpdate();
					}
				}
				return deleted;
			}
		});
	}

	@Override
	public int deleteRule(final int ruleId) {
		return run(new Action<Integer>() {
			@Override
			public Integer execute(CommonBaseDAO commonBaseDAO) {
				// Deletes by ID alone, with no instance check, and returns 0 when no row has that
				// ID.
				return commonBaseDAO.getHbSession().createSQLQuery("delete from NOTIFICATIONRULE where ID = ?").setInteger(0, ruleId).executeUpdate();
			}
		});
	}

	private static List<NotificationRule> read(CommonBaseDAO commonBaseDAO, String sql, int key) {
		SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
		query.addScalar("ID", Hibernate.INTEGER).addScalar("INSTANCE_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING)
				.addScalar("RECIPIENTS", Hibernate.STRING).addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("ALERT_TYPE", Hibernate.INTEGER)
				.addScalar("MIN_CRITICALITY", Hibernate.INTEGER);
		query.setInteger(0, key);
		List<NotificationRule> rules = new ArrayList<NotificationRule>();
		for (Object[] row : CommonBaseDAO.getQueryArrayResults(query)) {
			// The constructor takes name and recipients; the other columns are set afterwards, and
			// null integer columns stay null on the rule.
			NotificationRule rule = new NotificationRule((String) row[2], (String) row[3]);
			rule.setId((Integer) row[0]);
			rule.setInstanceId((Integer) row[1]);
			rule.setResourceId((Integer) row[4]);
			rule.setAlertType((Integer) row[5]);
			rule.setMinCriticality((Integer) row[6]);
			rules.add(rule);
		}
		return rules;
	}

	private static void setInteger(PreparedStatement statement, int index, Integer value) throws Exception {
		if (value == null) {
			statement.setNull(index, Types.INTEGER);
		} else {
			statement.setInt(index, value);
		}
	}

	private static <T> T run(Action<T> action) {
		try {
			return DBUtils.executeAction(action);
		} catch (Exception e) {
			logger.error("Notification rules: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}
}
