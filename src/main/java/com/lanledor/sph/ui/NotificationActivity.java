package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.utils.StringUtils;

/**
 * Shows a push message over the screen the user is on: its title, its text and an OK button that
 * closes it. Opened by GCMIntentService while the app is visible, and by HomeActivity for a
 * message passed in its launching intent.
 */
public class NotificationActivity extends BaseActivity {

	public static final String MESSAGE = "message";
	public static final String TITLE = "title";

	private TextView txt_subject;
	private TextView txt_message;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		setMessage();
	}

	private void setMessage() {
		String title = getIntent().getStringExtra(TITLE);
		String message = getIntent().getStringExtra(MESSAGE);

		// A push without a title shows the text alone.
		if (StringUtils.isNullOrEmpty(title)) {
			txt_subject.setVisibility(View.GONE);
		} else {
			txt_subject.setVisibility(View.VISIBLE);
			txt_subject.setText(title);
		}
		txt_message.setText(message);
	}

	@Override
	protected void linkUI() {
		txt_subject = (TextView) findViewById(R.id.subject);
		txt_message = (TextView) findViewById(R.id.message);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListeners() {
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The box floats over the screen below, so the window keeps its own see-through background
	 * instead of the app's activity background.
	 */
	@Override
	protected void setDrawables() {
	}

}
