/*
 * Hosts a quiz. onCreate reads the questionnaire id from the intent and gives this activity to a
 * new QuizController. displayQuestions renders a quiz model's items, wiring each one to the submit
 * listener. Results from launched screens arrive in onActivityResult. An OK result goes to the
 * callback registered through registerForFirstResultCallback, and that callback is then dropped.
 * Any other outcome goes back through QuizController.goBack.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.controllers.IListItem;
import com.lanledor.sph.modules.quiz.models.QuizModel;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class QuizActivity extends BaseActivity implements IQuizActivity{

	public static final String CONTENT_NAME = "content_name";
	public static final String QUESTIONNAIRE_ID = "questionnaire_id";
	public static final String QUIZ_FROM_CONTENT = "quiz_from_content";
	
	private boolean quizFromContent;
	private TextView txt_quiz_title; 
	private IResultCallback resultCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_page);
		txt_quiz_title = (TextView) findViewById(R.id.txt_quiz_title); 

		// Resets the shared return flag each time the quiz screen is created.
		Storage.returner = ReturnTypes.RETURN_NORMAL;
		new PageHeader.Builder(this,getString(R.string.page_quiz_quiz)).build();
		
		Bundle extras = getIntent().getExtras();

		// Without a QUESTIONNAIRE_ID extra, no controller is made and the page shows only its
		// header.
		if (extras != null && extras.containsKey(QUESTIONNAIRE_ID)) {
			int questionId = extras.getInt(QUESTIONNAIRE_ID);
			quizFromContent = extras.getBoolean(QUIZ_FROM_CONTENT,false);
			// The controller is not stored here; it holds this activity as its IQuizActivity.
			new QuizController(this,questionId,quizFromContent);
		} 
 	}

	
	public void displayQuestions(QuizModel model,View.OnClickListener submitClickListener){

		txt_quiz_title.setText(model.getName());

		LinearLayout lay_content = (LinearLayout) findViewById(R.id.lay_content);
		// Cleared first, so a repeat call replaces the items instead of appending to them.
		lay_content.removeAllViews();
		
		ArrayList<IListItem> items = model.getItems();
		
		for(IListItem item : items) {
			// Each item builds its own view into the content layout and gets the same submit
			// listener.
			item.buildView(lay_content);
			item.addDoneListener(submitClickListener);
		}
		
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result with no registered callback takes the else branch, as a cancelled result
		// does.
		if(resultCode==Activity.RESULT_OK && resultCallBack!=null){			
			if(resultCallBack!=null){
				 resultCallBack.onResult(data.getExtras(),requestCode);
				 // Cleared after one delivery, so each registration handles only the next OK
				 // result.
				 resultCallBack = null; 
			  }
		}else{
			  // Passes 0 together with the quizFromContent flag read in onCreate.
			  QuizController.goBack(this, 0,quizFromContent);
		}
		 
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void registerForFirstResultCallback(IResultCallback resultCallback){
		this.resultCallBack = resultCallback;
	}

}
