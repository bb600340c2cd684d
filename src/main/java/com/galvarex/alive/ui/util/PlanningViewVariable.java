package com.galvarex.alive.ui.util;

/**
 * Whether the current request renders a planning view, bound to the calling thread. A thread that
 * nobody set is not in a planning view.
 */
public class PlanningViewVariable {
	private static final ThreadLocal<Boolean> PLANNING_VIEW = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};

	public static boolean isPlanningVew() {
		return PLANNING_VIEW.get();
	}

	public static void set(boolean planningView) {
		PLANNING_VIEW.set(planningView);
	}
}
