/*
 * Static factories that start SqlBuilder condition chains, make single-column conditions and make
 * ORDER BY terms. Chains are joined by the literal words and/or. Single conditions come back with
 * their operator already set, and the caller adds values to them before the statement is built.
 */
package com.vmware.vcops.alerts.dao.bldr;

/**
 * Short forms for the conditions and ORDER BY terms of SqlBuilder.
 */
public final class Conditions {

    private Conditions() {
    }

    public static SqlBuilder.SqlConditionChainBuilder newAndExpr() {
        return new SqlBuilder.SqlConditionChainBuilder("and");
    }

    public static SqlBuilder.SqlConditionChainBuilder newOrExpr() {
        return new SqlBuilder.SqlConditionChainBuilder("or");
    }

    /**
     * Children are added in argument order, which is the order of their text and of their bound
     * arguments; the returned chain can still take more children.
     */
    public static SqlBuilder.SqlConditionChainBuilder andExpr(SqlBuilder.ConditionBuilder<?>... conditions) {
        return addAll(newAndExpr(), conditions);
    }

    public static SqlBuilder.SqlConditionChainBuilder orExpr(SqlBuilder.ConditionBuilder<?>... conditions) {
        return addAll(newOrExpr(), conditions);
    }

    public static SingleConditionBuilder eq(String column) {
        return new SingleConditionBuilder(column).compareWith(SqlClauses.ComparisonOperator.EQ);
    }

    public static SingleConditionBuilder in(String column) {
        return new SingleConditionBuilder(column).compareWith(SqlClauses.ComparisonOperator.IN);
    }

    public static SingleConditionBuilder like(String column) {
        return new SingleConditionBuilder(column).compareWith(SqlClauses.ComparisonOperator.LIKE);
    }

    /**
     * Needs no value; any value added is ignored when the text is written.
     */
    public static SingleConditionBuilder isNull(String column) {
        return new SingleConditionBuilder(column).compareWith(SqlClauses.ComparisonOperator.IS_NULL);
    }

    public static SingleConditionBuilder isNotNull(String column) {
        return new SingleConditionBuilder(column).compareWith(SqlClauses.ComparisonOperator.IS_NOT_NULL);
    }

    /**
     * asc and desc both go through order, so every sort term made here comes from the one OrderBy
     * constructor.
     */
    public static SqlClauses.OrderBy asc(String column) {
        return order(column, true);
    }

    public static SqlClauses.OrderBy desc(String column) {
        return order(column, false);
    }

    public static SqlClauses.OrderBy order(String column, boolean ascending) {
        return new SqlClauses.OrderBy(column, ascending);
    }

    /**
     * Changes and returns the same chain it was given.
     */
    private static SqlBuilder.SqlConditionChainBuilder addAll(SqlBuilder.SqlConditionChainBuilder chain,
            SqlBuilder.ConditionBuilder<?>[] conditions) {
        for (SqlBuilder.ConditionBuilder<?> condition : conditions) {
            chain.addChild(condition);
        }
        return chain;
    }
}
