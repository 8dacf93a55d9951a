/*
 * Renders a single-choice field as radio buttons, one per TaskControlData11Select.itemsText entry,
 * inside the layout's radio group. Unlike the spinner variant, nothing is preselected. The
 * selected index is never stored; getSelectedItem recomputes it by scanning radioButtons, and
 * validation, revalidation and JSON output all use it. SetJSONBingingData must run before
 * CreateUI. CreateUI loads the spacing and style fields before building options, because
 * createOption reads them.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.controllers.data.AbstractBinderData;
import com.lanledor.sph.modules.tasks.controllers.data.TaskControlData11Select;
import com.lanledor.sph.modules.tasks.ui.BaseTaskDetailsActivity;
import com.lanledor.view.FRadioButton;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskControllerType13Radio extends AbstractTaskController implements ITaskController
{
    public TaskControlData11Select binderData;
    
    /**
     * Vertical margin above and below each option, in pixels, loaded in CreateUI.
     */
    private int optionsTopBottomPadding;
    /**
     * Left padding in pixels that separates each radio drawable from its text.
     */
    private int checkBoxAndRadioLeft;
    private ViewStyle radioStyle;
    /**
     * Buttons are kept in itemsText order, so a button's position equals its option index into
     * itemValue. addRadioGroup fills this list and nothing clears it.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    
    @Override
    public AbstractBinderData GetBingingData()
    {
        return binderData;
    }
    
    @Override
    public LinearLayout CreateUI(BaseTaskDetailsActivity activity, LayoutInflater inflater, boolean isFirstCell, boolean isLastCell)
    {
        Resources res = activity.getResources();
        optionsTopBottomPadding = res.getDimensionPixelSize(R.dimen.quiz_options_padding);
        checkBoxAndRadioLeft = res.getDimensionPixelSize(R.dimen.check_and_radio_left);
        // Supplies the text size, typeface and colour applied to every option.
        radioStyle = FontManager.getInstance().getStyle(activity, R.style.item_normal, true);
        layout_2 = (LinearLayout) inflater.inflate(R.layout.b13_task_details_control_type13, null);

        // UI
        txt_date = (TextView) layout_2.findViewById(R.id.txt_title);
        if (txt_date != null)
            txt_date.setText(binderData.title);

        // Must come after the resource and style loads above, since createOption reads those
        // fields.
        addRadioGroup(activity, layout_2);

        // general UI
        lay_separator = layout_2.findViewById(R.id.lay_separator);
        if (!isLastCell)
            lay_separator.setVisibility(View.VISIBLE);
        else
            lay_separator.setVisibility(View.GONE);

        return layout_2;

    }
    
    @Override
    public boolean ValidateUserInput(BaseTaskDetailsActivity activity)
    {
        // Nothing is preselected here, so a required control needs a checked option before validation passes.
        if (binderData.required && getSelectedItem() == -1)
        {
            // The error message is filled with the control's title.
            activity.ShowDialog(String.format(activity.getString(R.string.b13_page_task_details_error_missing),
                    binderData.title));
            return false;
        }
        return true;
    }
    
    @Override
    public String CreatJSONResponse()
    {
        int selectedItem = getSelectedItem();
        if (selectedItem == -1)
            return "";

        // Same fragment format as the spinner variant: "id":"value", then a comma and the date
        // text.
        return "\"" + binderData.id + "\":\"" + binderData.itemValue[selectedItem] + "\"," + GetDateForJSON();
    }
    
    @Override
    public void onDestroy()
    {
        
    }
    
    @Override
    public boolean GetReValidationValue()
    {
        int selectedItem = getSelectedItem();
        // For example, a required control with no checked button yields false, while an optional
        // control yields true either way.
        return !binderData.required || selectedItem != -1;
    }

    @Override
    public void SetJSONBingingData(JSONObject jsonData)
    {
        binderData = new TaskControlData11Select();
        binderData.ParseJsonData(jsonData);
    }

    /**
     * Builds one option as an FRadioButton with the custom radio drawable. The text size is given
     * in pixel units taken from radioStyle.
     */
    private RadioButton createOption(String question, Activity activity) {
      FRadioButton radioButton = new FRadioButton(activity);
        radioButton.setButtonDrawable(R.drawable.radio_button);
        radioButton.setPadding(checkBoxAndRadioLeft, 0, 0, 0);
        radioButton.setText(question);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioStyle.getTextSize());
        radioButton.setTypeface(radioStyle.getTypeface());
        radioButton.setTextColor(radioStyle.getColor());
        // Full width, wrap height and weight 0, so options stack and the margins space them
        // evenly.
        final RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, 0);
        btnParams.setMargins(0, optionsTopBottomPadding, 0, optionsTopBottomPadding);
        radioButton.setLayoutParams(btnParams);
        return radioButton;
    }

    private void addRadioGroup(Activity activity, LinearLayout layout)
    {
        RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radio_group);
        for (String question : binderData.itemsText)
        {
            final RadioButton radioButton = createOption(question, activity);
            // The listener only triggers revalidation. Checking and unchecking are handled by the
            // RadioGroup, because each button is added to it as a child.
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TriggerLiveReValidation();
                }
            });
            radioGroup.addView(radioButton);
            radioButtons.add(radioButton);
        }
    }

    private int getSelectedItem()
    {
        int selectedItem = -1;
        // The first checked button wins. The result is -1 when nothing is checked or the list is
        // empty.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (radioButtons.get(i).isChecked()) {
                selectedItem = i;
                break;
            }
        }
        return selectedItem;
    }
}
