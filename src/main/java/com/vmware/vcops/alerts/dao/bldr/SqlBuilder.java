package com.vmware.vcops.alerts.dao.bldr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builds a native SELECT statement from its clauses. Parts of one clause are joined with a
 * space. Arguments given with appendArgAndType belong to the clause set last (select or from);
 * build() binds the select arguments, then the from arguments, then those of the WHERE
 * conditions, which is the order of their placeholders in the text.
 */
public class SqlBuilder {

    private final StringBuilder select = new StringBuilder();
    private final StringBuilder from = new StringBuilder();
    private final SqlClauses.SqlArgs selectArgs = new SqlClauses.SqlArgs();
    private final SqlClauses.SqlArgs fromArgs = new SqlClauses.SqlArgs();
    private SqlClauses.SqlArgs currentArgs = selectArgs;
    private ConditionBuilder<?> where;
    private final List<SqlClauses.OrderBy> orderBys = new ArrayList<SqlClauses.OrderBy>();

    public SqlBuilder select(String... parts) {
        append(select, parts);
        currentArgs = selectArgs;
        return this;
    }

    public SqlBuilder from(String... parts) {
        append(from, parts);
        currentArgs = fromArgs;
        return this;
    }

    public SqlBuilder appendArgAndType(Object value, int sqlType) {
        currentArgs.add(value, sqlType);
        return this;
    }

    public SqlBuilder appendTypeAndArgs(int sqlType, Object... values) {
        for (Object value : values) {
            currentArgs.add(value, sqlType);
        }
        return this;
    }

    public SqlBuilder where(ConditionBuilder<?> condition) {
        this.where = condition;
        return this;
    }

    /** Adds to the terms given before. */
    public SqlBuilder orderBy(SqlClauses.OrderBy... orders) {
        orderBys.addAll(Arrays.asList(orders));
        return this;
    }

    public SqlBuilder orderBy(Iterator<SqlClauses.OrderBy> orders) {
        while (orders.hasNext()) {
            orderBys.add(orders.next());
        }
        return this;
    }

    public SqlClauses build() {
        SqlClauses.SqlArgs args = new SqlClauses.SqlArgs();
        args.addAll(selectArgs);
        args.addAll(fromArgs);
        StringBuilder sql = new StringBuilder("select ").append(select).append(" from ").append(from);
        if (where != null) {
            SqlClauses.SqlCondition condition = where.build();
            if (!condition.isEmpty()) {
                sql.append(" where ");
                condition.appendTo(sql, args);
            }
        }
        if (!orderBys.isEmpty()) {
            sql.append(" order by ").append(StringUtils.join(orderBys, ", "));
        }
        return new SqlClauses(sql.toString(), args);
    }

    private static void append(StringBuilder clause, String[] parts) {
        for (String part : parts) {
            if (clause.length() > 0) {
                clause.append(' ');
            }
            clause.append(part);
        }
    }

    /**
     * Makes a condition when the statement is built, so a chain may still be added to after it
     * was handed to where().
     */
    public interface ConditionBuilder<T extends SqlClauses.SqlCondition> {

        T build();
    }

    /**
     * Conditions joined with AND or OR, in parentheses when there are several. Children that
     * build empty are left out; a chain with no other child is empty itself.
     */
    public static class SqlConditionChainBuilder implements ConditionBuilder<SqlClauses.SqlCondition> {

        private final String joiner;
        private final List<ConditionBuilder<?>> conditions = new ArrayList<ConditionBuilder<?>>();

        SqlConditionChainBuilder(String joiner) {
            this.joiner = joiner;
        }

        public SqlConditionChainBuilder addChild(ConditionBuilder<?> condition) {
            conditions.add(condition);
            return this;
        }

        /** Adds a condition written as SQL text, without arguments. */
        public SqlConditionChainBuilder addChild(final String rawSql) {
            return addChild(new ConditionBuilder<SqlClauses.SqlCondition>() {
                @Override
                public SqlClauses.SqlCondition build() {
                    return new SqlClauses.SqlCondition() {
                        @Override
                        public boolean isEmpty() {
                            return false;
                        }

                        @Override
                        public void appendTo(StringBuilder sql, SqlClauses.SqlArgs args) {
                            sql.append('(').append(rawSql).append(')');
                        }
                    };
                }
            });
        }

        public List<ConditionBuilder<?>> getConditions() {
            return Collections.unmodifiableList(conditions);
        }

        @Override
        public SqlClauses.SqlCondition build() {
            final List<SqlClauses.SqlCondition> built = new ArrayList<SqlClauses.SqlCondition>();
            for (ConditionBuilder<?> condition : conditions) {
                SqlClauses.SqlCondition c = condition.build();
                if (!c.isEmpty()) {
                    built.add(c);
                }
            }
            return new SqlClauses.SqlCondition() {
                @Override
                public boolean isEmpty() {
                    return built.isEmpty();
                }

                @Override
                public void appendTo(StringBuilder sql, SqlClauses.SqlArgs args) {
                    if (built.size() == 1) {
                        built.get(0).appendTo(sql, args);
                        return;
                    }
                    sql.append('(');
                    for (int i = 0; i < built.size(); i++) {
                        if (i > 0) {
                            sql.append(' ').append(joiner).append(' ');
                        }
                        built.get(i).appendTo(sql, args);
                    }
                    sql.append(')');
                }
            };
        }
    }
}
