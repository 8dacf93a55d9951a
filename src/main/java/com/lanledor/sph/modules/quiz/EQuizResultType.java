package com.lanledor.sph.modules.quiz;

/**
 * 
 * Enum to specify the state of the response after completing a quiz.
 * 
 */
public enum EQuizResultType {

	/**
	 * QuizCanceled is the initial value set by QuizResponseObject.CreteInitalRespObject.
	 */
	QuizSubmited, QuizCanceled
}
