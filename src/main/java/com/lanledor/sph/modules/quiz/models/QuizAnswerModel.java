/*
 * Holds the outcome of a submitted quiz: the score, the healthies count and the per-question
 * answers. All three are fixed at construction and read back through getters.
 */
package com.lanledor.sph.modules.quiz.models;

import com.lanledor.sph.modules.quiz.QuizAnswer;

import java.util.ArrayList;

public class QuizAnswerModel {
	private int scoreGot;
	private int healthies;
	private ArrayList<QuizAnswer> answers;
	
	public QuizAnswerModel(int scoreGot,int healthies,ArrayList<QuizAnswer> answers){
		this.scoreGot = scoreGot; 
		this.healthies = healthies;
		this.answers = answers;
	}

	public int getScoreGot(){
		return scoreGot;
	}
	
	public int getHealthies(){
		return healthies;
	}
	
	public ArrayList<QuizAnswer> getAnswers(){
		return answers;
	}
	
	/**
	 * False for both a null list and an empty one.
	 */
	public boolean hasAnswers(){
		return answers!=null && answers.size()>0;
	}	
}
