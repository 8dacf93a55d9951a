/*
 * Renders a single-choice field whose options come from a TaskControlData11Select. The current
 * choice is shown in a text view, and tapping the spinner area opens a list dialog.
 * SetJSONBingingData must run before CreateUI, because CreateUI reads binderData's title and
 * itemsText. CreateUI preselects the first option, and the dialog callback updates selectedItem
 * and triggers live revalidation. CreatJSONResponse maps the chosen index through the parallel
 * itemValue array.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData11Select;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import org.json.JSONObject;

public class TaskControllerType11Select extends AbstractTaskController implements ITaskController
{
    // UI
    ViewGroup lay_spinner;
    TextView txt_group_value;
    
    /**
     * CreateUI expects this layout to contain lay_spinner, txt_group_value and lay_separator,
     * because those views are used without null checks; only txt_date is checked.
     */
    private final int layoutRes = R.layout.b13_task_details_control_type11;
    public TaskControlData11Select binderData;
    
    /**
     * Index shared by itemsText and itemValue, where -1 means no choice. CreateUI sets it to 0, so
     * the -1 branches only apply before CreateUI has run.
     */
    private int selectedItem = -1;
    
    private BaseTaskDetailsActivity activity;
    
    @Override
    public void SetJSONBingingData(JSONObject jsonData)
    {
        // A new data object replaces any earlier one on each call. If parsing stops early, fields
        // it never reached keep their defaults.
        binderData = new TaskControlData11Select();
        binderData.ParseJsonData(jsonData);
    }
    
    @Override
    public AbstractBinderData GetBingingData()
    {
        return binderData;
    }
    
    @Override
    public LinearLayout CreateUI(BaseTaskDetailsActivity _activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell)
    {
        this.activity = _activity;
        
        // Inflated without a parent, so the row's width and height come from the params set on the
        // next line.
        layout_2 = (LinearLayout)inflater.inflate(layoutRes, null);
        layout_2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // UI
        txt_date = (TextView)layout_2.findViewById(R.id.txt_date);
        if (txt_date != null)
            txt_date.setText(binderData.title);
        
        lay_spinner = (ViewGroup)layout_2.findViewById(R.id.lay_spinner);
        txt_group_value = (TextView)layout_2.findViewById(R.id.txt_group_value);
        
        lay_spinner.setOnClickListener(new OnSpinnerClickListner());
        
        // Preselects the first option, which requires itemsText to hold at least one entry.
        txt_group_value.setText(binderData.itemsText[0]);
        selectedItem = 0;
        
        // general UI
        lay_separator = layout_2.findViewById(R.id.lay_separator);
        // The separator draws a divider under every row except the last.
        if (!isLastCell)
            lay_separator.setVisibility(View.VISIBLE);
        else
            lay_separator.setVisibility(View.GONE);
        
        SetObservationDate(activity);
        
        return layout_2;
    }
    
    private class OnSpinnerClickListner implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Turns an unset index into the first option before the dialog opens.
            if (selectedItem == -1)
                selectedItem = 0;
            
            CustomDialogManager.showAlertDialogWithItems(activity,
                    activity.getString(R.string.choose_a_value),
                    binderData.itemsText,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // item is the position tapped in a list built from itemsText, so the
                            // same index is valid for itemValue when the response is built.
                            txt_group_value.setText(binderData.itemsText[item]);
                            selectedItem = item;

                            TriggerLiveReValidation();
                        }
                        
                    });
            
        }
    }
    
    /**
     * Validate user input
     * 
     * @param activity
     * @return
     */
    @Override
    public boolean ValidateUserInput(BaseTaskDetailsActivity activity)
    {
        
        // This branch is reached only if validation runs before CreateUI has set the index; the
        // message is filled with the control's title.
        if (selectedItem == -1)
        {
            activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_missing), binderData.title));
            return false;
        }
        return true;
    }
    
    /**
     * Create JSON for the given control
     * 
     * @return
     */
    @Override
    public String CreatJSONResponse()
    {
        if (selectedItem == -1)
            return "";
        
        // Builds a key/value fragment rather than a whole object: id "q7" with chosen value "3"
        // gives "q7":"3", then a comma and GetDateForJSON's text.
        return "\"" + binderData.id + "\":\"" + binderData.itemValue[selectedItem] + "\"," + GetDateForJSON();
    }
    
    @Override
    public void onDestroy()
    {
        
    }
    
    /**
     * Return value is false when you need to disable the start button
     * 
     * @return
     */
    @Override
    public boolean GetReValidationValue()
    {
        
        // Optional controls never disable the start button; a required one does so only while no
        // option is chosen.
        if (!binderData.required)
            return true;
        
        if (selectedItem == -1)
            return false;
        
        return true;
    }
    
    public TaskControllerType11Select()
    {
        
    }
}
