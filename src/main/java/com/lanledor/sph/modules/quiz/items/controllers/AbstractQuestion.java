/*
 * Turns one question's JSON into fields, builds its view, and decides from a parsed "requiredif"
 * condition whether the question is shown and answered. ParseQuestion splits the raw "checks" text
 * into range and requiredif parts. parseChecksFields then turns requiredif into a DecisionNode
 * tree by splitting recursively at the loosest top-level operator. Leaves link to other questions
 * through the QuizController. EvaluateTree shows or hides the view from the tree's result and sets
 * questionVisible, which shouldNotSendAnswer reads. Subclasses supply parseDetails, getResult,
 * generateNodeLink and the concrete view through getItemView.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.checks.AbstractDecisionNodeOperator;
import com.lanledor.sph.modules.quiz.checks.DecisionNode;
import com.lanledor.sph.modules.quiz.items.views.AbstractQuestionItemView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.utils.ImageLoader;
import com.lanledor.sph.utils.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

public  abstract class AbstractQuestion<T extends AbstractQuestionItemView> implements IListItem {

    public static int QUESTION_TEXT_TOP_MARGIN = 15;

    public static int QUESTION_TEXT_BOTTOM_MARGIN = 15;

    /**
     * Subclasses join these as QUESTION + number + MIDDLE_SEPARATOR + value + END_SEPARATOR, so
     * number "3" with value "2" gives "question_3 = 2;".
     */
    public static final String END_SEPARATOR = ";";
    public static final String QUESTION = "question_";
    public static final String MIDDLE_SEPARATOR = " = ";
    public static final String QUOTE = "";
    public static final String ENTRY = "_entry_";
    public static final String COMMENT = "_comment";
    public static final String MORE = "_more1";
    /**
     * NULL_VALUE already ends with END_SEPARATOR, so appending it to the "question_3 = " prefix
     * completes an entry as "question_3 = (null);".
     */
    public static final String NULL_VALUE = "(null)" + END_SEPARATOR;
    public static final String NO = "no" + END_SEPARATOR;
    public static final String YES = "yes" + END_SEPARATOR;

    public int id;
    public String question;
    public String[] answers;
    /**
     * Raw range text split out of "checks"; it is kept as text and not parsed further in this
     * class.
     */
    public String range;
    /**
     * Condition text with its requiredif=" wrapper removed; it stays null when "checks" has no
     * requiredif part.
     */
    public String requiredif;
    public String number;
    /**
     * Only the digits of number, so "12a" becomes 12.
     */
    public int intNumber;
    /**
     * Root of the visibility condition; it stays null when requiredif is absent or cannot be split
     * into a tree.
     */
    public DecisionNode checksTree;
    public View[] valueViews;
    public String[] values;
    public int[] ids;
    public String[] image_urls;
    protected boolean required;
    public final String FIELD_REQUIRESIF = "requiredif";
    protected boolean questionVisible;
    protected String extra;
    protected View.OnClickListener answerListener;
    protected ImageLoader imageLoader;
    protected T itemView;
    /**
     * One listener per answer index, allocated on first use by subclass generateNodeLink methods.
     */
    INodeViewLinkListener[] listnersList;
    protected Activity activity;

    public AbstractQuestion(Activity quizActivity) {
        // Only a default: ParseQuestion overwrites it from JSON, and there a missing flag means
        // false.
        this.required = true;
        this.activity = quizActivity;
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        imageLoader.SetStubImage(0);
        // A question counts as visible, and so sends its answer, until EvaluateTree hides it.
        questionVisible = true;
    }

    @Override
    public boolean isRequired() {
        return this.required;
    }

    @Override
    public void addDoneListener(final View.OnClickListener done) {
        // itemView must already exist, so buildView has to run before this.
        TextView input = itemView.getInputThatCanContainADoneAction();
        if (input != null) {
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            KeyboardUtils.addEditorActionListenerToTextView(activity, input, KeyboardUtils.NO_ACTION_ID, done, false);
        }
    }


    /**
     * Reads the common question fields; getString and getInt throw JSONException when "text",
     * "id", "number" or "checks" is missing.
     */
    protected void ParseQuestion(JSONObject jQuestion) throws JSONException {
        question = jQuestion.getString("text");
        id = jQuestion.getInt("id");
        extra = jQuestion.optString("extra", "");
        number = jQuestion.getString("number");
        required = jQuestion.optBoolean("is_required_question", false);

        // Removes letter runs before parsing: "Q3b" becomes 3, while a number made only of letters
        // leaves "" and makes parseInt throw NumberFormatException.
        String noCharNumber = number.replaceAll("[A-Za-z]+", "");
        intNumber = Integer.parseInt(noCharNumber);

        String checks = jQuestion.getString("checks");

        // Blank checks clear both parts; text containing only one of the two keywords goes to that
        // part whole; when both appear, their order picks the split below.
        if (checks == null) {
            requiredif = null;
            range = null;
        } else if (checks.trim().length() == 0) {
            requiredif = null;
            range = null;
        } else if (checks.contains("range") && !checks.contains("requiredif")) {
            range = checks;
            requiredif = null;
        } else if (checks.contains("requiredif") && !checks.contains("range")) {
            range = null;
            requiredif = checks;
            requiredif = requiredif.trim();
            // strips the leading requiredif=" prefix and, when present, the closing quote
            if (!requiredif.endsWith("\"")) {
                requiredif = requiredif.substring(12, requiredif.length());
            } else {
                requiredif = requiredif.substring(12, requiredif.length() - 1);
            }
        } else if (checks.startsWith("range")) {
            int spaceStartIndex = checks.indexOf(" ");
            range = checks.substring(0, spaceStartIndex).trim();
            requiredif = checks.substring(spaceStartIndex, checks.length()).trim();
            requiredif = requiredif.substring(12, requiredif.length() - 1);
        } else if (checks.startsWith("requiredif")) {
            int rangeStartIndex = checks.indexOf("range");
            requiredif = checks.substring(0, rangeStartIndex - 1).trim();
            requiredif = requiredif.substring(12, requiredif.endsWith("\"") ? requiredif.length() - 1 : requiredif.length());
            range = checks.substring(rangeStartIndex - 1, checks.length() - 1).trim();
        }
    }

    public void buildView(ViewGroup parentView) {
        // Stores the subclass's view in itemView, which later calls such as markAsNotAsnwered,
        // EvaluateTree and generateNodeLink rely on.
        itemView = getItemView();
        itemView.buildView(parentView);

        if (itemView != null) {
            itemView.setQuestion(question);
            itemView.setQuestionNumber(number);
        }
    }

    public void markAsNotAsnwered() {
        if (itemView != null) {
            itemView.setQuestionBackgroundColor(activity.getResources().getColor(R.color.question_not_answered));
        }
    }

    /**
     * Subclasses override this to create or return their concrete view.
     */
    public T getItemView() {
        return null;
    }


    /**
     * Call after parseDetails has set requiredif; without a condition, checksTree stays null and
     * EvaluateTree changes nothing.
     */
    public void parseChecksFields(QuizController quizController) {
        if (requiredif != null) {
            checksTree = GenerateTree(requiredif, null, quizController);
        }
    }


    /**
     * Builds the tree recursively. A single operand becomes a leaf that must link to its source
     * view through the controller, and a failed link gives null. An operator becomes an inner node
     * whose two children are built from the split operands, with treeRoot as their parent.
     */
    protected DecisionNode GenerateTree(String requiredif, DecisionNode treeRoot, QuizController controller) {
        DecisionNode node = null;

        if (requiredif == null)
            return null;
        else {
            SplitedExpresion splitedExpresion = SplitAtOperators(requiredif);

            if (splitedExpresion == null)
                return null;

            if (splitedExpresion.hasOneOperand) {
                node = new DecisionNode(splitedExpresion.leftOperand);
                node.root = treeRoot;
                node.expression = splitedExpresion.leftOperand;
                if (!node.RequestNodeViewLink(this, controller))
                    node = null;
            } else {
                node = new DecisionNode();
                node.operator = AbstractDecisionNodeOperator.GetOperator(splitedExpresion.operator);
                node.root = treeRoot;
                node.expression = EliminateRedundantBrackets(requiredif);
                node.leftNode = GenerateTree(splitedExpresion.leftOperand, node, controller);
                node.rightNode = GenerateTree(splitedExpresion.rightOperand, node, controller);
            }
        }

        return node;
    }

    /**
     * Counts the keywords, with each capped at two. Zero means one operand. One means String.split
     * at that keyword. Two or more go to the bracket-aware scan. "q1 and q2" splits into "q1 " and
     * " q2", which the recursive call trims.
     */
    private SplitedExpresion SplitAtOperators(String expression) {
        SplitedExpresion result = new SplitedExpresion();

        String s = EliminateRedundantBrackets(expression);

        int operatorCounter = 0;
        String singleOperator = QUOTE;

        if (s.indexOf("and") != -1) {
            singleOperator = "and";
            operatorCounter++;

            if (s.indexOf("and") != s.lastIndexOf("and")) {
                operatorCounter++;
            }
        }

        if (s.indexOf("or") != -1) {
            singleOperator = "or";
            operatorCounter++;

            if (s.indexOf("or") != s.lastIndexOf("or")) {
                operatorCounter++;
            }
        }

        if (operatorCounter == 0) {
            s = EliminateRedundantBrackets(s);
            result.hasOneOperand = true;
            result.leftOperand = s;
        } else if (operatorCounter == 1) {
            s = EliminateRedundantBrackets(s);
            result.operator = singleOperator;
            result.leftOperand = s.split(singleOperator)[0];
            result.rightOperand = s.split(singleOperator)[1];
        } else {
            s = EliminateRedundantBrackets(s);
            result = SplitAtHighestOperator(s);
        }

        return result;
    }


    /**
     * Looks for an "or" outside all brackets first and only then for an "and", so "or" binds
     * loosest: "a and b or c" splits into "a and b" and "c".
     */
    private SplitedExpresion SplitAtHighestOperator(String expression) {
        int order = 0;
        char[] chars = expression.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if (c == '(')
                order++;

            if (c == ')')
                order--;

            if ((c == 'r' || c == 'R') && i != 0) {
                if ((chars[i - 1] == 'o' || chars[i - 1] == 'O')) { //OR DETECTED
                    if (order == 0) {
                        SplitedExpresion expresion = new SplitedExpresion();

                        // For "a or b", the 'r' is at index 3, so the left side is substring(0, 1)
                        // = "a" and the right side is substring(4) trimmed = "b".
                        expresion.leftOperand = expression.substring(0, i - 2);
                        expresion.leftOperand = expresion.leftOperand.trim();
                        expresion.rightOperand = expression.substring(i + 1, expression.length());
                        expresion.rightOperand = expresion.rightOperand.trim();
                        expresion.operator = "or";

                        return expresion;
                    }
                }
            }
        }

        // Depth carries over from the first loop and is back to 0 only when the brackets balance.
        // For "(a or b) and c", the 'd' at index 11 gives "(a or b)" and "c".
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if (c == '(')
                order++;

            if (c == ')')
                order--;

            if ((c == 'd' || c == 'D') && i > 1) {
                if ((chars[i - 1] == 'n' || chars[i - 1] == 'N') && (chars[i - 2] == 'A' || chars[i - 2] == 'a')) { //AND DETECTED
                    if (order == 0) {
                        SplitedExpresion expresion = new SplitedExpresion();

                        expresion.leftOperand = expression.substring(0, i - 2);
                        expresion.leftOperand = expresion.leftOperand.trim();
                        expresion.rightOperand = expression.substring(i + 1, expression.length());
                        expresion.rightOperand = expresion.rightOperand.trim();
                        expresion.operator = "and";

                        return expresion;
                    }
                }
            }
        }

        // Reached when no operator sits at depth 0; GenerateTree then returns null for this
        // branch.
        return null;
    }

    /**
     * Removes outer bracket pairs only while the bracket opened at the first character closes at
     * the last one: "((a or b))" becomes "a or b", but "(a) or (b)" is unchanged because depth
     * reaches 0 before the end.
     */
    private String EliminateRedundantBrackets(String expression) {
        boolean bracketsHaveBeenErased = true;

        expression = expression.trim();

        if (!expression.startsWith("(") || !expression.endsWith(")"))
            return expression;
        else {
            while (bracketsHaveBeenErased == true) {
                bracketsHaveBeenErased = true;

                char[] chars = expression.toCharArray();
                int order = 0;

                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];

                    if (c == '(')
                        order++;

                    if (c == ')')
                        order--;

                    if (order != 0) {
                        continue;
                    } else {
                        // Depth reached 0 before the last character, so the outer brackets do not
                        // enclose the whole expression.
                        if (i < chars.length - 1) {
                            bracketsHaveBeenErased = false;
                            break;
                        } else {
                            if (bracketsHaveBeenErased == true) {
                                expression = expression.substring(1, expression.length() - 1);
                                expression = expression.trim();

                                if (!expression.startsWith("(") || !expression.endsWith(")"))
                                    return expression;
                                else
                                    break;
                            } else
                                return expression;
                        }
                    }
                }

                if (bracketsHaveBeenErased == false)
                    return expression;
            }
        }

        return expression;
    }


    /**
     * Needs itemView built whenever checksTree exists. A false result hides the layout and stops
     * the answer from being sent.
     */
    public void EvaluateTree() {
        if (this.checksTree != null) {
            if (!this.checksTree.Evaluate()) {
                this.questionVisible = false;

                itemView.setMainLayoutVisibility(View.GONE);
            } else {
                this.questionVisible = true;

                itemView.setMainLayoutVisibility(View.VISIBLE);
            }
        }
    }

    protected boolean shouldNotSendAnswer() {
        return !questionVisible;
    }


    /**
     * One split step: operator with both operands, or a single leftOperand with hasOneOperand set.
     */
    public class SplitedExpresion {
        public String operator;
        public String leftOperand;
        public String rightOperand;
        public boolean hasOneOperand = false;
    }
}
