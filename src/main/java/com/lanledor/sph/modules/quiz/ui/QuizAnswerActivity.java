/*
 * Shows the summary after a quiz. It reads the QuizAnswerModel left in Storage, fills a header
 * with the score and the healthies earned, and lists the answers between that header and a footer
 * holding a finish button. linkUI inflates the header and footer and finds their views, and
 * setListeners wires the finish button. The screen closes at once when there are no answers, and
 * also when a child screen returns with the kill flag set.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.QuizAnswer;
import com.lanledor.sph.modules.quiz.models.QuizAnswerModel;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.adapters.QuizAnswersAdapter;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class QuizAnswerActivity extends BaseActivity {
	
	/**
	 * Healthies value for a task that awards none. It suppresses the earned line and forces the
	 * score title.
	 */
	public static final int NO_HEALTHIES_FOR_TASK = -1; 
	private TextView txt_title;
	private TextView txt_sub_title;
	private ListView list_answers;
	private ArrayList<QuizAnswer> quizAnswers;
	private QuizAnswerModel quizAnswerModel;
	private View  headerView;
	private View footerView;
	private Button  btn_finish;
    private DrawableManager listDrawableManager;
	
	/**
	 * Static and not assigned in this class. The subtitle shows its current value, which starts at
	 * 0.
	 */
	public static int healthiesWon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_answers);
 		new PageHeader.Builder(this,getString(R.string.page_quiz_sumary)).build();
  
 		listDrawableManager = DrawableManager.getInstance(this);
 		listDrawableManager.setListDivider(list_answers);
 
 		// Sets the shared return flag to RETURN_WITH_REFRESH for the screen that checks it next.
 		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		
		// Storage.quizAnswerModel must be set before launch, because getAnswers is called on it
		// without a null check.
		quizAnswerModel = Storage.quizAnswerModel;
		quizAnswers = quizAnswerModel.getAnswers();
		
		if (quizAnswers!= null && quizAnswers.size() > 0) {
			
			// Example: healthies 5 and score 0 leave the title as laid out, while healthies -1 or
			// any positive score shows the formatted score.
			if(quizAnswerModel.getHealthies()== NO_HEALTHIES_FOR_TASK || quizAnswerModel.getScoreGot() > 0){
				txt_title.setText(String.format(getString(R.string.page_quiz_answer_no_healthies_format), quizAnswerModel.getScoreGot()));
			}
			// The earned line is written only when the task awards healthies.
			if(quizAnswerModel.getHealthies()!= NO_HEALTHIES_FOR_TASK){
				txt_sub_title.setText(Html.fromHtml("You've earned <b>"+healthiesWon+" healthies</b>"));
			}
					
		    // Header and footer are added before setAdapter.
		    list_answers.addHeaderView(headerView);
		    list_answers.addFooterView(footerView);
		    QuizAnswersAdapter adapter = new QuizAnswersAdapter(this, quizAnswerModel);
			list_answers.setAdapter(adapter);
					
		} else {
			// An empty or null answer list closes the screen without showing anything.
			finish();
		}
		
		 
	}

	@Override
	protected void linkUI() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		list_answers = (ListView)findViewById(R.id.list_answers);
		
		//header
		headerView = inflater.inflate(R.layout.quiz_answers_cell_header, null);
 		txt_title = (TextView)headerView.findViewById(R.id.txt_title);
 		txt_sub_title = (TextView)headerView.findViewById(R.id.txt_sub_title);
 		
 		//footer
 		footerView = inflater.inflate(R.layout.quiz_answers_cell_footer, null);
 		btn_finish =  (Button)footerView.findViewById(R.id.btn_finish);
 		
	}

	@Override
	protected void setListeners() {
 
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Passes an app-wide kill request on by closing this screen as well.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
	}
}
