package com.lanledor.sph.modules.quiz.ui;

import android.os.Bundle;

/**
 * QuizActivity calls this only for results that came back with RESULT_OK.
 */
public interface IResultCallback {
	 
	/**
	 * ResultCall back
	 * @params result the result to return
	 * @params request is the code for the request , inorder to prevent other calls from inside from consuming 
	 */
	public void onResult(Bundle result ,int request);
}
