package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanledor.sph.service2.ServiceCall;

/**
 * Base for screens driven by one request whose result is of type T. Subclasses send requests with
 * requestListener and receive the result in onRequestSucces.
 */
public abstract class SingleRequestSuportActivity<T> extends BaseActivity {

	private String error;

	protected ServiceCall.IRequestListener<T> requestListener;

	/**
	 * For setting specific strings
	 * 
	 * @param savedInstanceState
	 * @param stringErrorResId
	 */
	protected void onCreate(Bundle savedInstanceState, int stringErrorResId) {
		// A resource id of 0 leaves error null.
		if (stringErrorResId != 0) {
			error = getString(stringErrorResId);
		}
		// error is assigned before the base onCreate runs. setupRequestListeners reads it only
		// once, when it builds the listener, so a value set later is not used.
		super.onCreate(savedInstanceState);
	}

	/**
	 * For setting specific error messages
	 * 
	 * @param savedInstanceState
	 * @param errorMessage
	 */
	protected void onCreate(Bundle savedInstanceState, String errorMessage) {
		error = errorMessage;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupRequestListeners() {
		// A success response goes to onRequestSucces. Everything else is handled by
		// BasicRequestListener, which holds the error message.
		requestListener = new BasicRequestListener<T>(error) {
			@Override
			public void onSucces(T response) {
				onRequestSucces(response);
			}
		};
	}

	/**
	 * Called when the request is fulfilled successfully
	 * 
	 * @param response
	 */
	protected abstract void onRequestSucces(T response);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public ServiceCall.IRequestListener<T> getRequestListener() {
		return requestListener;
	}
}
