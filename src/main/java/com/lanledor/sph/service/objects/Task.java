/*
 * Represents one task row and works out how its due or expiry date is shown. SetTaskDueDateType
 * parses expiration_date and due_datetime as local yyyy-MM-dd'T'HH:mm:ss strings and compares them
 * with the start of today. It fills hour, displayDateBold, displayDateRegular and isTodayTask, and
 * returns the list bucket the task belongs in.
 */
package com.lanledor.sph.service.objects;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanledor.sph.Logger;
import com.lanledor.sph.utils.DateUtils;
import com.lanledor.sph.utils.EDateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Task {
  public String due_time_name;
  public String headerText;
  public String name;
  public String hour;
  public int type;
  public String expiration_date;
  public int recommendation_id;
  public int id;
  public String description;
  public boolean show_to_recommendation;
  public boolean enabled;
  public String due_date;
  public ETaskDueDateType taskType;
  public String random_key;
  public String due_datetime;
  public String image;
  public String dateHeader;
  public String displayDateBold;
  public String displayDateRegular;
  public int dateTextColor;
  public boolean is_optional;
  public int healthies;
  private final static String HOUR_FORMAT = "hh:mm a";
  private static final String DAY_OF_THE_WEEK_SHORT = "EE";
  private final static String MM_DD_FORMAT = "MM'/'dd";
  public boolean showDueDate = false;
  public boolean isHeader = false;
  public boolean isInOverdueList = false;
  public boolean isFooter = false;
  public boolean isSeparator = false;
  public boolean isTodayTask = false;
  public boolean is_expired;
  public boolean hideTask = false;
  public int noOfTasks;
  public boolean isShowMoreTask;
  /**
   * 24 hours in milliseconds: 24 × 60 × 60 × 1000.
   */
  private static final long DAY_IN_MILLIS = 86400000L;

  /**
   * Both dates must parse. Otherwise the exception is logged, OTHER is returned, and the display
   * fields keep whatever values they already had.
   */
  @SuppressLint("SimpleDateFormat")
  public ETaskDueDateType SetTaskDueDateType(Context context) {
    ETaskDueDateType retVal = ETaskDueDateType.OTHER;
    try {
      SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      SimpleDateFormat hourFormat = new SimpleDateFormat(HOUR_FORMAT);

      Date expDate = tempSdf.parse(expiration_date);
      Date dueTimeDate = tempSdf.parse(due_datetime);

      // Start of today in the default time zone, the base for every comparison below.
      Calendar todayCalendar = Calendar.getInstance(TimeZone.getDefault());
      todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
      todayCalendar.set(Calendar.MINUTE, 0);
      todayCalendar.set(Calendar.SECOND, 0);

      SimpleDateFormat tomorrowonthFormat = new SimpleDateFormat(MM_DD_FORMAT);

      // Reset so that a time from an earlier call never survives; hour stays null unless a due
      // time name is given.
      hour = null;
      // A null field, the literal text "null" or blank text all mean there is no specific time of
      // day.
      if (due_time_name != null && !due_time_name.trim().equals("null") && !due_time_name.trim().equals("")) {
       hour=hourFormat.format(dueTimeDate);
      }

      if (is_expired) {
        if (hour == null) {
          // Whole days from today's midnight to expiry, with a 10-second slack added before
          // integer division truncates toward zero. An expiry 48 hours after midnight gives
          // (172800000 + 10000) / 86400000 = 2, shown as "2 Days". 24 hours gives 1, shown as
          // "Tomorrow", and anything before that gives 0 or less, shown as "Today".
          int diffInDays = (int) ((expDate.getTime() - todayCalendar.getTimeInMillis() + 10000) / DAY_IN_MILLIS);
          if (diffInDays == 1) {
            displayDateBold = "Tomorrow";
          } else if (diffInDays > 0) {
            displayDateBold = diffInDays + " Days";
          } else {
            displayDateBold = "Today";
          }
        } else {
          // With a time of day, the expiry time itself is shown in hh:mm a form, such as "05:30
          // PM".
          displayDateBold = hourFormat.format(expDate);
        }
        // Expired tasks always land in OVERDUE, whatever their date.
        retVal = ETaskDueDateType.OVERDUE;
      } else {
        // Cloned so the due calendar keeps the same time zone and settings without changing
        // todayCalendar.
        Calendar dueTimeDateCalendar = (Calendar) todayCalendar.clone();
        dueTimeDateCalendar.setTime(dueTimeDate);

        EDateType dateType = DateUtils.getDateType(todayCalendar, dueTimeDateCalendar);

        if (dateType == EDateType.TODAY) {
          if (hour != null) {
            displayDateBold = hour;
            // displayDateRegular is set only in this branch; every other path leaves it as it was.
            displayDateRegular = "Today";
          } else {
            displayDateBold = "Today";
          }
          isTodayTask = true;
          retVal = ETaskDueDateType.TODAY;
        } else if (dateType == EDateType.TOMORROW) {
          displayDateBold = "Tomorrow";
          retVal = ETaskDueDateType.THIS_WEEK;
        } else if (dateType == EDateType.THIS_WEEK) {

          if (hour == null) {
            // Short weekday name in the default locale, such as "Mon" in English.
            displayDateBold = new SimpleDateFormat(DAY_OF_THE_WEEK_SHORT, Locale.getDefault()).format(dueTimeDateCalendar.getTime());
          } else {
            displayDateBold = hour;
          }
          retVal = ETaskDueDateType.THIS_WEEK;
        } else {

          if (hour == null) {
            // Dates beyond this week show as a two-digit month and day separated by a slash.
            displayDateBold = tomorrowonthFormat.format(dueTimeDate);
          } else // if it contains a due_date and a time
          {
            displayDateBold = hour;
          }

          retVal = ETaskDueDateType.OTHER;
        }
      }
    } catch (Exception e) {
      // Parse failures and any other exception land here, before any bucket is assigned, so retVal
      // stays OTHER.
      Logger.e(e);
    }

    return retVal;
  }
}
