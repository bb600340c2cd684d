/*
 * Collects an operator, one SQL type and values for a single column. On build it checks the value
 * count and returns a condition that writes its text and binds each value as it places each
 * placeholder. Values accumulate across calls, and every value is bound with the type set last.
 */
package com.vmware.vcops.alerts.dao.bldr;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A condition on one column: "column op ?", "column in (?, ...)" or "column is null". The
 * operator is EQ until compareWith sets another. LIKE matches the value anywhere in the column,
 * its own % and _ taken literally. An empty IN list matches nothing and an empty NOT_IN list
 * everything.
 */
public class SingleConditionBuilder implements SqlBuilder.ConditionBuilder<SqlClauses.SqlCondition> {

    private final String column;
    private SqlClauses.ComparisonOperator operator = SqlClauses.ComparisonOperator.EQ;
    /**
     * Used when no value call sets a type; each intValue, intValues or valueWithType call
     * overwrites it.
     */
    private int sqlType = Types.INTEGER;
    private final List<Object> values = new ArrayList<Object>();

    public SingleConditionBuilder(String column) {
        this.column = column;
    }

    public SingleConditionBuilder compareWith(SqlClauses.ComparisonOperator op) {
        this.operator = op;
        return this;
    }

    public SingleConditionBuilder intValue(int value) {
        return valueWithType(Types.INTEGER, value);
    }

    /**
     * A null collection throws on iterator(); elements are added in iteration order.
     */
    public SingleConditionBuilder intValues(Collection<Integer> vals) {
        return valuesWithType(Types.INTEGER, vals.iterator());
    }

    public SingleConditionBuilder intValues(Integer... vals) {
        return intValues(Arrays.asList(vals));
    }

    public SingleConditionBuilder valueWithType(int type, Object value) {
        this.sqlType = type;
        values.add(value);
        return this;
    }

    public SingleConditionBuilder valuesWithType(int type, Iterator<?> vals) {
        this.sqlType = type;
        while (vals.hasNext()) {
            values.add(vals.next());
        }
        return this;
    }

    @Override
    public SqlClauses.SqlCondition build() {
        final SqlClauses.ComparisonOperator op = operator;
        final int type = sqlType;
        // Operator, type and values are captured here, so calls made on the builder later do not
        // affect the condition returned.
        final List<Object> vals = new ArrayList<Object>(values);
        switch (op) {
        case IS_NULL:
        case IS_NOT_NULL:
        case IN:
        case NOT_IN:
            break;
        default:
            // Every operator except the null checks and IN/NOT_IN needs exactly one value, so
            // eq("a") with no value, or with intValues(1, 2), fails here at build time.
            if (vals.size() != 1) {
                throw new IllegalStateException("Operator " + op + " on " + column + " needs one value, got " + vals);
            }
        }
        return new SqlClauses.SqlCondition() {
            @Override
            public boolean isEmpty() {
                // Never empty, so a chain always includes it, even an IN with no values.
                return false;
            }

            @Override
            public void appendTo(StringBuilder sql, SqlClauses.SqlArgs args) {
                switch (op) {
                case IS_NULL:
                case IS_NOT_NULL:
                    sql.append(column).append(' ').append(op.getSql());
                    break;
                case IN:
                case NOT_IN:
                    if (vals.isEmpty()) {
                        // Constant conditions keep the SQL valid for an empty list and bind no
                        // argument.
                        sql.append(op == SqlClauses.ComparisonOperator.IN ? "1 = 0" : "1 = 1");
                        break;
                    }
                    sql.append(column).append(' ').append(op.getSql()).append(" (");
                    for (int i = 0; i < vals.size(); i++) {
                        sql.append(i == 0 ? "?" : ", ?");
                        args.add(vals.get(i), type);
                    }
                    sql.append(')');
                    break;
                case LIKE:
                    sql.append(column).append(" like ? escape '\\'");
                    // Backslashes are doubled first so that the escapes added for % and _ are not
                    // escaped again; for example 50%_a becomes %50\%\_a% and matches that text
                    // anywhere in the column.
                    args.add("%" + String.valueOf(vals.get(0)).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%", type);
                    break;
                default:
                    sql.append(column).append(' ').append(op.getSql()).append(" ?");
                    args.add(vals.get(0), type);
                }
            }
        };
    }
}
