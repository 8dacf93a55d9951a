/*
 * Builds the shared layout for one quiz question: an optional divider, a title row with the number
 * and the question text, then answer controls that each subclass adds in buildQuestionView. The
 * constructor only reads colours and sizes from resources; the views are created in buildView, so
 * setQuestion, setQuestionNumber, setQuestionBackgroundColor and setMainLayoutVisibility work only
 * after buildView has run. Subclasses attach answerListener to their controls while
 * buildQuestionView runs, so setAnswerListener has to be called before buildView for a custom
 * listener to reach them. addCommentControl writes into the last slot of valueViews, which the
 * subclass must already have sized.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public abstract class AbstractQuestionItemView implements IQuestionItemView {
	public static final int QUESTION_TEXT_BOTTOM_MARGIN   = 15;

	public static final int QUESTION_TEXT_TOP_MARGIN      = 15;


	/**
	 * Horizontal title row holding the number and questionLayout; the default answerListener
	 * clears its background and setQuestionBackgroundColor sets it.
	 */
	private LinearLayout	qSectionn;

	protected Activity		activity;

	protected TextView		txt_number;

	protected TextView		txt_question;

	protected DrawableManager listDrawableManager;

	protected int			listItemBackgroundColor;

	protected int			listItemPadding;

	private int				listItemTopBottomPadding;

	protected int checkBoxAndRadioLeft;
	protected int questionMarginBottom;

	protected int optionsTopBottomPadding;
	protected int	listStrokeWidth;

	protected LinearLayout	mainLayout;

	protected LinearLayout	questionLayout;

	protected String[]		answers;

	/**
	 * One entry per answer control, in answer order, allocated and filled by subclasses;
	 * addCommentControl overwrites the last slot with the comment input.
	 */
	protected View			valueViews[];

	private ImageView		img_separator;

	/**
	 * Protected layout params, set only once addQuestionTitle or addCommentControl has created
	 * them; questionLayParams is one object shared by txt_question and questionLayout.
	 */
	protected LinearLayout.LayoutParams txt_numberLayParams,
			questionLayParams, qSectionLayParams, edtLayParams;

	private LinearLayout.LayoutParams sepLayparams;

	protected View.OnClickListener		answerListener;

	protected EditText edt_comment;
	/**
	 * Style resource ids passed to setTextAppearance on the title, option and input views.
	 */
	protected final int titleStyle;
	protected final int optionStyle;
	protected final int inputStyle;

	protected float optionTextSize;
	protected float questionTextSize;
	protected int answerLeftMargin; /* for the answer box */
	protected int answerSecondLevel; /* for the text option box */

	protected int inputLeftPadding;

	protected int inputTextSize;

	protected int inputTopBottomPadding;
	private int inputMinHeight;

	/**
	 * The activity must be non-null because its resources are read at once; no views are built
	 * here.
	 */
	public AbstractQuestionItemView(Activity activity, String[] answers) {
		this.activity = activity;
		this.answers = answers;
		Resources res = activity.getResources();
		titleStyle = R.style.item_title;
		optionStyle = R.style.item_normal;
		inputStyle = R.style.infield;

		ViewStyle questionStyle = FontManager.getInstance().getStyle(activity, R.style.item_title, true);
    	ViewStyle optionStyle = FontManager.getInstance().getStyle(activity, R.style.item_normal, true);
    	this.optionTextSize  = questionStyle.getTextSize();
    	this.questionTextSize = optionStyle.getTextSize();

		this.listItemBackgroundColor = res.getColor(R.color.list_item_background_color);
		this.listItemPadding = res.getDimensionPixelSize(R.dimen.list_item_padding_left_right);
		this.listItemTopBottomPadding = res.getDimensionPixelSize(R.dimen.list_item_padding_top_bottom);
		this.listStrokeWidth  = res.getDimensionPixelOffset(R.dimen.list_item_small_divider_height);
		this.listDrawableManager = DrawableManager.getInstance(activity);

		// Starts at 0 and becomes the left margin of the comment input and of the subclasses'
		// choice groups.
		this.answerLeftMargin = 0;
		this.answerSecondLevel = res.getDimensionPixelSize(R.dimen.quiz_answer_second_level);
		this.questionMarginBottom = res.getDimensionPixelSize(R.dimen.quiz_question_margin_bottom);
		this.optionsTopBottomPadding = res.getDimensionPixelSize(R.dimen.quiz_options_padding);

		this.inputLeftPadding = res.getDimensionPixelSize(R.dimen.input_left_padding);

		this.inputTextSize = res.getDimensionPixelSize(R.dimen.normal_text_size);
		this.inputMinHeight = res.getDimensionPixelSize(R.dimen.quiz_input_min_height);
		this.inputTopBottomPadding = res.getDimensionPixelSize(R.dimen.input_top_bottom_padding);

		this.checkBoxAndRadioLeft = res.getDimensionPixelSize(R.dimen.check_and_radio_left);
	}

	/**
	 * Returns null until addCommentControl has created the input.
	 */
	public TextView getInputThatCanContainADoneAction() {
		return edt_comment;
	}

	public void buildView(ViewGroup parentView) {
		// A default is made only when setAnswerListener has not supplied one; it clears any
		// highlight on the title row whenever an answer is touched.
		if (answerListener == null) {
			answerListener = new View.OnClickListener() {
				public void onClick(View v) {
					if (qSectionn != null) {
						qSectionn.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			};
		}
		// Both containers must exist before addSeparator and addQuestionTitle run, because those
		// methods add views into them.
		mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(listItemBackgroundColor);
		mainLayout.setPadding(0,0,0, this.listItemTopBottomPadding);

		questionLayout = new LinearLayout(activity);
		questionLayout.setOrientation(LinearLayout.VERTICAL);
		questionLayout.setPadding(0, 0, 0, 0);

		// A divider is added only when the parent already holds a question, so the first question
		// has none above it.
		if (parentView.getChildCount() > 0)
			addSeparator();
		addQuestionTitle();
		buildQuestionView();
		// mainLayout is attached last, after the subclass has filled it.
		parentView.addView(mainLayout);
	}

	protected abstract void buildQuestionView();

	/**
	 * txt_number is always created, so setQuestionNumber works even when the number is not shown.
	 */
	public void addQuestionTitle() {
		qSectionn = new LinearLayout(activity);
		qSectionn.setOrientation(LinearLayout.HORIZONTAL);
		qSectionn.setLayoutParams(qSectionLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		int marginLeftRight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_margin_left_right);
		qSectionLayParams.setMargins(marginLeftRight, this.listItemTopBottomPadding, marginLeftRight, 0);

		txt_numberLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		txt_number = new TextView(activity);
		txt_number.setTextAppearance(activity, titleStyle);
		txt_number.setLayoutParams(txt_numberLayParams);

		questionLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		questionLayParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Every subclass except CommentView gets the extra bottom margin below the question text.
		if (!(this instanceof CommentView)) {
			questionLayParams.bottomMargin = questionMarginBottom;
		}

		txt_question = new TextView(activity);
		txt_question.setTextAppearance(activity, titleStyle);
		txt_question.setLayoutParams(questionLayParams);

		// This is the same params object as txt_question's, so its bottom margin applies to
		// questionLayout as well.
		this.questionLayout.setLayoutParams(questionLayParams);

		// The static flag decides whether the number is placed in the row at all.
		if (QuizController.display_question_numbers) {
			qSectionn.addView(txt_number);
		}
		this.questionLayout.addView(txt_question);
		qSectionn.addView(questionLayout);
		this.mainLayout.addView(qSectionn);
	}

	/**
	 * A full-width divider whose height is listStrokeWidth, inset by the list margins; mainLayout
	 * must exist before it is called.
	 */
	protected void addSeparator() {
		img_separator = new ImageView(activity);

		sepLayparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				listStrokeWidth);
		sepLayparams.leftMargin = sepLayparams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.list_item_margin_left_right);
		img_separator.setLayoutParams(sepLayparams);
		listDrawableManager.setSectionDividerColor(img_separator);
		this.mainLayout.addView(img_separator);
	}

	/**
	 * Gives every free-text field the same style, padding, minimum height and box background.
	 */
	protected final EditText createInput() {
		EditText edt = new EditText(activity);
		edt.setTextAppearance(activity, inputStyle);
		edt.setPadding(inputLeftPadding, inputTopBottomPadding, inputLeftPadding, inputTopBottomPadding);
		edt.setMinimumHeight(inputMinHeight);
		edt.setGravity(Gravity.CENTER_VERTICAL);
		edt.setBackgroundResource(R.drawable.bkg_text_box);
		return	edt;
	}

	/**
	 * Call from buildQuestionView after valueViews is allocated with a spare last slot; an empty
	 * array makes the store at length - 1 throw.
	 */
	public void addCommentControl(boolean multiLine) {
		LinearLayout layEdit = new LinearLayout(activity);

		LinearLayout.LayoutParams layEditLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layEdit.setLayoutParams(layEditLayParams);

		edtLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		edtLayParams.setMargins(answerLeftMargin, 0, 0, 0);

		edt_comment = this.createInput();

		this.forceEditTextToCloseOnEnter();

		// Multi-line shows 3 lines, grows to 5 and puts the text at top left; single-line keeps
		// one line and ends overflow with an ellipsis.
		if (multiLine) {
			edt_comment.setLines(3);
			edt_comment.setMaxLines(5);

			edt_comment.setGravity(Gravity.TOP | Gravity.LEFT);

			layEdit.setBackgroundResource(0);
			layEdit.addView(edt_comment);
		} else {
			edt_comment.setEllipsize(TextUtils.TruncateAt.END);
			edt_comment.setLines(1);
			edt_comment.setSingleLine();
			edt_comment.setMaxLines(1);

			layEdit.addView(edt_comment);
		}

		valueViews[valueViews.length - 1] = edt_comment;
		edt_comment.setLayoutParams(edtLayParams);

		// On touch-down it runs answerListener like an answer click; returning false lets the
		// field still take focus and handle the touch.
		edt_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					if (answerListener != null) {
						answerListener.onClick(v);
					}
				}
				return false;
			}
		});

		questionLayout.addView(layEdit);
	}


	/**
	 * Consumes only a hardware Enter key event and hides the keyboard; IME actions arrive with a
	 * null event and fall through, returning false.
	 */
	private void forceEditTextToCloseOnEnter() {
		edt_comment.setOnEditorActionListener(new EditText.OnEditorActionListener () {
		    public boolean  onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        boolean  flag = false;
		        if ((event == null) || (event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
		        {
		            return flag;
		        }
		        else
		        {
		            InputMethodManager  in = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		            flag = true;
		            in.hideSoftInputFromWindow(edt_comment.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
		        return flag;
		    }
		});
	}

	public void setQuestion(String question) {
		txt_question.setText(question);
	}

	public void setQuestionNumber(String number) {
		// Appends a dot and space, so "3" shows as "3. ".
		txt_number.setText(number + ". ");
	}

	public void setAnswerListener(View.OnClickListener answerListener) {
		this.answerListener = answerListener;
	}

	public LinearLayout getMainLayout() {
		return mainLayout;
	}

	public void setMainLayoutVisibility(int visible) {
		mainLayout.setVisibility(visible);
	}

	public void setQuestionBackgroundColor(int color) {
		qSectionn.setBackgroundColor(color);
	}

	/**
	 * Returns "" when this question has no comment control.
	 */
	public String getComment() {
	    return (edt_comment == null) ? "" : edt_comment.getText().toString();
	}


}
