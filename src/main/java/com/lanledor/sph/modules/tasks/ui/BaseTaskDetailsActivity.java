/*
 * Loads one task's details from the server by its id, renders them, and builds the task's input
 * controls through a TaskControllerManager. The page runs in one of two modes: normal controls
 * with NormalButtonController, or a list of reporting methods with SwitchMethodsButtonsController.
 * The submit and later clicks always go through whichever controller is current in
 * buttonsController. Each server reply lands in one of four listeners, which replace the shared
 * details field and re-render, show the method list, or finish the page. Return routing and
 * refresh flags are exchanged with other screens through static Storage fields.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.TaskControllerManager;
import com.lanledor.sph.modules.tasks.controllers.ITaskDetailsCallBack;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service.objects.TaskDetails;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.LearnMoreActivity;
import com.lanledor.sph.ui.SingleRequestSuportActivity;
import com.lanledor.sph.ui.customviews.FContentItemControl;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.StringUtils;

/**
 * Renders any task type and provides the page hooks from ITasksDetailsPage.
 * controlsLogicalValueChanged is the point where changes in control validity update the submit
 * button.
 */
public class BaseTaskDetailsActivity extends SingleRequestSuportActivity<TaskDetails> implements ITasksDetailsPage, ITaskDetailsCallBack {
    /**
     * Intent extra key for the task id. If it is absent, taskID stays null and is still sent as
     * the request path argument.
     */
    public static final String ID = "id";
    protected Button btn_later;
    protected Button btn_submit;
    protected TaskDetails details;
    Dialog dialog;
    protected LayoutInflater inflater;
    protected ViewGroup lay_controls;
    protected ScrollView scroll_content;

