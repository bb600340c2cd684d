package com.vmware.vcops.alerts.dao.impl;

import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.dao.bldr.SqlClauses;
import com.vmware.vcops.alerts.utils.TypedTransformer;

/**
 * Turns a filter's operator into the SQL builder's operator of the same name.
 */
public class ComparisonOpEnumTransformer implements TypedTransformer<CompareOperator, SqlClauses.ComparisonOperator>
{
    @Override
    public SqlClauses.ComparisonOperator convert(CompareOperator operator)
    {
        return SqlClauses.ComparisonOperator.valueOf(operator.name());
    }
}
