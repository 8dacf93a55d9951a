/*
 * Sorts tasks into overdue, today, this-week and other lists for display. computeTaskType asks
 * getTaskType to parse the task's dates, set its hour and its bold and regular date labels, and
 * pick a category. It then applies that category's flags and appends the task to the matching
 * list. sortTasks only reverses the today list. Header tasks are held separately through setters
 * and are not part of any list or count.
 */
package com.lanledor.sph.service.models;

import android.content.Context;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.ETaskDueDateType;
import com.lanledor.sph.service.objects.Task;
import com.lanledor.sph.utils.DateUtils;
import com.lanledor.sph.utils.EDateType;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TasksGroups implements ITasksGroups {

	/**
	 * One day, 86,400,000 ms; the int product fits because it stays below Integer.MAX_VALUE.
	 */
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
	private static final String DAY_OF_THE_WEEK_SHORT = "EE";
	private static final String HOUR_FORMAT  = "hh:mm a";
	private static final String MM_DD_FORMAT = "MM'/'dd";
	private final Locale locale = Locale.US;
	private final ViewStyle style;
	private ArrayList<Task> tasksOverdue;
	private ArrayList<Task> tasksThisWeek;
	private ArrayList<Task> tasksOther;
	private ArrayList<Task> tasksToday;
	private Task todayHeader;
	private Task otherHeader;
	private Task thisWeekHeader;
	private Task overdueHeader;
	private final String today;
	private final String tomorrow;
	private final String days;
	private SimpleDateFormat dateFormat1;
	private SimpleDateFormat dateFormat2;
	private SimpleDateFormat hourFormat;

	public TasksGroups(Context context) {
		style = FontManager.getInstance().getStyle(context, R.style.item_normal_grey, false);
		tasksOverdue 	= new ArrayList<Task>();
		tasksThisWeek 	= new ArrayList<Task>();
		tasksOther 		= new ArrayList<Task>();
		tasksToday 		= new ArrayList<Task>();
		today 			= context.getString(R.string.today);
		tomorrow 		= context.getString(R.string.tomorrow);
		days 			= context.getString(R.string.days);
		dateFormat1 	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		dateFormat2 	= new SimpleDateFormat(MM_DD_FORMAT, locale);
		hourFormat		= new SimpleDateFormat(HOUR_FORMAT, locale);
	}

	/**
	 * One per non-empty list, so 0 to 4; the header tasks themselves are not consulted.
	 */
	@Override
	public int getNumberOfHeaders() {
		int n = 0;
		if (tasksOverdue != null && !tasksOverdue.isEmpty()) {
			n++;
		}
		if (tasksThisWeek != null && !tasksThisWeek.isEmpty()) {
			n++;
		}
		if (tasksOther != null && !tasksOther.isEmpty()) {
			n++;
		}
		if (tasksToday != null && !tasksToday.isEmpty()) {
			n++;
		}
		return n;
	}

	public Task getTodayHeader() {
		return todayHeader;
	}

	public void setTodayHeader(Task todayHeader) {
		this.todayHeader = todayHeader;
	}

	public Task getThisWeekHeader() {
		return thisWeekHeader;
	}

	public void setThisWeekHeader(Task thisWeekHeader) {
		this.thisWeekHeader = thisWeekHeader;
	}

	public Task getOtherHeader() {
		return otherHeader;
	}

	public void setOtherHeader(Task otherHeader) {
		this.otherHeader = otherHeader;
	}

	public void setOverdueHeader(Task task) {
		overdueHeader = task;

	}
	public Task getOverdueHeader() {
		return overdueHeader;
	}
	
	@Override
	public boolean hasNoTask(){
		return getNrOfTasks() == 0;
	}

	public boolean hasOverdueTasks() {
		return tasksOverdue != null && tasksOverdue.size() > 0;
	}

	@Override
	public int getNrOfTasks() {
		return tasksOverdue.size() + tasksThisWeek.size() + tasksOther.size() + tasksToday.size();
	}

	public ArrayList<Task> getOverdueTasks() {
		return tasksOverdue;
	}

	public ArrayList<Task> getThisWeekTasks() {
		return tasksThisWeek;
	}

	public ArrayList<Task> getOtherTasks() {
		return tasksOther;
	}

	public ArrayList<Task> getTodayTasks() {
		return tasksToday;
	}

	@Override
	public void computeTaskType(Task task) {
		// Classification runs first because getTaskType also fills the hour and display labels the
		// list will show.
		ETaskDueDateType code  = getTaskType(task);
		task.taskType          = code;
		task.dateTextColor     = style.getColor();
		// TODAY tasks get no showDueDate here, unlike the other three categories; a parse failure
		// lands in OTHER and still joins tasksOther.
		switch (code) {
			case OVERDUE:
				task.showDueDate   = true;
				task.isInOverdueList = true;
				tasksOverdue.add(task);
				break;
			case TODAY: 
				tasksToday.add(task);
				break;
			case THIS_WEEK:
				task.showDueDate = true;
				tasksThisWeek.add(task);
				break;
			case OTHER:
				tasksOther.add(task);
				task.showDueDate = true;
				break;
		}
	}

	private final ETaskDueDateType getTaskType(Task task) {
		ETaskDueDateType type;
		try {
		    // Both strings must parse, expiration_date too even for tasks that are not expired;
		    // any failure jumps to the catch, yields OTHER and leaves the hour and labels as they
		    // were.
		    final Date expDate 	 		= dateFormat1.parse(task.expiration_date);
		    final Date dueTimeDate 		= dateFormat1.parse(task.due_datetime);
		    // Today's midnight in the default zone is the reference for both the day count and the
		    // classification.
		    Calendar todayCalendar 		= Calendar.getInstance(TimeZone.getDefault());
		    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
	        todayCalendar.set(Calendar.MINUTE, 0);
	        todayCalendar.set(Calendar.SECOND, 0);
	        task.hour = null;
	        // The hour is set only for a present, non-blank due_time_name other than the text
	        // null; e.g. 09:30 formats as 09:30 AM.
	        if(task.due_time_name != null && !task.due_time_name.trim().equals("null") && !task.due_time_name.trim().equals("")){
				task.hour = hourFormat.format(dueTimeDate);
			}
			if(task.is_expired){				
				if(task.hour==null){
					// Whole days from today's midnight to expiry, with 10 seconds
					// (DAY_IN_MILLIS/8640) added before truncating. E.g. expiry 3 days after
					// midnight gives 3, shown as 3 plus the days text, while exactly 1 gives the
					// tomorrow text. Anything under a day, past expiries included, truncates to 0
					// or below and shows today.
					int diffInDays = (int)( (expDate.getTime() - todayCalendar.getTimeInMillis() + DAY_IN_MILLIS/8640) / DAY_IN_MILLIS );
					if (diffInDays == 1) {
						task.displayDateBold  = tomorrow;
					} else if(diffInDays > 0) {
						task.displayDateBold  = diffInDays + " " + days;
					} else {
						task.displayDateBold  = today;
					}
				}else{
					// With a clock time, the expiry's time of day is shown instead of a day count.
					task.displayDateBold  = hourFormat.format(expDate);
				}
				task.showDueDate      = true;
				task.isInOverdueList  = true;
				type = ETaskDueDateType.OVERDUE;
			}else{
				final Calendar dueTimeDateCalendar = (Calendar) todayCalendar.clone();
				dueTimeDateCalendar.setTime(dueTimeDate);
				EDateType dateType = DateUtils.getDateType(todayCalendar, dueTimeDateCalendar);
				if (dateType == EDateType.TODAY){
					if(task.hour!=null){
						task.displayDateBold  = task.hour;  
						task.displayDateRegular = today;
					}else{ 
						task.displayDateBold  = today;
					}
					task.isTodayTask = true;
					type = ETaskDueDateType.TODAY;
				} else if(dateType == EDateType.TOMORROW){
					task.displayDateBold  = tomorrow;
					type = ETaskDueDateType.THIS_WEEK;
				} else if(dateType == EDateType.THIS_WEEK){
					if(task.hour==null){
						task.displayDateBold  = new SimpleDateFormat(DAY_OF_THE_WEEK_SHORT, locale).format(dueTimeDateCalendar.getTime());
					}else{
						task.displayDateBold  = task.hour;
					}
					type = ETaskDueDateType.THIS_WEEK;
				} else {
					// Beyond this week, the two-digit month and day are shown, separated by a
					// slash, unless a clock time is known.
					if(task.hour==null){
						task.displayDateBold  = dateFormat2.format(dueTimeDate);
					}else{
						task.displayDateBold  = task.hour;
					}
					type = ETaskDueDateType.OTHER;
				}
			}
		}catch(Exception e) {
			Logger.e(e);
			type = ETaskDueDateType.OTHER;
		}
		return type;
	}

	@Override
	public void sortTasks() {
		// Reverses only the arrival order of today's tasks; the other three lists keep their
		// order, and a second call restores the original order.
		Collections.reverse(tasksToday);
	}

}
