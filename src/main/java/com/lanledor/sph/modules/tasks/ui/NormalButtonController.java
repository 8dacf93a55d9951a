/*
 * Button behaviour for normal mode: submit validates the controls and sends their data, and later
 * closes the page. Its constructor labels the buttons, but SetActionButton later sets the submit
 * text from the task details.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.app.Activity;
import android.widget.Button;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.TaskControllerManager;

public class NormalButtonController extends AbstractTaskButtonsController {

    public NormalButtonController(BaseTaskDetailsActivity context, TaskControllerManager taskControllerManager, Button btn_submit, Button btn_later) {
        super(context, taskControllerManager);
        btn_submit.setText(context.getString(R.string.submit));
        btn_later.setText(context.getString(R.string.later));
    }

    @Override
    public void onSubmitClicked() {
        // The OK result is set even if validation fails and the page stays open.
        activity.setResult(Activity.RESULT_OK);
        if (taskControllerManager.Validate()) {
            String submitData = taskControllerManager.GetSubmitString();
            if (submitData == null) {// nothing To send
                activity.finish();
            }
            else {
                activity.submitData(submitData);
            }
        }
    }

    @Override
    public void onCancelClicked() {
        activity.finish();
    }
}
