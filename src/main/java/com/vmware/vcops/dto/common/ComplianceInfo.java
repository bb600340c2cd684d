/*
 * Holds compliance results for one metric type: optional metric info and a sorted set of
 * templates, each with its check counts, score, evaluation time and link. ComplianceTemplate's
 * compareTo puts the highest score first, so getMostNonCompliantTemplate takes the set's first
 * element. getJsonObject lists every template and then repeats that first one under its own key.
 */
package com.vmware.vcops.dto.common;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricType;

import java.io.Serializable;
import java.util.SortedSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceInfo implements Serializable {

   private static final long serialVersionUID = 1113978441711975443L;

   public MetricType metricType;

   public MetricInfo metricInfo;

   public SortedSet<ComplianceTemplate> complianceTemplates;

   public ComplianceInfo(MetricType metricType) {
      this.metricType = metricType;
   }

   /**
    * An inner, non-static class: each instance holds its enclosing ComplianceInfo. It is therefore
    * created as info.new ComplianceTemplate(...) and serializes that outer object along with
    * itself.
    */
   public class ComplianceTemplate implements Comparable<ComplianceTemplate>, Serializable {
      public String template;
      public String mappingName;
      public boolean isActive;
      public Integer checkTime;
      public String lastEvaluated;
      public Double score;

      public Double failedChecks;
      public String link;
      public Double totalChecks;

      public ComplianceTemplate() {
      }

      public ComplianceTemplate(String template, boolean isActive, String mappingName, Double totalChecks,
            Double failedChecks, Integer checkTime, String lastEvaluated, Double score, String link) {
         this.template = template;
         this.isActive = isActive;
         this.mappingName = mappingName;
         this.totalChecks = totalChecks;
         this.failedChecks = failedChecks;
         this.checkTime = checkTime;
         this.lastEvaluated = lastEvaluated;

         this.score = score;
         this.link = link;
      }

      public JSONObject getJsonObject() throws JSONException {
         JSONObject jsonObject = new JSONObject();
         JSONObject failedPercentageJsonObject = new JSONObject();
         Double failedPercentage = getFailedPercentage();
         // Zero total checks give NaN (with 0 failed) or Infinity (with some failed). Both become
         // null here because org.json rejects non-finite numbers.
         if (failedPercentage != null && (failedPercentage.isNaN() || failedPercentage.isInfinite())) {
            failedPercentage = null;
         }
         failedPercentageJsonObject.put("value", failedPercentage);
         failedPercentageJsonObject.put("formattedValue", WebUtils.formatNumber(failedPercentage));
         jsonObject.put("template", WebUtils.htmlEscape(this.template, false));
         jsonObject.put("isActive", this.isActive);
         jsonObject.put("mappingName", this.mappingName);
         jsonObject.put("checkTime", this.checkTime);
         jsonObject.put("lastEvaluated", this.lastEvaluated);
         jsonObject.put("score", this.score);
         jsonObject.put("link", this.link);
         jsonObject.put("totalChecks", this.totalChecks);
         jsonObject.put("failedChecks", this.failedChecks);
         jsonObject.put("failedPercentage", failedPercentageJsonObject);
         return jsonObject;
      }

      /**
       * Orders by score descending, with a null score after any score, then by template and
       * mappingName ascending. Scores 95, 80 and null sort as 95, 80, null. Ties reach
       * template.compareTo and mappingName.compareTo, so both fields must be non-null in that
       * case. A result of 0 on all three makes a sorted set keep only one of the two.
       */
      @Override
      public int compareTo(ComplianceTemplate o) {
         int result = 0;
         Double score = this.score;
         Double oScore = o.score;
         if (score != null && oScore != null) {
            result = score.compareTo(oScore);
            // Negating the Double comparison turns ascending order into descending, putting the
            // highest score first.
            result *= -1;
         } else if ((score == null && oScore != null) || (score != null && oScore == null)) {
            // null is considered lesser than anything else. It goes at the bottom of the list
            result = score == null ? 1 : -1;
         }
         if (result == 0) {
            result = this.template.compareTo(o.template);
            if (result == 0) {
               result = this.mappingName.compareTo(o.mappingName);
            }
         }
         return result;
      }

      /**
       * Returns failed over total as a percentage, e.g. 3 failed of 12 gives 25.0. Returns null
       * when either count is missing.
       */
      public Double getFailedPercentage() {
         if (totalChecks != null && failedChecks != null) {
            return failedChecks * 100D / totalChecks;
         }

         return null;
      }
   }

   /**
    * With the set in this natural order, first() is the highest-scored template; an empty or null
    * set gives null.
    */
   public ComplianceTemplate getMostNonCompliantTemplate() {
      if (complianceTemplates != null && complianceTemplates.size() > 0) {
         // sorted templates returned in natural order
         return complianceTemplates.first();
      }
      return null;
   }

   public JSONObject getJsonObject() throws JSONException {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("metricType", this.metricType);
      if (this.metricInfo != null) {
         jsonObject.put("metricInfo", this.metricInfo.getJsonObject());
      }
      // The templates and mostNonCompliantTemplate keys appear only when at least one template
      // exists. This non-empty check also keeps getMostNonCompliantTemplate from returning null
      // below.
      if (complianceTemplates != null && complianceTemplates.size() > 0) {
         JSONArray jsonArray = new JSONArray();
         for (ComplianceTemplate complianceTemplate : complianceTemplates) {
            jsonArray.put(complianceTemplate.getJsonObject());
         }
         jsonObject.put("templates", jsonArray);
         jsonObject.put("mostNonCompliantTemplate", getMostNonCompliantTemplate().getJsonObject());
      }
      return jsonObject;
   }

   public String toJsonString() throws JSONException {
      return this.getJsonObject().toString();
   }
}
