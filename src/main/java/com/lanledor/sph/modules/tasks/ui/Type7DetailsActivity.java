/*
 * Task details page whose submit button starts a quiz when the details carry a questionnaire id,
 * and otherwise dismisses the task. When the quiz returns, Storage.returner and the
 * preventTaskClosing extra decide whether the page closes or restores its state.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;

public class Type7DetailsActivity extends BaseTaskDetailsActivity implements ITasksDetailsPage {
	private boolean preventTaskClosing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With no result data the flag is reset, so a value from an earlier quiz is not reused.
		if (data != null) {
			preventTaskClosing = data.getBooleanExtra("preventTaskClosing", false);
		} else {
			preventTaskClosing = false;
		}

		// A refresh request closes the page unless the quiz asked to keep it open; other return
		// types only rerun setPostDetails, which also runs after finish().
		if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH) && !preventTaskClosing) {
			finish();
		} else if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH)) {
			// get the resume state of the page after getting back to it after quizz
			controlsLogicalValueChanged(true);
		}

		setPostDetails();
	}

	@Override
	public void GoToReferencespage() {
		super.GoToReferencespage();

	}

	@Override
	protected void setSubmitButtonClickListener() {
		super.setSubmitButtonClickListener();

		// A questionnaireId of -1 means the task has no quiz, so the button dismisses the task
		// instead.
		if (details.questionnaireId != -1) {
			btn_submit.setOnClickListener(new OnDoItClickListner());
		} else {
			btn_submit.setOnClickListener(new OnDismissClickListner());
		}
	}

	private class OnDoItClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Type7DetailsActivity.this, QuizActivity.class);

			// set intent referrence and set quiz id
			intent.putExtra("questionnaire_id", Storage.questionnaireId);

			startActivityForResult(intent, 0);
		}
	}

}
