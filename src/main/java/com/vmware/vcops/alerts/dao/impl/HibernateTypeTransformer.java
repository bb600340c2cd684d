/*
 * Turns the java.sql.Types codes of a statement's arguments into the Hibernate types that bind
 * them, position by position, so SqlClauses.toQuery can pass each value with its type. A code
 * outside the handled set stops the whole conversion with an IllegalArgumentException.
 */
package com.vmware.vcops.alerts.dao.impl;

import com.vmware.vcops.alerts.utils.TypedTransformer;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

/**
 * Maps java.sql.Types codes to the Hibernate types that bind them.
 */
public class HibernateTypeTransformer implements TypedTransformer<int[], Type[]>
{
    @Override
    public Type[] convert(int[] sqlTypes)
    {
        // The result has the input's length and order, so result[i] binds the argument at position
        // i; an empty array gives an empty array.
        Type[] result = new Type[sqlTypes.length];
        for (int i = 0; i < sqlTypes.length; i++)
        {
            result[i] = toHibernateType(sqlTypes[i]);
        }
        return result;
    }

    private static Type toHibernateType(int sqlType)
    {
        // FLOAT and DOUBLE share one Hibernate type, as do BIT and BOOLEAN, and VARCHAR and CHAR;
        // DECIMAL or DATE, for example, fall to the default and throw.
        switch (sqlType)
        {
        case Types.INTEGER:
            return Hibernate.INTEGER;
        case Types.BIGINT:
            return Hibernate.LONG;
        case Types.SMALLINT:
            return Hibernate.SHORT;
        case Types.DOUBLE:
        case Types.FLOAT:
            return Hibernate.DOUBLE;
        case Types.BIT:
        case Types.BOOLEAN:
            return Hibernate.BOOLEAN;
        case Types.TIMESTAMP:
            return Hibernate.TIMESTAMP;
        case Types.VARCHAR:
        case Types.CHAR:
            return Hibernate.STRING;
        default:
            throw new IllegalArgumentException("Unsupported SQL type " + sqlType);
        }
    }
}
