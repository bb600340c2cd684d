package com.vmware.vcops.alerts;

/**
 * How an AlertFilter compares its field with its values. EQ to NOT_EQ take one value, IN and
 * NOT_IN a list, LIKE one text searched for anywhere in the field.
 */
public enum CompareOperator {
   EQ, NOT_EQ, LT, GT, LT_EQ, GT_EQ, IN, NOT_IN, LIKE
}
