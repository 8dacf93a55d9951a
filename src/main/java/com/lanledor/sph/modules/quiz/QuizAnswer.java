/*
 * Public-field record of one answered question: texts, score, number and flags; showImage starts
 * true.
 */
package com.lanledor.sph.modules.quiz;

public class QuizAnswer {
	public String question;
	public boolean showImage = true;
	public String good_answer;
	public String user_answer;
	public int    answer_score;
	public int		question_number;
	public boolean  is_good;
}
