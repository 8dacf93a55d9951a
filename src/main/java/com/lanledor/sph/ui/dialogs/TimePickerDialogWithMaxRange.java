/*
 * Keeps the chosen time from going past a maximum hour and minute. When the picker moves beyond
 * that limit, onTimeChanged starts a helper thread. The thread waits SLEEP_MILLISECONDS and then
 * posts a reset to the maximum through a Handler. The maximum starts as the constructor's initial
 * time and can be changed with setMaxRange.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TimePicker;

public class TimePickerDialogWithMaxRange extends TimePickerDialog {
    public static final int SLEEP_MILLISECONDS = 100;

    private int maxHourOfDay;
    private int maxMinute;

    private Handler handler;
    private SetMaxTimeThread thread;

    public TimePickerDialogWithMaxRange(Context context,
            OnTimeSetListener callBack, int hourOfDay, int minute,
            boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        maxHourOfDay = hourOfDay;
        maxMinute = minute;

        // The Handler binds to the Looper of the thread that builds the dialog, so the posted
        // reset touches the picker on that thread.
        handler = new Handler();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);

        // Past the maximum: reset the picker to the maximum after a short delay
        if (hourOfDay > maxHourOfDay
                || (maxHourOfDay == hourOfDay && minute > maxMinute)) {
            // With a maximum of 17:30, both 17:45 and 18:05 start a reset but 16:59 does not.
            // Cancelling the older thread leaves only the newest change's reset pending.
            if (thread != null) {
                thread.cancel();
            }
            thread = new SetMaxTimeThread(view);
            thread.start();
        }
    }

    public void setMaxRange(int maxHourOfDay, int maxMinute) {
        this.maxHourOfDay = maxHourOfDay;
        this.maxMinute = maxMinute;
    }

    private class SetMaxTimeThread extends Thread {

        private boolean cancel = false;
        private TimePicker view;

        public SetMaxTimeThread(TimePicker view) {
            this.view = view;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(SLEEP_MILLISECONDS);
            } catch (InterruptedException e) {
            }
            if (!cancel) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Each setter can call back into onTimeChanged. Once both have run, the
                        // picker shows exactly the maximum, which fails the check, so the resets
                        // stop.
                        view.setCurrentHour(maxHourOfDay);
                        view.setCurrentMinute(maxMinute);
                    }
                });
            }
        }

        public void cancel() {
            cancel = true;
        }

    }

}
