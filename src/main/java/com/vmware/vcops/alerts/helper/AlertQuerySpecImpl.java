/*
 * Builds an immutable alert query from calls on one Builder: filters, orderings and an optional
 * page. Filters arrive through addFilter, searchUsing or a FilterBuilder from filterFor, and all
 * of them pass through add, which validates before storing, so a filter rejected by a throwing
 * validate is never kept. build copies the builder's lists into unmodifiable ones, so later
 * builder calls leave an already built spec unchanged and one builder can yield several specs.
 */
package com.vmware.vcops.alerts.helper;

import com.vmware.vcops.alerts.AlertField;
import com.vmware.vcops.alerts.AlertFilter;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.AlertSearchFilter;
import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.Ordering;
import com.vmware.vcops.alerts.Pagination;
import com.vmware.vcops.alerts.impl.ValidatorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Alert query built with newQuery(). Every filter is checked by ValidatorFactory when it is
 * completed, so a spec never holds a filter whose values or operator its field refuses.
 */
public class AlertQuerySpecImpl implements AlertQuerySpec {

   private static final long serialVersionUID = -1785523170463215804L;
   private final List<AlertFilter<?>> filters;
   private final List<Ordering> fieldOrderings;
   private final Pagination pagination;

   private AlertQuerySpecImpl(Builder builder) {
      // The copy is taken before wrapping, so filters added to the builder afterwards do not show
      // in this spec.
      this.filters = Collections.unmodifiableList(new ArrayList<AlertFilter<?>>(builder.filters));
      this.fieldOrderings = Collections.unmodifiableList(new ArrayList<Ordering>(builder.orderings));
      // Null when paginate was never called.
      this.pagination = builder.pagination;
   }

   public static Builder newQuery() {
      return new Builder();
   }

   @Override
   public List<AlertFilter<?>> getFilters() {
      return filters;
   }

   @Override
   public Iterable<Ordering> getFieldOrderings() {
      return fieldOrderings;
   }

   @Override
   public Pagination getPagination() {
      return pagination;
   }

   public static class Builder {

      private final List<AlertFilter<?>> filters = new ArrayList<AlertFilter<?>>();
      private final List<Ordering> orderings = new ArrayList<Ordering>();
      private Pagination pagination;

      private Builder() {
      }

      public <T> FilterBuilder<T> filterFor(AlertField<T> field) {
         return new FilterBuilder<T>(this, field);
      }

      public <T> Builder addFilter(AlertField<T> field, CompareOperator operator, T[] values) {
         // A null array becomes a null value list rather than an empty one, and the validator
         // receives it that way.
         return add(new AlertFilter<T>(field, operator, values == null ? null : Arrays.asList(values)));
      }

      /**
       * Searches the text in the given fields; an alert matches when any of them contains it.
       */
      public Builder searchUsing(String query, AlertField<?>... fields) {
         AlertSearchFilter search = new AlertSearchFilter(query, Arrays.<AlertField<?>> asList(fields));
         // The search is stored as one LIKE filter on SEARCH_STR whose single value holds both the
         // text and the fields, so it is validated and stored like any other filter.
         return add(new AlertFilter<AlertSearchFilter>(AlertField.SEARCH_STR, CompareOperator.LIKE,
               Collections.singletonList(search)));
      }

      public Builder orderBy(AlertField<?> field, boolean ascending) {
         // Orderings are kept in call order, and a field ordered twice appears twice.
         orderings.add(new Ordering(field, ascending));
         return this;
      }

      /**
       * Zero-based page number and rows per page; either may be null.
       */
      public Builder paginate(Integer pageNumber, Integer perPageLimit) {
         // Each call replaces the previous pagination.
         pagination = new Pagination(pageNumber, perPageLimit);
         return this;
      }

      public AlertQuerySpec build() {
         return new AlertQuerySpecImpl(this);
      }

      private Builder add(AlertFilter<?> filter) {
         // Validation runs before the add, so when validate throws, the builder keeps only its
         // earlier filters.
         ValidatorFactory.validatorFor(filter).validate();
         filters.add(filter);
         return this;
      }
   }

   /**
    * Collects the operator and values of one filter; completeFilter() adds it to the query.
    */
   public static class FilterBuilder<T> {

      private final Builder builder;
      private final AlertField<T> field;
      private final List<T> values = new ArrayList<T>();
      /**
       * Null until compareUsing is called; completeFilter passes it on as it is, leaving the
       * validator to judge a filter without an operator.
       */
      private CompareOperator operator;

      private FilterBuilder(Builder builder, AlertField<T> field) {
         this.builder = builder;
         this.field = field;
      }

      public FilterBuilder<T> values(Collection<? extends T> vals) {
         // Values accumulate across calls, and both values methods append rather than replace; a
         // null collection or array throws NullPointerException.
         values.addAll(vals);
         return this;
      }

      @SafeVarargs
      public final FilterBuilder<T> values(T... vals) {
         values.addAll(Arrays.asList(vals));
         return this;
      }

      public FilterBuilder<T> compareUsing(CompareOperator op) {
         this.operator = op;
         return this;
      }

      public Builder completeFilter() {
         // Returns the parent builder so the chain can go on to the next filter or to build;
         // calling it twice adds the filter twice.
         return builder.add(new AlertFilter<T>(field, operator, values));
      }
   }
}
