/*
 * Averages each requested metric of one resource into a weekly profile. Samples over the last N
 * weeks are bucketed into fixed-width slots in one forward pass. The slots that share the same
 * offset within the week are then pooled into one average per weekday and hour slot. The calendar,
 * rounded down to the hour, supplies the weekday and hour of slot 0, which places every pooled
 * offset on the week grid. Each attribute key with a non-null data list yields one
 * BusinessWeekWorkloadData.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.util.BusinessWeekWorkloadData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class BusinessWeekWorkloadRetriever extends RetrieverBase
{

    /**
     * Object for storing the sum and count of data points in one time slot.
     */
    private static class WeekdaysData
    {

        /**
         * A slot covers the granularity window ending just before endTime; sum and count start
         * empty.
         */
        public WeekdaysData(long endTime)
        {
            this.endTime = endTime;
            this.sum = 0;
            this.count = 0;
        }

        public double sum;
        public int count;
        public final long endTime;
    }

    public BusinessWeekWorkloadRetriever(final DataRetrieverImpl2 dataRetriever)
    {
        super(dataRetriever);
    }

    public Collection<BusinessWeekWorkloadData> getBusinessWeekWorkloadInfo(final Integer resourceId, final Set<Integer> attrKeyIds, final Long endTime,
            final Integer numOfWeeks, Integer granularityInHours, final TimeZone timeZone)
    {
        final long hourInMillisec = 60L * 60 * 1000;
        int hoursInDay = 24;
        int hoursInWeek = hoursInDay * 7;
        int defaultNumOfWeeks = 6;

        Long finalEndTime = (endTime != null) ? endTime : System.currentTimeMillis();

        Integer finalNumOfWeeks = (numOfWeeks != null) ? numOfWeeks : defaultNumOfWeeks;

        // The window is counted back from the end time; the default of 6 weeks spans 6 × 168 =
        // 1008 hours.
        Long startTime = finalEndTime - (finalNumOfWeeks * hoursInWeek * hourInMillisec);

        // make sure granularity is acceptable
        if (granularityInHours == null || granularityInHours <= 0 || granularityInHours > hoursInDay)
        {
            // Null, zero, negative or over-24 values fall back to 1 hour, and the next step then
            // snaps values to a divisor of 24: 5 becomes 24/(24/5) = 24/4 = 6, and 7 becomes 24/3
            // = 8.
            granularityInHours = 1;
        }

        // adjust granularity so that it divides a day evenly
        granularityInHours = hoursInDay / (hoursInDay / granularityInHours);

        // round the start time down to a full hour
        Calendar calendar = Calendar.getInstance();
        if (timeZone != null)
        {
            calendar.setTimeZone(timeZone);
        }

        // The calendar uses the given zone, or the default zone when timeZone is null, and keeps
        // this rounded start time; its hour and weekday are read again later to place slot 0 on
        // the week grid.
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // but we needed time of a sample, so we have to add one granularity to
        // point to a sample
        Long start = calendar.getTimeInMillis() + hourInMillisec * granularityInHours;

        // initialize an array for storing sum and count which will be filled in
        // following loop and used for calculation of averages afterwards
        WeekdaysData[] weekDaysData = new WeekdaysData[(int) ((finalEndTime - startTime) / (hourInMillisec * granularityInHours) + 1)];

        // One fetch covers every attribute key over the unrounded range, giving a map keyed by
        // attribute key; a null map yields an empty result.
        Map<Integer, DataPointList> dataPointList = VcopsDataClient.getDataPoints(resourceId, attrKeyIds, startTime, finalEndTime);
        Collection<BusinessWeekWorkloadData> result = new ArrayList<BusinessWeekWorkloadData>(attrKeyIds.size());

        if (dataPointList != null)
        {
            for (Map.Entry<Integer, DataPointList> entry : dataPointList.entrySet())
            {
                DataPointList dpList = entry.getValue();
                if (dpList == null)
                {
                    continue;
                }

                // each attribute gets its own slots
                for (int i = 0; i < weekDaysData.length; i++)
                {
                    // Slots are rebuilt for each attribute so that sums never carry over. Slot i
                    // ends at the rounded start plus (i+1) × granularity, so 6 weeks at 1 hour
                    // gives 1008 + 1 = 1009 slots.
                    weekDaysData[i] = new WeekdaysData(start + i * hourInMillisec * granularityInHours);
                }

                BusinessWeekWorkloadData data = new BusinessWeekWorkloadData(resourceId, entry.getKey(), granularityInHours);
                long[] time = dpList.getTimeStamps();
                double[] value = dpList.getValues();

                // j only moves forward, so this relies on timestamps in ascending order; a sample
                // out of order lands in the current slot.
                int j = 0;
                for (int i = 0; i < time.length; i++)
                {
                    // This skips slots that end at or before the sample, so a sample exactly on a
                    // boundary goes to the next slot, and samples past the last slot are dropped.
                    while (j < weekDaysData.length && time[i] >= weekDaysData[j].endTime)
                    {
                        j++;
                    }
                    // -1.0 marks a missing data point
                    if (j < weekDaysData.length && time[i] < weekDaysData[j].endTime && value[i] != -1.0)
                    {
                        weekDaysData[j].sum += value[i];
                        weekDaysData[j].count++;
                    }
                }

                // DAY_OF_WEEK − 1 gives 0 for Sunday through 6 for Saturday, the weekday of slot
                // 0.
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // There are 168/granularity offsets per week, for example 28 at 6 hours; each
                // offset i pools slots i, i+28, i+56 and so on across all weeks.
                for (int i = 0; i < hoursInWeek / granularityInHours; i++)
                {
                    Double sum = 0.0;
                    int count = 0;

                    for (j = i; j < weekDaysData.length; j += hoursInWeek / granularityInHours)
                    {
                        sum += weekDaysData[j].sum;
                        count += weekDaysData[j].count;
                    }
                    // Offsets with no valid samples in any week leave that weekly cell unset.
                    if (count != 0)
                    {
                        // Example at 1 hour with slot 0 at Tuesday 22:00 (dayOfWeek 2) and i = 5:
                        // hour = 27 % 24 = 3, week = (2 + 27/24) % 7 = 3, so the cell is Wednesday
                        // 03:00.
                        int hour = ((i * granularityInHours + hourOfDay) % hoursInDay) / granularityInHours;
                        int week = ((dayOfWeek + ((i * granularityInHours + hourOfDay) / hoursInDay)) % 7);
                        // The value is the total sum over the total count, so weeks with more
                        // samples weigh more.
                        data.setWeekData(week, hour, sum / count);
                    }
                }

                result.add(data);
            }
        }

        return result;
    }
}
