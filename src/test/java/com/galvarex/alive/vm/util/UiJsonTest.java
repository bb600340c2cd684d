/*
 * Checks the JSON that MetricInfo, WorkloadStateInfo and DiskInfo produce: raw and formatted
 * values, unit keys, and which keys are left out when a value is missing.
 */
package com.galvarex.alive.vm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The JSON the data classes hand to the UI.
 */
public class UiJsonTest {

	@Test
	public void metricInfoJson() {
		MetricInfo metricInfo = new MetricInfo(7, "cpu|usagemhz", "CPU|Usage", 1234.567, null, MetricUnit.MHz, null, 3, 4, false, -2.4, 97.6);
		JSONObject json = metricInfo.getJsonObject();
		assertEquals(1234.567, json.getDouble("currentValue"), 0.0);
		// Two decimals with a thousands separator, so 1234.567 becomes 1,234.57. A whole value
		// such as 12.0 below is expected with no decimals.
		assertEquals("1,234.57 MHz", json.getString("formattedValue"));
		assertEquals("mhz", json.getString("metricUnit"));
		assertEquals("CPU|Usage", json.getString("pageMetricName"));
		// This matches the last two arguments, -2.4 and 97.6, with the lower end shown as 0 and
		// the upper end rounded to 98.
		assertEquals("0-98", json.getString("normalRange"));

		// without a value: -1 (unknown) by default, no key when unknowns are not handled
		MetricInfo empty = new MetricInfo(Double.NaN, MetricUnit.GB);
		assertEquals(-1.0, empty.getJsonObject().getDouble("currentValue"), 0.0);
		assertFalse(empty.getJsonObject().has("formattedValue"));
		assertFalse(empty.getJsonObject(false).has("currentValue"));

		// The workload JSON carries the metric's formatted value next to its own boundBy and
		// upSince fields.
		JSONObject workload = new WorkloadStateInfo(metricInfo, "cpu", 1000L).getJsonObject();
		assertEquals("cpu", workload.getString("boundBy"));
		assertEquals(1000L, workload.getLong("upSince"));
		assertEquals("1,234.57 MHz", workload.getString("formattedValue"));
	}

	@Test
	public void diskInfoJson() {
		MetricInfo latency = new MetricInfo(12.0, MetricUnit.Ms);
		DiskInfo disk = new DiskInfo(3, "scsi0:0", "40 GB", "10 GB", "1 GB", null, latency, null, null, null, null, null, null);
		JSONObject json = disk.getJsonObject();
		// With no breach date set, the text falls back to the over-a-year form, and a null write
		// latency leaves its key out.
		assertEquals("> 1 Yr.", json.getString("breachDate"));
		assertEquals(DiskState.STATE_1.ordinal(), json.getInt("diskState"));
		assertEquals("12 ms", json.getJSONObject("metricReadLatency").getString("formattedValue"));
		assertFalse(json.has("metricWriteLatency"));

		// 1 day, 2 hours, 3 minutes and some seconds until the disk is full
		disk.setBreachDate(93780000L + 59000L);
		// 93780000 ms is 86400000 + 7200000 + 180000, that is one day, two hours and three
		// minutes. The extra 59000 ms are seconds, which the expected text leaves out.
		disk.setDiskState(DiskState.STATE_3);
		json = disk.getJsonObject();
		assertEquals("1 Days 2 Hrs 3 Mins", json.getString("breachDate"));
		assertEquals(3, json.getInt("diskState"));
	}
}
