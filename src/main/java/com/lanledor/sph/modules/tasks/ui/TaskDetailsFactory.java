/*
 * Maps a task type number to the activity class that shows it. Types 7 and 9 get their own
 * activities, and every other value gets BaseTaskDetailsActivity.
 */
package com.lanledor.sph.modules.tasks.ui;

public class TaskDetailsFactory {
    public static Class<?> GetClassType(int taskType) {
        Class<?> controllerType = null;

        switch (taskType) {
            case 7:
                controllerType = Type7DetailsActivity.class;
                break;
            case 9:
                controllerType = Type9DetailsActivity.class;
                break;
            default:
                controllerType = BaseTaskDetailsActivity.class;
        }
        return controllerType;
    }
}
