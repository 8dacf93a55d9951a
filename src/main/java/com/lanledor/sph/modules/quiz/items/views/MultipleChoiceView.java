/*
 * Multiple-choice question laid out as a vertical column of styled checkboxes, one per answer, all
 * sharing answerListener. numberOfCheckBoxes sizes valueViews and starts at answers.length;
 * subclasses raise it before building to reserve slots after the checkboxes. Callers read state by
 * index with isCheckBoxChecked and attach per-box save logic with getNodeLinker.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;
import com.lanledor.view.FCheckBox;

public class MultipleChoiceView extends AbstractQuestionItemView {

    /**
     * This initializer runs after the super constructor, so it sees the answers array passed
     * there.
     */
    protected int numberOfCheckBoxes = answers.length;
    protected LinearLayout groupLayout;
    protected LinearLayout.LayoutParams groupLayParams;
    protected int checkBoxPadding;

    public MultipleChoiceView(Activity activity, String[] answers) {
        super(activity, answers);
        // The dimension is converted to an int by truncation.
        checkBoxPadding = (int) activity.getResources().getDimension(R.dimen.quiz_check_box_padding_left);
    }

    @Override
    public void buildQuestionView() {
        addCheckBoxGroup();
        valueViews = new View[numberOfCheckBoxes];

        for (int i = 0; i < answers.length; i++) {
            CheckBox checkBox = addTextCheckBox(answers[i]);
            valueViews[i] = checkBox;
            groupLayout.addView(checkBox);
            checkBox.setOnClickListener(answerListener);
        }
    }

    protected void addCheckBoxGroup() {
        groupLayout = new LinearLayout(activity);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 15 is in raw pixels, unlike the resource-based margins elsewhere.
        groupLayParams.setMargins(answerLeftMargin, 0, 0, 15);
        groupLayout.setLayoutParams(groupLayParams);
        questionLayout.addView(groupLayout);
    }

    protected CheckBox addTextCheckBox(String text) {

        CheckBox checkBox = new FCheckBox(activity);

        checkBox.setText(text);

        checkBox.setTextAppearance(activity, inputStyle);

        LinearLayout.LayoutParams checkBoxLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins of optionsTopBottomPadding space the boxes apart.
        checkBoxLayParams.setMargins(0, optionsTopBottomPadding, 0, optionsTopBottomPadding);
        checkBox.setLayoutParams(checkBoxLayParams);
        checkBox.setButtonDrawable(R.drawable.check_btn);


        checkBox.setPadding(checkBoxAndRadioLeft, 0, 0, 0);
        return checkBox;
    }

    public boolean isCheckBoxChecked(int i) {
        // A null slot or a non-checkbox view, such as a free-form input, returns false; an index
        // outside valueViews throws.
        if (valueViews[i] instanceof CheckBox) {
            return ((CheckBox) valueViews[i]).isChecked();
        }
        return false;
    }

    public int getNrItems() {
        return numberOfCheckBoxes;
    }

    /**
     * Returns a node view linker for save check state
     */
    public CoumpoundBtnNodeViewLinker getNodeLinker(OnCompoundbtnCheckedChangeListener listener, String value, int i) {

        // The slot must hold a CheckBox; the listener replaces any earlier checked-change listener
        // on it.
        CheckBox checkBox = (CheckBox) valueViews[i];
        checkBox.setOnCheckedChangeListener(listener);
        return new CoumpoundBtnNodeViewLinker(checkBox, questionLayout);
    }


}
