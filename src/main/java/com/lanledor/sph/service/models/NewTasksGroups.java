/*
 * Splits tasks into display groups in two phases. Each computeTaskType call sets a task's date
 * label and colour. It then puts an optional task straight into the suggested list and any other
 * task into one of six staging lists (overdue, timed today, untimed today, tomorrow, this week,
 * later), or into none if its date fails to parse. sortTasks then orders two of the staging lists
 * and joins all six into the act-quickly and to-do lists that the getters and counters read. Until
 * sortTasks runs, only optional tasks show up in those getters and counts.
 */
package com.lanledor.sph.service.models;

import android.content.Context;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.Task;
import com.lanledor.sph.utils.DateUtils;
import com.lanledor.sph.utils.EDateType;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewTasksGroups implements ITasksGroups {
	
	private static final String DAY_OF_THE_WEEK_SHORT = "EE";
	private static final String HOUR_FORMAT  = "hh:mm a";
	private static final String MM_DD_FORMAT = "MMM dd";
	private final Locale locale = Locale.US;
	private final ViewStyle style;
	private final int actQuicklyDateColor;
	/**
	 * Output lists read by the getters and counters; the first two are filled only by sortTasks,
	 * the suggested one directly by computeTaskType.
	 */
	private ArrayList<Task> tasksActQuickly;
	private ArrayList<Task> tasksToDo;
	private ArrayList<Task> tasksAlsoSuggested;
	
	//Sorted tasks
	private ArrayList<Task> todayTasksWithSpecificTime;
	private ArrayList<Task> overdueTasks;
	private ArrayList<Task> todayTasksWithoutSpecificTime;
	private ArrayList<Task> tomorrowTasks;
	private ArrayList<Task> thisWeek;
	private ArrayList<Task> todoOthers;
	
	private final String today;
	private final String tomorrow;
	private final String expiresSoon;
	
	private SimpleDateFormat dateFormat1;
	private SimpleDateFormat dateFormat2;
	private SimpleDateFormat hourFormat;

	public NewTasksGroups(Context context) {
		style = FontManager.getInstance().getStyle(context, R.style.item_normal_grey, false);
		
		actQuicklyDateColor = context.getResources().getColor(R.color.act_quickly_date_color);
		tasksActQuickly 	= new ArrayList<>();
		tasksToDo 			= new ArrayList<>();
		tasksAlsoSuggested 	= new ArrayList<>();
		
		tomorrowTasks 					= new ArrayList<>();
		thisWeek 						= new ArrayList<>();
		todoOthers 						= new ArrayList<>();
		todayTasksWithSpecificTime 		= new ArrayList<>();
		overdueTasks 					= new ArrayList<>();
		todayTasksWithoutSpecificTime 	= new ArrayList<>();
		
		today 									= context.getString(R.string.today);
		tomorrow 								= context.getString(R.string.tomorrow);
		expiresSoon 							= context.getString(R.string.expires_soon);
		
		// Parses due_datetime; its fixed-width layout is what lets the comparators order the raw
		// strings by time.
		dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		dateFormat2 = new SimpleDateFormat(MM_DD_FORMAT, locale);
		hourFormat	= new SimpleDateFormat(HOUR_FORMAT, locale);
	}

	public ArrayList<Task> getTasksActQuickly(){
		return tasksActQuickly;
	}

	public ArrayList<Task> getTasksToDo(){
		return tasksToDo;
	}

	public ArrayList<Task> getTasksAlsoSuggested(){
		return tasksAlsoSuggested;
	}


	@Override
	public void computeTaskType(Task task) {
		// The default colour is set first, so every task carries one, including optional tasks and
		// tasks whose date fails to parse.
		task.dateTextColor = style.getColor();
		try {
			
			// Optional tasks skip date parsing, so their hour and display label are left as they
			// were.
			if(task.is_optional){
				tasksAlsoSuggested.add(task);
				return;
			}
			
		    // A null or malformed date throws here; the catch logs it and the task joins no list.
		    final Date dueTimeDate = dateFormat1.parse(task.due_datetime);
		    
		    // Midnight at the start of today in the default zone is the reference point for
		    // bucketing.
		    Calendar todayCalendar = Calendar.getInstance(TimeZone.getDefault());
		    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
	        todayCalendar.set(Calendar.MINUTE, 0);
	        todayCalendar.set(Calendar.SECOND, 0);
	        
	        task.hour = null;
	        // A clock time is shown only when due_time_name is present, non-blank and not the
	        // literal text null; e.g. a due time of 14:05 formats as 02:05 PM.
	        if(task.due_time_name != null && !task.due_time_name.trim().equals("null") && !task.due_time_name.trim().equals("")){
				task.hour = hourFormat.format(dueTimeDate);
			}
			
			// Expired tasks bypass date classification and always show the expires-soon label in
			// the highlight colour.
			if(task.is_expired){
				task.displayDateRegular = expiresSoon;
				task.showDueDate = true;
				task.isInOverdueList = true;
				task.dateTextColor = actQuicklyDateColor;
				
				overdueTasks.add(task);
			}else{
				
				final Calendar dueTimeDateCalendar = (Calendar) todayCalendar.clone();
				dueTimeDateCalendar.setTime(dueTimeDate);
				
				EDateType type = DateUtils.getNewDateType(todayCalendar, dueTimeDateCalendar);
				
				// Today tasks with a time show that time and are later sorted by it; those without
				// show the today label.
				if(type == EDateType.TODAY){
					if(task.hour!=null){
						task.displayDateRegular = task.hour;
						todayTasksWithSpecificTime.add(task);
						
					}else{
						task.displayDateRegular = today;
						todayTasksWithoutSpecificTime.add(task);
					}
					task.isTodayTask = true;
					task.dateTextColor     = actQuicklyDateColor;
					
					
				}else if(type == EDateType.TOMORROW){
					task.displayDateRegular = tomorrow;
					tomorrowTasks.add(task);
				
				}else if(type == EDateType.THIS_WEEK){
					
					if(task.hour==null){
						// EE gives the abbreviated weekday name in the US locale, e.g. Tue.
						task.displayDateRegular = new SimpleDateFormat(DAY_OF_THE_WEEK_SHORT, locale).format(dueTimeDateCalendar.getTime());
					}else{
						task.displayDateRegular = task.hour;
					}
					
					thisWeek.add(task);
					
				}else{//OTHER
					
					if(task.hour==null){
						// Dates beyond this week show the abbreviated month and two-digit day
						// unless a clock time is known.
						task.displayDateRegular = dateFormat2.format(dueTimeDate);
					}else{
						task.displayDateRegular = task.hour;
					}
					
					todoOthers.add(task);
				}
				
				
				
			}
			
		}catch(Exception e){
			Logger.e(e);
			return;
		}
	}

	@Override
	public int getNumberOfHeaders() {
		// One header per non-empty output list, so 0 to 3; staging lists are not counted.
		int n = 0;
		if(!tasksActQuickly.isEmpty()){
			n++;
		}
		if(!tasksToDo.isEmpty()){
			n++;
		}
		if(!tasksAlsoSuggested.isEmpty()){
			n++;
		}
		
		return n;
	}
	
	@Override
	public int getNrOfTasks(){
		// Counts only the output lists, so before sortTasks runs, tasks still in staging lists are
		// left out.
		return tasksActQuickly.size() + tasksToDo.size() + tasksAlsoSuggested.size();
	}
	
	@Override
	public boolean hasNoTask(){
		return getNrOfTasks() == 0;
	}
	
	@Override
	public void sortTasks(){
		//By due date time
		Comparator<Task> dueTimeComparator = new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				// Plain string comparison; for due_datetime values in the parsed layout this puts
				// the earliest first.
				return lhs.due_datetime.compareTo(rhs.due_datetime);
			}
		};
		
		
		//By due time
		Comparator<Task> sortByHour = new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				// Tasks reach this bucket only when task.hour is set, which requires a non-null
				// due_time_name. They share today's date, so the due date-time gives clock order.
				return lhs.due_datetime.compareTo(rhs.due_datetime);
			}
		};
		
		
		//Sort tasks in time ascending order
		Collections.sort(todayTasksWithSpecificTime, sortByHour);
		
		// Overdue tasks go earliest due first; untimed today tasks and the three to-do staging
		// lists keep arrival order.
		Collections.sort(overdueTasks,dueTimeComparator);
		
		// Appends without clearing either output list, so sortTasks must run once, after every
		// computeTaskType call; the act-quickly order is timed today, then overdue, then untimed
		// today.
		tasksActQuickly.addAll(todayTasksWithSpecificTime);
		tasksActQuickly.addAll(overdueTasks);
		tasksActQuickly.addAll(todayTasksWithoutSpecificTime);
		
		tasksToDo.addAll(tomorrowTasks);
		tasksToDo.addAll(thisWeek);
		tasksToDo.addAll(todoOthers);
		
	}

}
