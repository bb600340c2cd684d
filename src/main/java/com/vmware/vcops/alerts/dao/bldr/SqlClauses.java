package com.vmware.vcops.alerts.dao.bldr;

import com.vmware.vcops.alerts.dao.impl.HibernateTypeTransformer;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * A statement built by SqlBuilder: the SQL text with its ? placeholders and the values bound to
 * them, in text order, each with its java.sql.Types code.
 */
public class SqlClauses {

    private final String sql;
    private final SqlArgs args;

    SqlClauses(String sql, SqlArgs args) {
        this.sql = sql;
        this.args = args;
    }

    public String getSql() {
        return sql;
    }

    public SqlArgs getArgs() {
        return args;
    }

    /**
     * Creates the native query on the session and binds every argument with the Hibernate type
     * of its SQL type.
     */
    public SQLQuery toQuery(Session session) {
        SQLQuery query = session.createSQLQuery(sql);
        Type[] types = new HibernateTypeTransformer().convert(args.getTypeOfArgs());
        Object[] values = args.getArgs();
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i, values[i], types[i]);
        }
        return query;
    }

    @Override
    public String toString() {
        return sql + " " + args;
    }

    /**
     * Positional arguments and their java.sql.Types codes.
     */
    public static class SqlArgs {

        private final List<Object> values = new ArrayList<Object>();
        private final List<Integer> types = new ArrayList<Integer>();

        public void add(Object value, int sqlType) {
            values.add(value);
            types.add(sqlType);
        }

        public void addAll(SqlArgs other) {
            values.addAll(other.values);
            types.addAll(other.types);
        }

        public Object[] getArgs() {
            return values.toArray();
        }

        public int[] getTypeOfArgs() {
            int[] result = new int[types.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = types.get(i);
            }
            return result;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    /**
     * A piece of a WHERE clause. An empty condition writes nothing, and the chain holding it
     * leaves it out.
     */
    public interface SqlCondition {

        boolean isEmpty();

        /** Writes the condition's text and adds its arguments in the same order. */
        void appendTo(StringBuilder sql, SqlArgs args);
    }

    /**
     * One ORDER BY term.
     */
    public static class OrderBy {

        private final String column;
        private final boolean ascending;

        public OrderBy(String column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        @Override
        public String toString() {
            return column + (ascending ? " asc" : " desc");
        }
    }

    /**
     * Operators of a single-column condition. IN and NOT_IN take a list, IS_NULL and IS_NOT_NULL
     * no value, the others one value.
     */
    public enum ComparisonOperator {
        EQ("="), NOT_EQ("<>"), LT("<"), GT(">"), LT_EQ("<="), GT_EQ(">="), IN("in"), NOT_IN("not in"), LIKE("like"),
        IS_NULL("is null"), IS_NOT_NULL("is not null");

        private final String sql;

        private ComparisonOperator(String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }
}
