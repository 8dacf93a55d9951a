/*
 * Enum of task groupings. Each constant ties together a header string resource, a date-header
 * string resource and a show-more flag, all set once in the constructor and read through getters.
 * Only ALSO_SUGGESTED enables show-more, and TODAY and OTHER share the same date header.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.mobile.library.R;

public enum ETaskDueDateType {
    /**
     * Declaration order sets ordinal() and the order of values(), so inserting or moving a
     * constant changes both.
     */
    OVERDUE(R.string.page_task_overdue_tasks, R.string.expires_in, false),
    THIS_WEEK(R.string.page_task_this_week_tasks, R.string.due_by, false),
    OTHER(R.string.page_task_other_tasks, R.string.due_date, false),
    TODAY(R.string.page_task_today_tasks, R.string.due_date, false),
    ACT_QUICKLY(R.string.header_act_quickly, R.string.header_date_act_quickly, false),
    TO_DO(R.string.header_to_do, R.string.header_date_to_do, false),
    ALSO_SUGGESTED(R.string.header_also_suggested, R.string.header_date_also_suggested, true);

    private int headerResId;
    private int dateHeaderResId;
    private boolean displayShowMore;

    private ETaskDueDateType(int headerResId, int dateHeaderResId, boolean displayShowMore) {
        this.headerResId = headerResId;
        this.dateHeaderResId = dateHeaderResId;
        this.displayShowMore = displayShowMore;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    public int getDateHeaderResId() {
        return dateHeaderResId;
    }

    public boolean displayShowMore() {
        return displayShowMore;
    }
}
