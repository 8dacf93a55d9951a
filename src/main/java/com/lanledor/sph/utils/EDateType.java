package com.lanledor.sph.utils;

/**
 * Where a date falls relative to today, as DateUtils tells it.
 */
public enum EDateType {
	TODAY,
	TOMORROW,
	THIS_WEEK,
	/**
	 * Any other day: later than this week, or (for the classic grouping) already past.
	 */
	OTHER
}
