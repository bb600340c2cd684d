/*
 * Checks an AlertFilter before use. validatorFor wraps the filter in a SimpleValidator, whose
 * validate looks up a GenericValidator by the class of the filter's field. That validator checks
 * that every value has the class and that the operator is allowed for it; the count of values the
 * operator needs is checked afterwards. Failures surface as IllegalArgumentException from the
 * commons-lang Validate calls or the explicit throw.
 */
package com.vmware.vcops.alerts.impl;

import com.vmware.vcops.alerts.AlertFilter;
import com.vmware.vcops.alerts.AlertSearchFilter;
import com.vmware.vcops.alerts.AlertTypeFilter;
import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.ResourceKindTypeFilter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class ValidatorFactory {

   private static class GenericValidator {

      private final Class<?> checkForClass;
      private final Set<CompareOperator> permittedOperations;

      public GenericValidator(Class<?> klas, Set<CompareOperator> cps) {
         this.checkForClass = klas;
         this.permittedOperations = cps;
      }

      /**
       * Checks type before operator, so a filter wrong on both reports the type message; the
       * operator message lists the permitted operators, for example when a String field is
       * compared with GT.
       */
      public void validate(CompareOperator operator, List<?> values) {
         Validate.allElementsOfType(values, checkForClass, "Expected value(s) of type: " + checkForClass);
         if (!permittedOperations.contains(operator)) {
            throw new IllegalArgumentException(String.format(
                  "Cannot use %s to compare fields of type %s. Valid operators are %s", operator, checkForClass,
                  StringUtils.join(permittedOperations.iterator(), ", ")));
         }
      }
   }

   /**
    * Keyed by value class; each class used by an AlertField constant has an entry, and a field of
    * a new class needs one here, since validate calls the looked-up validator directly.
    */
   private final static Map<Class<?>, GenericValidator> V_MAP = new HashMap<Class<?>, GenericValidator>() {
      {
         final Set<CompareOperator> commonOps = EnumSet.of(CompareOperator.EQ, CompareOperator.NOT_EQ,
               CompareOperator.LT, CompareOperator.GT, CompareOperator.LT_EQ, CompareOperator.GT_EQ, CompareOperator.IN,
               CompareOperator.NOT_IN);
         put(Integer.class, new GenericValidator(Integer.class, commonOps));
         put(String.class, new GenericValidator(String.class, EnumSet.of(CompareOperator.LIKE, CompareOperator.IN,
               CompareOperator.NOT_IN, CompareOperator.EQ)));
         put(Double.class, new GenericValidator(Double.class, commonOps));
         put(Boolean.class, new GenericValidator(Boolean.class, EnumSet.of(CompareOperator.EQ, CompareOperator.NOT_EQ)));
         put(Long.class, new GenericValidator(Long.class, commonOps));
         put(AlertTypeFilter.class, new GenericValidator(AlertTypeFilter.class, EnumSet.of(CompareOperator.IN,
               CompareOperator.NOT_IN)));
         put(ResourceKindTypeFilter.class, new GenericValidator(ResourceKindTypeFilter.class, EnumSet.of(
               CompareOperator.IN, CompareOperator.NOT_IN)));
         put(
               AlertSearchFilter.class,
               new GenericValidator(AlertSearchFilter.class, EnumSet.of(CompareOperator.LIKE)));
      }
   };

   public static <T> Validator validatorFor(AlertFilter<T> filter) {
      return new SimpleValidator(filter);
   }

   private static class SimpleValidator implements Validator {

      private final AlertFilter<?> filter;

      public SimpleValidator(AlertFilter<?> af) {
         this.filter = af;
      }

      @Override
      public void validate() throws IllegalArgumentException {
         final GenericValidator validator = V_MAP.get(filter.getField().getKlass());
         validator.validate(filter.getComparisonOperator(), filter.getValues());
         // Runs after the type and operator check, so the count rules below only see an operator
         // the field's class permits.
         assertThatParamsAreValid(filter);
      }

      protected void assertThatParamsAreValid(AlertFilter<?> filter) {
         // Single-value comparisons take exactly one value: ALERT_ID with EQ and values [3, 4]
         // passes the checks above but fails here with a message reporting 2 values. IN, NOT_IN
         // and LIKE take one or more; any other operator gets no count check.
         switch (filter.getComparisonOperator()) {
         case EQ:
         case GT:
         case GT_EQ:
         case LT:
         case LT_EQ:
         case NOT_EQ:
            assertThatAtleastOneValueShouldBeProvided(filter);
            assertThatOnlyOneValueIsProvided(filter);
            break;
         case IN:
         case NOT_IN:
         case LIKE:
            assertThatAtleastOneValueShouldBeProvided(filter);
            break;
         default:
            break;
         }
      }

      /**
       * Validate.notEmpty rejects a null list as well as an empty one.
       */
      protected void assertThatAtleastOneValueShouldBeProvided(AlertFilter<?> filter) {
         Validate.notEmpty(
               filter.getValues(),
               String.format("No value provided for the comparison operator %s attached to field %s",
                     filter.getComparisonOperator(), filter.getField().getFieldName()));
      }

      protected void assertThatOnlyOneValueIsProvided(AlertFilter<?> filter) {
         Validate.isTrue(filter.getValues().size() == 1,
               String.format("Only a single value can be provided for the comparison operator %s. #%d values present in the list for field %s",
               filter.getComparisonOperator(), filter.getValues().size(), filter.getField().getFieldName()));
      }
   }
}
