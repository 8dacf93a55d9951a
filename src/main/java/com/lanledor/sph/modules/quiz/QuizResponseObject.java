package com.lanledor.sph.modules.quiz;

/**
 * 
 * Holds information about the result of letting the user respond to a quiz.
 * 
 */
public class QuizResponseObject {

	/**
	 * Success message on normal flow.
	 */
	public String SuccessMessage;
	
	/**
	 * Error message
	 */
	public String ErrorMessage;
	/**
	 * The type of the quiz result
	 */
	public EQuizResultType quizResultType;
	
	public int HealthiesWon=0;
	
	/**
	 * Starts as QuizCanceled with HealthiesWon 0 and null messages, so an object never updated
	 * reads as a cancel.
	 */
	public static QuizResponseObject CreteInitalRespObject()
	{
		 QuizResponseObject respObj = new QuizResponseObject();
		 respObj.quizResultType = EQuizResultType.QuizCanceled;
		 return respObj;
	}
	
}
