/*
 * Computes the ids of the resources in a group, either from rule groups and inclusions passed in
 * or from those stored for a group id. Each public method wraps its work in an action that DBUtils
 * runs read-only. That action supplies the DAO whose Hibernate session loads the group definition
 * and runs one property query per rule. Filtering happens in Java: the query returns each
 * non-deleted resource's value for the rule's property, and matches decides row by row.
 */
package com.vmware.vcops.group;

import com.galvarex.alive.common.hibernate.MembershipInclusion;
import com.galvarex.alive.common.hibernate.Rule;
import com.galvarex.alive.common.hibernate.RuleGroup;
import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.GroupDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;

/**
 * Resolves membership against the database. A rule names a resource property (attribute key) and
 * compares its value, held as text or as a number, with the rule's value under the stored
 * condition code: 0 equals, 1 not equals, 2 like (SQL pattern with % and _), 3 less than, 4
 * greater than; the last two compare numbers only. A resource without the property matches no
 * rule. Resources flagged deleted are never members.
 */
public class DbGroupMembershipResolver implements GroupMembershipResolver {
	private static final Logger logger = Logger.getLogger(DbGroupMembershipResolver.class);

	/**
	 * Takes two positional parameters: the property key, then the deleted-flag value. The "is
	 * null" branch keeps resources that have no flag, which a plain <> would drop under SQL null
	 * logic.
	 */
	private static final String PROPERTY_ROWS = "select rp.RESOURCE_ID, rp.STRINGVALUE, rp.VALUE from RESOURCEPROPERTY rp"
			+ " inner join ATTRIBUTEKEY ak on ak.ATTRKEY_ID = rp.ATTRKEY_ID"
			+ " inner join ALIVERESOURCE r on r.RESOURCE_ID = rp.RESOURCE_ID"
			+ " where ak.ATTR_KEY = ? and (r.FLAG is null or r.FLAG <> ?)";

	public DbGroupMembershipResolver() {
	}

	@Override
	public Collection<Integer> resolveMembers(final List<RuleGroup> ruleGroups, final List<MembershipInclusion> inclusions) {
		return run(new Action<Collection<Integer>>() {
			public Collection<Integer> execute(CommonBaseDAO dao) throws Exception {
				return resolve(dao, ruleGroups, inclusions);
			}
		});
	}

	/**
	 * Loads the rule groups and inclusions inside the same read-only action, so loading and
	 * resolving share one session.
	 */
	@Override
	public Collection<Integer> resolveMembers(final int groupId) {
		return run(new Action<Collection<Integer>>() {
			public Collection<Integer> execute(CommonBaseDAO dao) throws Exception {
				GroupDAO groupDAO = new GroupDAO(dao.getHbSession());
				return resolve(dao, groupDAO.loadRuleGroups(groupId), groupDAO.loadMembershipInclusion(groupId));
			}
		});
	}

