/*
 * Stores values in a grid with one row per block of granularityInHours hours and one column per
 * day of the week, and turns the grid into three readable peak summaries. Callers fill cells with
 * setWeekData and must then call initializeWorkloadHourWeekInfo. Until that call, or when every
 * cell is null, the three peak getters return null. The private HourlyWeeklyMax tracker records
 * each winning value with its row and column and renders them as a clock time and a day name.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

public class BusinessWeekWorkloadData implements Serializable {
    private static final long serialVersionUID = 8717588685989204302L;
    private static final int  DAYS_IN_WEEK     = 7;
    private static final int  HOURS_IN_DAY     = 24;
    private final int         resourceId;
    private final int         attKeyId;
    private final int         granularityInHours;
    private final Double[][]  data;
    private String            peakHourlyAverageForWeekDemand;
    private String            peakHourOfDayAverageDemand;
    private String            peakDayOfWeekAverageDemand;

    public BusinessWeekWorkloadData(int resourceId, int attKeyId, int granularityInHours) {
        this.resourceId = resourceId;
        this.attKeyId = attKeyId;
        this.granularityInHours = granularityInHours;
        // The row count is 24 divided by the granularity using integer division: 1 gives 24 rows,
        // 4 gives 6, and 5 gives 4 rows covering only 20 hours. Above 24 there are no rows, 0
        // throws ArithmeticException and a negative value throws NegativeArraySizeException. All
        // cells start null.
        data = new Double[HOURS_IN_DAY / granularityInHours][DAYS_IN_WEEK];
    }

    /**
     * The week argument selects the column, and hour selects the row. Once the granularity exceeds
     * 1, that row is a block index, not a clock hour.
     */
    public void setWeekData(int week, int hour, Double val) {
        // Indexes outside 0..6 and outside the rows (0..23 at one-hour granularity) are ignored
        // without error.
        if (week >= 0 && week < DAYS_IN_WEEK && hour >= 0 && hour < data.length) {
            data[hour][week] = val;
        }
    }

    /**
     * Returns the live internal array, so edits made through it change the results of the next
     * initializeWorkloadHourWeekInfo call.
     */
    public Double[][] getWeekData() {
        return data;
    }

    public int getAttrKeyId() {
        return attKeyId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Calling this again recomputes from the current cells, but a summary whose tracker finds no
     * value keeps the string from an earlier call.
     */
    public void initializeWorkloadHourWeekInfo() {
        final Double[] columns = new Double[DAYS_IN_WEEK];
        final HourlyWeeklyMax maxRowColumn = new HourlyWeeklyMax();
        final HourlyWeeklyMax maxRow = new HourlyWeeklyMax();
        final HourlyWeeklyMax maxColumn = new HourlyWeeklyMax();
        for (int i = 0; i < data.length; i++) {
            Double sumRow = null;
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] != null) {
                    // The strict comparison keeps the first maximum in scan order, with rows outer
                    // and days inner; with 80 in row 2 and again in row 5, row 2 wins.
                    if (maxRowColumn.value == null || data[i][j] > maxRowColumn.value) {
                        // The row index times the granularity gives the block's starting clock
                        // hour; for example, row 3 at granularity 2 becomes hour 6 and prints
                        // "6AM".
                        maxRowColumn.setHourWeekAverage(data[i][j], i * granularityInHours, j);
                    }

                    // Null cells are skipped, so a row with no values keeps a null sum and is
                    // never a candidate.
                    sumRow = (sumRow == null ? 0 : sumRow.doubleValue()) + data[i][j];
                    columns[j] = (columns[j] == null ? 0 : columns[j].doubleValue()) + data[i][j];
                }
            }
            if (sumRow != null && (maxRow.value == null || sumRow > maxRow.value)) {
                maxRow.setHourWeekAverage(sumRow, i * granularityInHours, null);
            }
        }

        // Ties between days keep the lower index, so Sunday wins over Monday when their sums are
        // equal.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != null && (maxColumn.value == null || columns[i] > maxColumn.value)) {
                maxColumn.setHourWeekAverage(columns[i], null, i);
            }
        }

        if (maxRowColumn.value != null) {
            final String maxTime = maxRowColumn.getTime() != null ? " @ " + maxRowColumn.getTime() : "";
            final String maxWeekDay = maxRowColumn.getDayOfWeek() != null ? " on " + maxRowColumn.getDayOfWeek() : "";
            // Example: a largest cell of 87.6 in row 14 at one-hour granularity, column 3, prints
            // "88% @ 2PM on Wednesday.".
            peakHourlyAverageForWeekDemand = Math.round(maxRowColumn.value.doubleValue()) + "%" + maxTime + maxWeekDay + ".";
        }

        if (maxRow.value != null) {
            final String maxTime = maxRow.getTime() != null ? " @ " + maxRow.getTime() : "";
            // A row sum is divided by 7 whatever the number of non-null days. For example, a sum
            // of 350 in row 15 at one-hour granularity prints "50% @ 3PM.".
            peakHourOfDayAverageDemand = Math.round(maxRow.value.doubleValue() / DAYS_IN_WEEK) + "%" + maxTime + ".";
        }

        if (maxColumn.value != null) {
            final String maxWeekDay = maxColumn.getDayOfWeek() != null ? " on " + maxColumn.getDayOfWeek() : "";
            // A column sum is divided by the row count. For example, with 24 rows 1200 in column 1
            // prints "50% on Monday.".
            peakDayOfWeekAverageDemand = Math.round(maxColumn.value.doubleValue() / data.length) + "%" + maxWeekDay + ".";
        }
    }

    public String getPeakHourForWeek() {
        return peakHourlyAverageForWeekDemand;
    }

    public String getPeakHourOfDay() {
        return peakHourOfDayAverageDemand;
    }

    public String getPeakDayOfWeek() {
        return peakDayOfWeekAverageDemand;
    }

    private static class HourlyWeeklyMax {
        private final String[] daysOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        public Double          value;
        public Integer         hour, week;

        public void setHourWeekAverage(Double value, Integer hour, Integer week) {
            this.value = value;
            this.hour = hour;
            this.week = week;
        }

        public String getTime() {

            if (hour == null) {
                return null;
            }
            // The first hour of the row, on a 24-hour clock: 0 gives 12AM, 12 gives 12PM and 15
            // gives 3PM.
            int resultHour = hour.intValue() % 12;
            if (resultHour == 0) {
                resultHour = 12;
            }

            String ampm;
            // Starting hours stay below 24 because the last row starts at 24 minus the
            // granularity, so AM and PM cover every case.
            if (hour.intValue() < 12) {
                ampm = "AM";
            } else {
                ampm = "PM";
            }
            return resultHour + ampm;
        }

        public String getDayOfWeek() {
            // The week must be set and within 0..6. A null week throws NullPointerException on
            // unboxing, which is why this is called only on trackers that were given a column.
            return daysOfWeek[week];
        }
    }
}
