/*
 * Range question shown as a clickable drop-down-styled row that holds the current value text,
 * which starts as items[0]. buildQuestionView builds the row at full width and stores its TextView
 * in the single valueViews slot. Other code sets the chosen value with setTextValue and follows
 * changes through getEditTextWatcher and getNodeLinker.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.EditTextWatcher;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.QQRangeToNodeLinker;

public class RangeItemView extends AbstractChoiseItemView {

    /**
     * Only items[0] is read, as the initial text, so the array needs at least one entry.
     */
    private String[] items;

    private TextView txt_value;

    private LinearLayout lay_spinner;


    public RangeItemView(Activity activity, String[] answers, String[] items) {
        super(activity, answers);

        this.items = items;
    }


    protected void buildQuestionView() {

        valueViews = new View[1];

        View customSpinner = GetCustomSpinner(LinearLayout.LayoutParams.MATCH_PARENT);
        questionLayout.addView(customSpinner);
        // setSpinnerClickListener sets a listener on the same row, replacing answerListener.
        customSpinner.setOnClickListener(answerListener);
    }

    protected View GetCustomSpinner(int spinnerWidth) {
        lay_spinner = new LinearLayout(activity);

        LinearLayout.LayoutParams lay_spinnerLayParams;
        // MATCH_PARENT makes the spinner match the parent width; any other value wraps its content.
        if (spinnerWidth == LinearLayout.LayoutParams.MATCH_PARENT) {
            lay_spinnerLayParams = new LinearLayout.LayoutParams(spinnerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lay_spinnerLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        lay_spinnerLayParams.setMargins(answerLeftMargin, 0, 0, 0);
        lay_spinner.setLayoutParams(lay_spinnerLayParams);

        lay_spinner.setOrientation(LinearLayout.HORIZONTAL);
        lay_spinner.setBackgroundResource(R.drawable.drop_down);
        lay_spinner.setClickable(true);

        txt_value = new TextView(activity);
        txt_value.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the background resource after the transparent color leaves the text with no
        // background.
        txt_value.setBackgroundResource(0);
        txt_value.setTextAppearance(activity, optionStyle);
        txt_value.setMaxLines(1);
        txt_value.setText(items[0]);
        txt_value.setGravity(Gravity.CENTER_VERTICAL);
        txt_value.setPadding(inputLeftPadding, inputTopBottomPadding, inputLeftPadding, inputTopBottomPadding);
        // The text width is spinnerWidth: with MATCH_PARENT it fills the row; any other value is
        // used directly as a pixel width inside a wrap-content row.
        LinearLayout.LayoutParams txt_valueLayParams = new LinearLayout.LayoutParams(spinnerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // answerLeftMargin is applied to both the row and the text, so the text is indented twice.
        txt_valueLayParams.setMargins(answerLeftMargin, 0, 0, 0);
        txt_value.setLayoutParams(txt_valueLayParams);

        lay_spinner.addView(txt_value);
        valueViews[0] = txt_value;

        return lay_spinner;
    }

    public void setSpinnerClickListener(View.OnClickListener listener) {
        lay_spinner.setOnClickListener(listener);
    }

    public void setTextValue(String txtValue) {
        txt_value.setText(txtValue);
    }

    public String getTextValue() {
        // Trims the shown text, and returns "" if the view has not been built.
        return txt_value != null ? txt_value.getText().toString().trim() : "";
    }

    public EditTextWatcher getEditTextWatcher() {
        TextView txtView = (TextView) valueViews[0];

        // Each call registers another watcher on the same TextView.
        EditTextWatcher textWatcher = new EditTextWatcher(txtView);
        txtView.addTextChangedListener(textWatcher);
        return textWatcher;
    }

    public QQRangeToNodeLinker getNodeLinker(EditTextWatcher textWatcher, String value) {

        TextView txtView = (TextView) valueViews[0];

        // Builds a linker over the same TextView; unlike OpenItemView.getLinker, this does not add
        // the linker to the watcher.
        return new QQRangeToNodeLinker(txtView, questionLayout, value);
    }
}