    protected TaskControllerManager taskControllerManager;
    protected Bitmap taskImg;
    String taskID;
    protected ImageView iv_task;
    private TextView txt_nr_healthies;
    private TextView txt_description;
    private TextView txt_validity;
    private ViewGroup lay_first_cell;
    private ViewGroup lay_second_cell;
    private ViewGroup lay_healthies;
    private ViewGroup lay_controls_and_switch_report;
    private TextView txt_ref;
    private TextView txt_control_title;
    private FContentItemControl iv_ref_single;
    private ImageView iv_reference_arrow;
    private TextView txt_task_title;
    private Button btn_switch_reporting_method;
    private OnMethodClickListner methodClickListener;
    private ServiceCall.IRequestListener<TaskDetails> changeMethodRequest;
    private ImageView iv_reference_healthies;
    private DownloadImageWithMemoryCache downloader;
    /**
     * Swapped between the normal and method-switching controllers by setDetails, displayMethods
     * and switchBackToNormalController. It is null until the first reply renders, so the click
     * listeners check it.
     */
    private AbstractTaskButtonsController buttonsController;
    private ServiceCall.IRequestListener<String> taskSubmitRequest;
    private ServiceCall.IRequestListener<TaskDetails> taskReportListener;
    String resultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b13_task_details);
        new PageHeader.Builder(this, getString(R.string.task)).build();
        Bundle extras = getIntent().getExtras();
        // getExtras() can return null when the activity is started without extras, so both checks
        // are needed before reading the id.
        if (extras != null && extras.containsKey(ID)) {
            taskID = this.getIntent().getExtras().getString(ID);
        }

        downloader = DownloadImageWithMemoryCache.getInstance(this);
        // The reply goes to requestListener, which setupRequestListeners must have assigned before
        // this runs; a success continues in setDetails.
        getTaskDetails();
    }

    private void getTaskDetails() {
        ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_TASK_DETAILS, true, null, new String[]{taskID});
    }

    @Override
    protected void linkUI() {
        scroll_content = (ScrollView) findViewById(R.id.scroll_content);
        iv_task = (ImageView) findViewById(R.id.iv_task);
        txt_nr_healthies = (TextView) findViewById(R.id.txt_nr_healthies);
        txt_validity = (TextView) findViewById(R.id.txt_validity);
        lay_first_cell = (ViewGroup) findViewById(R.id.lay_first_cell);
        txt_task_title = (TextView) findViewById(R.id.txt_task_title);
        txt_description = (TextView) findViewById(R.id.txt_description);
        lay_healthies = (ViewGroup) findViewById(R.id.lay_healthies);
        lay_second_cell = (ViewGroup) findViewById(R.id.lay_second_cell);
        iv_reference_arrow = (ImageView) findViewById(R.id.iv_reference_arrow);
        iv_ref_single = (FContentItemControl) findViewById(R.id.iv_ref_single);
        iv_reference_healthies = (ImageView) findViewById(R.id.iv_reference_healthies);
        txt_ref = (TextView) findViewById(R.id.txt_ref);
        lay_controls = (ViewGroup) findViewById(R.id.lay_controls);
        lay_controls_and_switch_report = (ViewGroup) findViewById(R.id.lay_controls_and_switch_report);
        txt_control_title = (TextView) findViewById(R.id.txt_control_title);
        btn_switch_reporting_method = (Button) findViewById(R.id.btn_switch_reporting_method);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_later = (Button) findViewById(R.id.btn_later);

    }

    @Override
    protected void setDrawables() {
        super.setDrawables();
        drawableManager.setViewBackground(lay_first_cell, EDrawableFactory.CELL);
        drawableManager.setViewBackground(lay_second_cell, EDrawableFactory.CELL);
        drawableManager.setSmallArrowBackground(iv_reference_arrow);
        drawableManager.setViewBackground(txt_description, EDrawableFactory.CELL_WHITE_NO_SELECTOR);
        drawableManager.setViewBackground(txt_task_title, EDrawableFactory.CELL_WHITE);
        drawableManager.setViewBackground(txt_control_title, EDrawableFactory.CELL);
    }

    private void getReportingMethods() {
        ServiceCall.sendRequest(changeMethodRequest, this, EServerRequest.SWITCH_TASK_REPORTING, true, null, new String[]{taskID, "true"});
    }

    @Override
    protected void setupRequestListeners() {
        requestListener = new BaseActivity.BasicRequestListener<TaskDetails>(R.string.page_task_details_error_get_task) {

            // If the GET_TASK_DETAILS request constant carries a server message, it is shown in a
            // linkified OK dialog and counted as handled. Otherwise the base listener's default
            // handling decides the result.
            @Override
            public boolean onError() {
                boolean success = true;
                if (EServerRequest.GET_TASK_DETAILS.getServerErrorMessage() != null) {
                    CustomDialogManager.ShowOKLinkifiedDialog(BaseTaskDetailsActivity.this, EServerRequest.GET_TASK_DETAILS.getServerErrorMessage(), true);
                }
                else {
                    success = super.onError();
                }
                return success;
            }

            @Override
            public void onSucces(TaskDetails receivedDetails) {
                details = receivedDetails;
                setDetails();
            }
        };

        // Used by SwitchReportingMethod. The reply replaces details and shows the method list with
        // closeActivityOnCancelClick false, so cancelling returns to the normal controls instead
        // of closing the page.
        changeMethodRequest = new BaseActivity.BasicRequestListener<TaskDetails>(R.string.page_task_details_error_get_task) {

            @Override
            public void onSucces(TaskDetails receivedDetails) {
                details = receivedDetails;
                displayMethods(false);
            }
        };

        // The server's result string, when present, is formatted into the congratulation text for
        // the task list. The return and home refresh flags are set so the screens underneath
        // reload after finish.
        taskSubmitRequest = new BaseActivity.BasicRequestListener<String>(R.string.page_task_details_error_get_task) {
            @Override
            public void onSucces(String resultData) {
                if (resultData != null) {
                    Storage.TaskListSubmitCongratMessage = String.format(getString(R.string.b13_page_task_submit_healthies), resultData);
                }
                Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
                Storage.globalHomeScreenRefresFlag = true;
                finish();
            }
        };

        // Handles the TASK_REPORT reply after a method is chosen.
        taskReportListener = new BaseActivity.BasicRequestListener<TaskDetails>(0) {
            @Override
            public void onSucces(TaskDetails receivedDetails) {
                details = receivedDetails;
                // switchReportingMethod runs on the manager that already exists. setDetails then
                // builds a fresh manager from the new details.
                taskControllerManager.switchReportingMethod();
                // Cleared so setDetails builds the normal controls. If the server still returned
                // true, the page would show the method list again.
                details.RequiresMethodSwitching = false;
                setDetails();
            }
        };
    }

    /**
     * Renders the current details and picks the page mode. If details is null, the activity
     * finishes instead of rendering.
     */
    private void setDetails() {
        // The scroll view is shown before the null check, so a null reply still reveals it just
        // before finishing.
        scroll_content.setVisibility(View.VISIBLE);
        if (details == null) {
            finish();
            return;
        }

        downloader.loadSingleDrawable(details.pictureURL, iv_task);
        txt_task_title.setText(details.name);
        // The healthies row is only ever shown here and never hidden, so a later reply with zero
        // keeps an earlier row visible.
        if (details.numberHealthies > 0) {
            lay_healthies.setVisibility(View.VISIBLE);
            txt_nr_healthies.setText(getString(R.string.healthies_number_format, details.numberHealthies));
        }
        String date = details.getExpirationFormattedDate(this);
        txt_validity.setText(getString(R.string.b13_page_task_details_valid_until) + " " + date);
        txt_description.setText(details.description);
        buildSecondCell();
        // Restores the vertical padding that displayMethods sets to zero, so coming back from the
        // method list lays out the controls correctly.
        int layDetailsPadding = (int) getResources().getDimension(R.dimen.lay_details_padding);
        lay_controls.setPadding(0, layDetailsPadding, 0, layDetailsPadding);
        // A null or empty binders list hides the whole controls section, including the
        // switch-method button.
        if (details.binders != null && details.binders.size() > 0) {
            lay_controls_and_switch_report.setVisibility(View.VISIBLE);
        }
        else {
            lay_controls_and_switch_report.setVisibility(View.GONE);
        }

        // A new manager is built on every render, including re-renders after a method change or a
        // refresh.
        taskControllerManager = new TaskControllerManager(this, lay_controls, details);
        // Only in normal mode are the controls created and the normal controller installed. In
        // switch mode, displayMethods below installs the switch controller.
        if (!details.RequiresMethodSwitching) {
            taskControllerManager.CreateUI();
            buttonsController = new NormalButtonController(this, taskControllerManager, btn_submit, btn_later);
        }
        if (!StringUtils.isEmpty(details.controls_title)) {
            txt_control_title.setVisibility(View.VISIBLE);
            txt_control_title.setText(details.controls_title);
        }
        // Needed when the server requires a method choice. Passing true makes cancel finish the
        // page, since there are no normal controls to fall back to.
        if (details.RequiresMethodSwitching) {
            btn_switch_reporting_method.setVisibility(View.GONE);
            displayMethods(true);
        }
        else {
            btn_submit.setVisibility(View.VISIBLE);
            btn_later.setVisibility(View.VISIBLE);
            if (details.can_select_units) {
                btn_switch_reporting_method.setVisibility(View.VISIBLE);
                btn_switch_reporting_method.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SwitchReportingMethod();
                    }
                });
            }
            else {
                btn_switch_reporting_method.setVisibility(View.GONE);
            }
        }
        // Runs after buttonsController is set, so SetActionButton's text from details overrides
        // the text each controller's constructor wrote. For example, "Save changes" from the
        // switch controller is replaced by submitButtonText.
        SetButtons();
        setPostDetails();// template method Pattern
        // Sets the submit button's initial enabled state from the new controls' validation. It is
        // skipped in method mode, where the switch controller keeps submit disabled until a method
        // is picked.
        if (!details.RequiresMethodSwitching) {
            controlsLogicalValueChanged(false);
        }
    }

    @Override
    public void setPostDetails() {
    }


    @Override
    public void SetButtons() {

        // The later button always defers to the current controller, so its behaviour changes when
        // the controller is swapped.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsController != null)
                    buttonsController.onCancelClicked();
            }
        });
        SetActionButton();
    }

    @Override
    public void SetActionButton() {
        btn_submit.setText(details.submitButtonText);
        // This listener is replaced right away by setSubmitButtonClickListener, depending on
        // binders.
        btn_submit.setOnClickListener(new OnSubmitClickListner());
        if (details.hideSubmitButton) {
            btn_submit.setVisibility(View.GONE);
            // With submit hidden, the later button drops its layout weight and wraps its content
            // instead of sharing the row.
            LinearLayout.LayoutParams layParams1 = (LinearLayout.LayoutParams) btn_later.getLayoutParams();
            layParams1.weight = 0;
            layParams1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        setSubmitButtonClickListener();
    }

    protected void setSubmitButtonClickListener() {
        // With no binders, there are no controls to submit. A click sends an empty submission,
        // which submitData turns into "{}".
        if (details.binders.size() == 0) {
            btn_submit.setOnClickListener(new OnDismissClickListner());
        }
        else {
            btn_submit.setOnClickListener(new OnSubmitClickListner());
        }

    }

    private void SwitchReportingMethod() {
        // Requests task details with an extra "true" argument. The reply goes to
        // changeMethodRequest, which shows the method list.
        ServiceCall.sendRequest(changeMethodRequest, this, EServerRequest.GET_TASK_DETAILS, true, new String[]{"true"}, new String[]{taskID});
    }

    /**
     * Replaces the controls area with exactly three selectable method names. details.methods must
     * hold at least three entries, or the lookup by index fails.
     */
    private void displayMethods(boolean closeActivityOnCancelClick) {
        if (inflater == null)
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lay_controls == null)
            lay_controls = (LinearLayout) this.findViewById(R.id.lay_controls);
        // Zeroed so the method list fills the area; setDetails puts the padding back.
        lay_controls.setPadding(0, 0, 0, 0);
        LinearLayout lay_methods = (LinearLayout) inflater.inflate(R.layout.b13_task_details_methods, null);
        lay_methods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView[] reportTexts = {(TextView) lay_methods.findViewById(R.id.txt_name1), (TextView) lay_methods.findViewById(R.id.txt_name2),
                (TextView) lay_methods.findViewById(R.id.txt_name3)};

        // Built before the listener so the listener can enable submit when a method is clicked.
        // The constructor disables submit and relabels both buttons.
        SwitchMethodsButtonsController switchButtonController = new SwitchMethodsButtonsController(this, taskControllerManager, btn_submit, btn_later, closeActivityOnCancelClick);
        buttonsController = switchButtonController;

        methodClickListener = new OnMethodClickListner(switchButtonController);
        for (int i = 0; i < reportTexts.length; i++) {
            TextView current = reportTexts[i];
            current.setOnClickListener(methodClickListener);
            current.setText(details.methods.get(i).name);
            // The tag stores the position in details.methods. OnMethodClickListner reads it back
            // to find the chosen method.
            current.setTag(i);
        }
        // Any control views already in the area are removed, so only the method list is shown.
        lay_controls.removeAllViews();
        lay_controls.addView(lay_methods);
        lay_controls.setVisibility(View.VISIBLE);
        btn_switch_reporting_method.setVisibility(View.GONE);
    }

    /**
     * Used when the user cancels the method list that the switch button opened. It recreates the
     * manager's controls, shows the switch button again if units can be chosen, and reinstalls the
     * normal controller.
     */
    public void switchBackToNormalController() {
        if (taskControllerManager != null)
            taskControllerManager.CreateUI();
        if (details.can_select_units) {
            btn_switch_reporting_method.setVisibility(View.VISIBLE);
        }
        buttonsController = new NormalButtonController(this, taskControllerManager, btn_submit, btn_later);
    }

    /**
     * Does nothing until a method is selected. The chosen method's unit_type_id is stored on
     * details and sent with unit_group_id. The reply goes to taskReportListener.
     */
    public void sendChangeReportingMethod() {
        int index = methodClickListener.getSelectedTextIndex();
        if (index != OnMethodClickListner.NO_METHOD_SELECTED) {
            details.unit_type_id = String.valueOf(details.methods.get(index).unit_type_id);
            ServiceCall.sendRequest(taskReportListener, this, EServerRequest.TASK_REPORT, true, new String[]{details.unit_group_id, details.unit_type_id, "true"}, new String[]{taskID});
        }
    }

    public void submitData(String data) {
        // Null, empty or whitespace-only data is sent as an empty JSON object. For example, "  "
        // becomes "{}".
        if (data == null || data.trim().equals("")) {
            data = "{}";
        }
        ServiceCall.sendRequest(taskSubmitRequest, this, EServerRequest.SUBMIT_TASK_DETAILS, true, new String[]{data}, new String[]{taskID});
    }

    class OnReferencesClicListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GoToReferencespage();
        }
    }

    /**
     * Fills the references cell only when there is content; otherwise the cell keeps its layout
     * visibility. If the first item is unwatched, submit is disabled until
     * controlsLogicalValueChanged re-enables it.
     */
    @Override
    public void buildSecondCell() {
        if (details.content != null && details.content.size() != 0) {
            lay_second_cell.setVisibility(View.VISIBLE);
            OnReferencesClicListner onReferencesClicListner = new OnReferencesClicListner();
            StageContentListItem td = details.content.get(0);
            if (td != null && !td.watched) {
                btn_submit.setEnabled(false);
            }
            if (details.content.size() == 1) {
                StageContentListItem contentItem = details.content.get(0);
                // show the points badge only for unwatched content that awards points
                if (!contentItem.watched && contentItem.watching_points != -1) {
                    iv_reference_healthies.setVisibility(View.VISIBLE);
                }
                else {
                    iv_reference_healthies.setVisibility(View.GONE);
                }
                contentItem.setPlaceHolder(iv_ref_single);
                downloader.loadSingleDrawable(contentItem.thumbnail, iv_ref_single);
                iv_ref_single.setContentType(contentItem.contentType);
                txt_ref.setText(contentItem.description);
            }
            else {
                // With several items, only the shared contentText describes them, and the
                // single-item thumbnail and badge are hidden.
                if (!StringUtils.isEmpty(details.contentText)) {
                    txt_ref.setText(details.contentText);
                }
                iv_reference_healthies.setVisibility(View.GONE);
                iv_ref_single.setVisibility(View.GONE);
            }
            lay_second_cell.setOnClickListener(onReferencesClicListner);
        }
    }

    /**
     * One item is opened directly with the return marker set to RETURN_NORMAL. Several items are
     * handed to LearnMoreActivity through the static Storage.planContentItems.
     */
    @Override
    public void GoToReferencespage() {
        if (details != null && details.content != null && details.content.size() != 0) {
            if (details.content.size() == 1) {
                Storage.returner = ReturnTypes.RETURN_NORMAL;
                ContentManager.getInstance(this).openContentDetails(this, details.content.get(0), null);
            }
            if (details.content.size() > 1) {
                Storage.planContentItems = details.content;
                Intent i = new Intent(this, LearnMoreActivity.class);
                startActivityForResult(i, 0);
            }
        }
    }

    @Override
    protected boolean showHealthiesToUser() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the return marker that the closed screen left in Storage. The kill and go-home
        // values finish this page as well.
        if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION) || Storage.returner.equals(ReturnTypes.GO_HOME) || Storage.returner.equals(ReturnTypes.GO_HOME_WITH_REFRESH)) {
            finish();
        }
        // Re-checks the submit state, since viewing the content may have marked the first item
        // watched.
        controlsLogicalValueChanged(true);
        // The marker is reset before reloading, so the refresh runs once per return.
        if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH)) {
            Storage.returner = ReturnTypes.RETURN_NORMAL;
            getTaskDetails();
        }
    }

    public void ShowDialog(String message) {
        CustomDialogManager.ShowOKDialog(this, message);
    }

    /**
     * The argument is not used. Submit is enabled when the controls validate and the content gate
     * passes: the content is not mandatory, there is none, or the first item is watched. This
     * method never disables submit; the disabled state comes from buildSecondCell or the switch
     * controller.
     */
    @Override
    public void controlsLogicalValueChanged(boolean newvalue) {
        if (taskControllerManager != null && details != null) {
            if (taskControllerManager.GetReValidationResult() && (!details.isContentMandatory || details.content.size() <= 0 || details.content.get(0).watched)) {
                btn_submit.setEnabled(true);
                btn_submit.setClickable(true);
            }
            else {
                btn_submit.setClickable(true);
            }
            // Once the first content item is watched, its points badge is hidden.
            if (details.content.size() > 0 && details.content.get(0).watched) {
                iv_reference_healthies.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Only the manager created by the latest setDetails call is released.
        if (taskControllerManager != null) {
            taskControllerManager.onDestroy();
        }
        super.onDestroy();
    }

    protected class OnSubmitClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (buttonsController != null)
                buttonsController.onSubmitClicked();
        }
    }

    @Override
    protected void onRequestSucces(TaskDetails t) {

    }

    protected class OnDismissClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The result is OK even before the server answers; the page finishes only when the
            // empty submission succeeds.
            setResult(Activity.RESULT_OK);
            submitData("");
        }
    }

    /**
     * Keeps one highlighted method at a time. The last clicked view is the selection.
     */
    private class OnMethodClickListner implements View.OnClickListener {
        public static final int NO_METHOD_SELECTED = -1;
        private View lastCheckedTextView;
        private SwitchMethodsButtonsController switchController;

        public OnMethodClickListner(SwitchMethodsButtonsController switchController) {
            this.switchController = switchController;
        }

        public int getSelectedTextIndex() {
            // Returns -1 before any click; otherwise it returns the index stored in the view's tag
            // by displayMethods.
            return lastCheckedTextView == null ? NO_METHOD_SELECTED : (Integer) lastCheckedTextView.getTag();
        }

        @Override
        public void onClick(View v) {
            // The previous choice's background is cleared before the new one is highlighted, so
            // only one item looks selected.
            if (lastCheckedTextView != null)
                lastCheckedTextView.setBackgroundColor(Color.TRANSPARENT);
            lastCheckedTextView = v;
            drawableManager.setSelectedItemBackground(lastCheckedTextView);
            switchController.onMethodSelected();
        }
    }
}
