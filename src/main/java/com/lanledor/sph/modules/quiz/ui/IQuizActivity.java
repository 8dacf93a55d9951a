/*
 * Gives quiz code the hosting Activity and a way to register a handler for the next activity
 * result.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.app.Activity;

/**
 * Represent the Quiz MainActivity
 */
public interface IQuizActivity {
	Activity getActivity();
	public void registerForFirstResultCallback(IResultCallback resultCallback);	
	 
}
