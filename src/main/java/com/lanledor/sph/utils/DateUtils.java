package com.lanledor.sph.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Sorts dates into TODAY, TOMORROW, THIS_WEEK and OTHER, counting in whole calendar days of the
 * given calendars' time zone.
 */
public class DateUtils {

	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Classic grouping: today, tomorrow, a later day of the current calendar week (the week
	 * starts on the calendar's first day of week, e.g. Sunday in the US), or OTHER for a day
	 * after this week and for a past day. Only the day of each calendar counts, not the time.
	 */
	public static EDateType getDateType(Calendar today, Calendar date) {
		int days = getDaysBetween(today, date);
		if (days == 0) {
			return EDateType.TODAY;
		}
		if (days == 1) {
			return EDateType.TOMORROW;
		}
		if (days > 1) {
			// Days of this week left after today: on the first day of the week 6, on its last 0.
			int dayInWeek = (today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7;
			if (days <= 6 - dayInWeek) {
				return EDateType.THIS_WEEK;
			}
		}
		return EDateType.OTHER;
	}

	/**
	 * Same as getDateType(Calendar, Calendar) with now, in the default time zone, as today.
	 */
	public static EDateType getDateType(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar calendar = (Calendar) today.clone();
		calendar.setTime(date);
		return getDateType(today, calendar);
	}

	/**
	 * Grouping of the to-do list: a day already past counts as TODAY (the task is still to be
	 * done now), then tomorrow, then THIS_WEEK for the rest of the next seven days (2 to 6 days
	 * ahead), and OTHER after that, whatever the calendar week.
	 */
	public static EDateType getNewDateType(Calendar today, Calendar date) {
		int days = getDaysBetween(today, date);
		if (days <= 0) {
			return EDateType.TODAY;
		}
		if (days == 1) {
			return EDateType.TOMORROW;
		}
		if (days < 7) {
			return EDateType.THIS_WEEK;
		}
		return EDateType.OTHER;
	}

	/**
	 * Whole calendar days from the day of "from" to the day of "to": negative when "to" is
	 * earlier. Rounding absorbs the 23 and 25 hour days of daylight saving changes.
	 */
	private static int getDaysBetween(Calendar from, Calendar to) {
		long start = startOfDay(from).getTimeInMillis();
		long end = startOfDay(to).getTimeInMillis();
		return (int) Math.round((end - start) / (double) DAY_IN_MILLIS);
	}

	private static Calendar startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
