package com.lanledor.sph.modules.tasks.ui;

import android.widget.Button;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.TaskControllerManager;

/**
 * Button behaviour while a reporting method is chosen: submit sends the selected method, and
 * cancel either closes the page or restores the normal controls. Submit starts disabled and is
 * enabled when OnMethodClickListner reports a click.
 */
public class SwitchMethodsButtonsController extends AbstractTaskButtonsController {

    private Button btn_submit;
    private boolean closeActivity;
    private BaseTaskDetailsActivity context;

    public SwitchMethodsButtonsController(BaseTaskDetailsActivity context, TaskControllerManager taskControllerManager, Button btn_submit, Button btn_later, boolean closeActivity) {
        super(context, taskControllerManager);
        this.closeActivity = closeActivity;
        this.context = context;
        this.btn_submit = btn_submit;
        // Disabled until a method is picked, so sendChangeReportingMethod normally finds a
        // selection.
        btn_submit.setEnabled(false);
        btn_submit.setText(context.getString(R.string.save_changes));
        btn_later.setText(context.getString(R.string.switch_method_cancel));
    }

    @Override
    public void onSubmitClicked() {
        activity.sendChangeReportingMethod();
    }

    public void onMethodSelected() {
        btn_submit.setEnabled(true);
    }

    @Override
    public void onCancelClicked() {
        // True when the server required the switch, so there are no normal controls to return to.
        if (closeActivity) {
            context.finish();
        }
        else {
            activity.switchBackToNormalController();
        }
    }
}
