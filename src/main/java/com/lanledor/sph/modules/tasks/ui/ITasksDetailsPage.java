/*
 * Page hooks that BaseTaskDetailsActivity implements and subclasses can override.
 */
package com.lanledor.sph.modules.tasks.ui;

public interface ITasksDetailsPage {
    void setPostDetails();

    void SetButtons();

    void SetActionButton();

    void buildSecondCell();

    void GoToReferencespage();
}
