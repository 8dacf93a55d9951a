/*
 * Base for the objects that decide what a task page's submit and later buttons do. It holds the
 * page and its control manager for subclasses.
 */
package com.lanledor.sph.modules.tasks.ui;

import com.lanledor.sph.modules.tasks.TaskControllerManager;

public abstract class AbstractTaskButtonsController {
    protected BaseTaskDetailsActivity activity;
    protected TaskControllerManager taskControllerManager;

    public AbstractTaskButtonsController(BaseTaskDetailsActivity context,
                                         TaskControllerManager taskControllerManager) {
        super();
        this.activity = context;
        this.taskControllerManager = taskControllerManager;
    }

    public abstract void onCancelClicked();

    public abstract void onSubmitClicked();

}
