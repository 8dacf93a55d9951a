/*
 * Header item that shows the page title centred on a main_background band. The constructor creates
 * a vertical mainLayout, and buildQuestionView adds to it a FrameLayout holding the title text
 * with equal top and bottom margins. The separator and question-number hooks do nothing.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

public class HeaderItemView extends AbstractQuestionItemView {

    /**
     * Read only when buildQuestionView runs; changing it afterwards does not update the shown
     * text.
     */
    public String pageTitle;
    TextView txtPageTitle;
    LinearLayout.LayoutParams pageTitleLayoutParams;

    public HeaderItemView(Activity activity, String[] answers, String pageTitle) {
        super(activity, answers);
        this.pageTitle = pageTitle;

        // Created here because buildQuestionView adds the title band to mainLayout instead of
        // creating it.
        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void buildQuestionView() {

        Resources res = activity.getResources();
        FrameLayout footer = new FrameLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setTextAppearance(activity, R.style.major_label);
        textView.setText(pageTitle);
        // The same dimension is used as the top and bottom margin around the title.
        int margins = res.getDimensionPixelSize(R.dimen.list_item_padding_top_bottom);
        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        textViewParams.bottomMargin = margins;
        textViewParams.topMargin = margins;
        footer.addView(textView, textViewParams);
        int color1 = res.getColor(R.color.main_background);
        footer.setBackgroundColor(color1);
        mainLayout.addView(footer, params);

    }

    @Override
    protected void addSeparator() {
        //No separator for Header
    }

    @Override
    public void setQuestionNumber(String number) {
        //No question number for Header
    }


}
