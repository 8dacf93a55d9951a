/*
 * Fills each quiz_answers_cell row with one QuizAnswer from the model's answer list, showing its
 * number, question, score label and a check or X mark. getView inflates a row only when Android
 * offers no view to recycle, caches its child views in a Holder set as the row's tag, and rebinds
 * every shown value on each call. Wrong answers show the user's answer beside the correct one,
 * while right answers show only the correct answer in a single text view.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.QuizAnswer;
import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.models.QuizAnswerModel;
import com.lanledor.sph.modules.quiz.ui.QuizAnswerActivity;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class QuizAnswersAdapter extends ArrayAdapter<QuizAnswer> {
  
  private LayoutInflater inflater;
  private ArrayList<QuizAnswer> answers;
  private DrawableManager drawableManager;
  /**
   * Overwritten at the start of every getView call, so it only ever holds the item of the row most
   * recently bound.
   */
  QuizAnswer answer;
  
  /**
   * Constructor.
   * 
   * @param activity Current activity
   * @param quizAnswerModel Data model
   */
  public QuizAnswersAdapter(QuizAnswerActivity activity, QuizAnswerModel quizAnswerModel) {
    // getAnswers() is called twice, once for the superclass and once for the answers field that
    // getView indexes by position.
    super(activity.getApplicationContext(), R.layout.quiz_answers_cell, quizAnswerModel
    .getAnswers());
    answers = quizAnswerModel.getAnswers();
    inflater = (LayoutInflater) activity
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    drawableManager = DrawableManager.getInstance(activity);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    answer = answers.get(position);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.quiz_answers_cell, null);
      holder = new Holder();
      holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
      holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
      holder.txt_healthies = (TextView) convertView.findViewById(R.id.txt_healthies);
      holder.txt_question = (TextView) convertView.findViewById(R.id.txt_question);
      holder.txt_your_val = (TextView) convertView.findViewById(R.id.txt_your_val);
      holder.txt_corect_val = (TextView) convertView.findViewById(R.id.txt_corect_val);
      holder.lay_your = (LinearLayout) convertView.findViewById(R.id.lay_your);
      holder.lay_correct = (LinearLayout) convertView.findViewById(R.id.lay_correct);
      holder.txt_good_result = (TextView) convertView.findViewById(R.id.txt_good_result);
      holder.txt_your = (TextView) convertView.findViewById(R.id.txt_your);
      holder.txt_corect = (TextView) convertView.findViewById(R.id.txt_corect);
      // Read once per inflated row from a static flag, so a recycled row keeps the number
      // visibility chosen when it was first inflated.
      if (!QuizController.display_question_numbers) {
        holder.txt_no.setVisibility(View.GONE);
      }
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    // For question_number 3 the label reads "3.".
    holder.txt_no.setText(String.valueOf(answer.question_number + "."));
    holder.txt_question.setText(answer.question);
    // Integer.MIN_VALUE marks an answer with no score and blanks the label; any other score gets a
    // "+" prefix, so 5 shows "+5" and 0 shows "+0".
    if (answer.answer_score == Integer.MIN_VALUE) {
      holder.txt_healthies.setText("");
    } else if (answer.answer_score == 0) {
      holder.txt_healthies.setText("+" + 0);
    } else {
      holder.txt_healthies.setText("+" + String.valueOf(answer.answer_score));
    }
    if (!answer.showImage) {
      // INVISIBLE rather than GONE keeps the icon's space, so the question text stays aligned with
      // rows that do show it.
      holder.img_left.setVisibility(View.INVISIBLE);
    } else {
      holder.img_left.setVisibility(View.VISIBLE);
    }
    // Each branch sets the visibility of every view it toggles, because a recycled row still
    // carries the state left by its previous answer.
    if (!answer.is_good) {
      drawableManager.setViewBackground(holder.img_left, EDrawableFactory.X_MARK);
      holder.lay_your.setVisibility(View.VISIBLE);
      holder.lay_correct.setVisibility(View.VISIBLE);
      holder.txt_your_val.setText(answer.user_answer);
      holder.txt_corect_val.setText(answer.good_answer);
      holder.txt_good_result.setVisibility(View.GONE);
    } else {
      drawableManager.setViewBackground(holder.img_left, EDrawableFactory.CHECK_MARK);
      holder.lay_your.setVisibility(View.GONE);
      holder.lay_correct.setVisibility(View.GONE);
      holder.txt_good_result.setVisibility(View.VISIBLE);
      holder.txt_good_result.setText(answer.good_answer);
    }
    return convertView;
  }
  
  /**
   * This class describes item holder.
   */
  public static class Holder {
    
    TextView txt_no;
    ImageView img_left;
    TextView txt_question;
    TextView txt_healthies;
    TextView txt_your;
    TextView txt_your_val;
    TextView txt_corect;
    TextView txt_corect_val;
    TextView txt_good_result;
    LinearLayout lay_your;
    LinearLayout lay_correct;
  }
}
