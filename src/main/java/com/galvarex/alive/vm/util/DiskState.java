package com.galvarex.alive.vm.util;

/**
 * How close a disk is to running out of space. The UI receives the ordinal: STATE_0 unknown,
 * STATE_1 no breach in sight, STATE_2 a breach within WARNING_DAYS, STATE_3 within CRITICAL_DAYS.
 */
public enum DiskState {
	STATE_0, STATE_1, STATE_2, STATE_3;

	private static final int CRITICAL_DAYS = 30;
	private static final int WARNING_DAYS = 90;

	public static DiskState fromInt(int ordinal) {
		return values()[ordinal];
	}

	/**
	 * @param daysUntilBreach whole days until the disk is full
	 */
	public static DiskState fromValue(int daysUntilBreach) {
		if (daysUntilBreach < CRITICAL_DAYS) {
			return STATE_3;
		}
		return daysUntilBreach < WARNING_DAYS ? STATE_2 : STATE_1;
	}
}
