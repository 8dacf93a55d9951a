/*
 * Holds the full detail of one task for its detail screen: texts, reporting methods, unit options,
 * dependencies, attached content and the controllers bound to it. addBinder keeps binders free of
 * duplicates. getExpirationFormattedDate turns expiration_date into a relative label once and
 * caches it for later calls.
 */
package com.lanledor.sph.service.objects;

import android.content.Context;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.ITaskController;
import com.lanledor.sph.modules.tasks.controllers.data.ReportingMethod;
import com.lanledor.sph.utils.DateUtils;
import com.lanledor.sph.utils.EDateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TaskDetails {
  public int id;
  public int type;
  public String name;
  public String description;
  public String contentText;
  public String expiration_date;
  public String controls_title;
  public ArrayList<ReportingMethod> methods;
  public boolean can_select_units;
  public boolean has_selected_unit;
  public String unit_type_id;
  public String unit_group_id;
  public ArrayList<String> depends_on_ids;
  public ArrayList<String> depends_on_titles;
  /**
   * Has no initializer here, so a list must be assigned before addBinder is called.
   */
  public ArrayList<ITaskController> binders;
  /**
   * Cache filled by getExpirationFormattedDate; once it is set, later changes to expiration_date
   * are not reflected.
   */
  private String expirationDateFormatted;
  public boolean RequiresMethodSwitching=false;
  public String pictureURL;
  public boolean isContentMandatory;
  public int numberHealthies;
  public int questionnaireId;
  public ArrayList<StageContentListItem> content = new ArrayList<>();
  public String submitButtonText;
  
  public static final int TASK_WITH_SYSTOLIC_AND_DIASTOLIC = 5;
  public boolean hideSubmitButton;
  public boolean showQualityHelpIcon;
  
  public void addBinder(ITaskController binder)
  {
    // contains uses equals, so a binder equal to one already present is not added a second time.
    if (!this.binders.contains(binder))
    {
      this.binders.add(binder);
    }
  }
  public String getExpirationFormattedDate(Context context) {
    if (expirationDateFormatted != null) {
      return expirationDateFormatted;
    }
    // A null or unparsable date returns "" without caching, so it is tried again on each call.
    if (expiration_date == null) {
      return "";
    }

    SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SimpleDateFormat outDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    Date expirationDate;
    try {
      expirationDate = tempSdf.parse(expiration_date);
    } catch (ParseException e) {
      return "";
    }

    // Today and tomorrow come from string resources, other days this week become a full weekday
    // name in the default locale, and anything else becomes MM/dd/yyyy.
    EDateType dateType = DateUtils.getDateType(expirationDate);
    switch (dateType) {
      case TODAY:
        expirationDateFormatted = context.getString(R.string.today);
        break;
      case TOMORROW:
        expirationDateFormatted = context.getString(R.string.tomorrow);
        break;
      case THIS_WEEK:
        expirationDateFormatted = new SimpleDateFormat("EEEE", Locale.getDefault()).format(expirationDate);
        break;
      default:
        expirationDateFormatted = outDateFormat.format(expirationDate);
        break;
    }
    return expirationDateFormatted;
  }
}
