/*
 * Footer item that shows the quiz submit button from the quiz_footer layout. The separator,
 * question-number, title and question hooks are overridden to do nothing, so only the inflated
 * layout appears.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;

public class FooterItemView extends AbstractQuestionItemView {

    Button btn_submit_quiz;

    LinearLayout.LayoutParams params2;
    FrameLayout.LayoutParams params3;

    public FooterItemView(Activity activity, String[] answers) {
        super(activity, answers);
    }


    protected void buildQuestionView() {

        // Replaces mainLayout with the inflated footer; btn_submit_quiz is set only here, so
        // setSubmitClickListener works only after buildQuestionView.
        mainLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.quiz_footer, null);
        btn_submit_quiz = (Button) mainLayout.findViewById(R.id.btn_submit_quiz);
    }


    public void setSubmitClickListener(View.OnClickListener submitListener) {
        btn_submit_quiz.setOnClickListener(submitListener);
    }

    protected void addSeparator() {
        // rien faire
    }

    @Override
    public void setQuestionNumber(String number) {
        // rien faire
    }

    @Override
    public void addQuestionTitle() {
        // rien faire
    }

    @Override
    public void setQuestion(String question) {
        // rien faire
    }
}
