package com.vmware.vcops.alerts.dao;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.type.Type;

/**
 * Declares the scalar columns of native queries. Hibernate then returns exactly these columns,
 * in the order they were declared.
 */
public final class DAOUtils {

    private DAOUtils() {
    }

    public static SQLQuery addScalars(SQLQuery query, Type type, String... aliases) {
        for (String alias : aliases) {
            query.addScalar(alias, type);
        }
        return query;
    }

    public static SQLQuery addIntScalars(SQLQuery query, String... aliases) {
        return addScalars(query, Hibernate.INTEGER, aliases);
    }

    public static SQLQuery addStringScalars(SQLQuery query, String... aliases) {
        return addScalars(query, Hibernate.STRING, aliases);
    }
}