	/**
	 * Runtime exceptions pass through unchanged; checked ones from the action are wrapped, so the
	 * interface methods need no throws clause.
	 */
	private Collection<Integer> run(Action<Collection<Integer>> action) {
		try {
			return DBUtils.executeReadOnlyAction(action);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The union over the rule groups of the resources matching every rule of the group (a group
	 * without rules matches nothing), then the included ids added and the excluded ones removed.
	 */
	private Set<Integer> resolve(CommonBaseDAO dao, List<RuleGroup> ruleGroups, List<MembershipInclusion> inclusions) {
		Set<Integer> members = new TreeSet<Integer>();
		if (ruleGroups != null) {
			for (RuleGroup ruleGroup : ruleGroups) {
				// Null means no rule has been seen yet; this keeps a group with no rules (adds
				// nothing) apart from one whose rules match nothing.
				Set<Integer> matching = null;
				for (Rule rule : ruleGroup.getRules()) {
					Set<Integer> ruleMatches = matchRule(dao, rule);
					if (matching == null) {
						matching = ruleMatches;
					} else {
						// Intersection: rule A matching {1,2,3} and rule B matching {2,3,4} leave
						// {2,3}.
						matching.retainAll(ruleMatches);
					}
				}
				if (matching != null) {
					members.addAll(matching);
				}
			}
		}
		if (inclusions != null) {
			for (MembershipInclusion inclusion : inclusions) {
				if (inclusion.getIsInclude()) {
					members.add(inclusion.getReferencedResourceId());
				}
			}
			// Exclusions are applied only after all inclusions, so an id that is both included and
			// excluded ends up out, whatever the list order.
			for (MembershipInclusion inclusion : inclusions) {
				if (!inclusion.getIsInclude()) {
					members.remove(inclusion.getReferencedResourceId());
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Resolved members: " + members);
		}
		return members;
	}

	private Set<Integer> matchRule(CommonBaseDAO dao, Rule rule) {
		SQLQuery query = dao.getHbSession().createSQLQuery(PROPERTY_ROWS);
		query.setParameter(0, rule.getProperty());
		query.setParameter(1, CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState());
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("STRINGVALUE", Hibernate.STRING).addScalar("VALUE", Hibernate.DOUBLE);
		Set<Integer> result = new TreeSet<Integer>();
		for (Object[] row : BaseDAO.getQueryArrayResults(query)) {
			if (matches(rule, (String) row[1], (Double) row[2])) {
				result.add((Integer) row[0]);
			}
		}
		return result;
	}

	private static boolean matches(Rule rule, String text, Double number) {
		String value = rule.getValue();
		if (value == null || rule.getCondition() == null) {
			return false;
		}
		// A value stored only as text still counts as a number when it parses; for example, " 42 "
		// becomes 42.0.
		if (number == null) {
			number = toNumber(text);
		}
		// A value stored only as a number gets a text form for equals and like: 5.0 becomes "5",
		// while 5.5 stays "5.5".
		if (text == null && number != null) {
			text = number.doubleValue() == Math.rint(number.doubleValue()) ? String.valueOf(number.longValue()) : number.toString();
		}
		Double ruleNumber = toNumber(value);
		switch (rule.getCondition().intValue()) {
		case 0:
			return matchesEquals(text, number, value, ruleNumber);
		case 1:
			return !matchesEquals(text, number, value, ruleNumber);
		case 2:
			return text != null && likePattern(value).matcher(text).matches();
		case 3:
			return number != null && ruleNumber != null && number.doubleValue() < ruleNumber.doubleValue();
		case 4:
			return number != null && ruleNumber != null && number.doubleValue() > ruleNumber.doubleValue();
		default:
			logger.warn("Unknown rule condition code " + rule.getCondition());
			return false;
		}
	}

	private static boolean matchesEquals(String text, Double number, String value, Double ruleNumber) {
		// Compares as numbers when both sides parse, so "10" equals "10.0". Otherwise it uses
		// exact, case-sensitive string equality, which is false when the text is null.
		return number != null && ruleNumber != null ? number.doubleValue() == ruleNumber.doubleValue() : value.equals(text);
	}

	/** An SQL LIKE pattern as a regular expression: % any run of characters, _ one character. */
	private static Pattern likePattern(String like) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : like.toCharArray()) {
			if (c == '%' || c == '_') {
				// Literal runs are quoted so regex characters in the rule value match themselves;
				// for example, "a.b%" becomes \Qa.b\E.*, which matches "a.bcd".
				regex.append(Pattern.quote(literal.toString())).append(c == '%' ? ".*" : ".");
				literal.setLength(0);
			} else {
				literal.append(c);
			}
		}
		regex.append(Pattern.quote(literal.toString()));
		// DOTALL lets % and _ match line breaks too; matches() later requires the whole text to
		// match, as LIKE does.
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	private static Double toNumber(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Surrounding whitespace is ignored, and text that does not parse counts as no number
			// rather than raising an error.
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
