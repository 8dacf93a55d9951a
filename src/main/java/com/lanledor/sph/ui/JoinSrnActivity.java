/*
 * Lets the user pick a username and join after agreeing to the terms. Each edit to the name field
 * resets confirmation, and from three characters on it starts a CheckUsername thread. That thread
 * waits half a second and then asks the server whether the name is free; a newer edit cancels the
 * older thread and its listener. CheckUsernameListener shows the verdict and sets
 * confirmedUserName, and enableJoinButton enables Join only when that flag and the terms checkbox
 * are both true. Join sends the name through the inherited requestListener, and onRequestSucces
 * stores the returned token and moves on to the groups screen.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;
import com.lanledor.sph.service.objects.UsernameAvailable;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.KeyboardUtils;
import com.lanledor.sph.utils.StringUtils;
import com.lanledor.sph.utils.TextLinkUtils;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public class JoinSrnActivity extends SingleRequestSuportActivity<String>
{
	private TextView tv_username_feedback;
	private TextView tv_terms_and_conditions;
	private TextView txt_header;
	private TextView tv_user_netwok_name;
	private TextView tv_choose_a_name;
	private EditText edt_username;
	private CheckBox cb_agree_terms;
	private Button join_button;
	/**
	 * The latest availability check; it is replaced on each edit of three or more characters and
	 * cancelled before the next one starts.
	 */
	private CheckUsername thread;
	private ImageView img_availability;

	/**
	 * True only after the server reported the name as available while it still matched the field's
	 * text; any edit sets it back to false.
	 */
	private boolean confirmedUserName;
	private ProgressBar pb_search_availability;
	private static final int USERNAME_TAKEN_IMG_RES = R.drawable.img_not_available;
	private static final int USERNAME_AVAILABLE_IMG_RES = R.drawable.img_available;
	private int usernameAvailableColor;
	private int usernameTakenColor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_srn);

		// Falls back to the fixed join title when the home screen icon gives no name.
		String title = EMobileHomeScreenIcons.SRN.getIconName(this);
		if (title == null) {
			title = getString(R.string.page_join_title);
		}
		new PageHeader.Builder(JoinSrnActivity.this, title).build();

		ViewStyle availableStyle = FontManager.getInstance().getStyle(this, R.style.succes_text, false);
		ViewStyle userTakenStyle = FontManager.getInstance().getStyle(this, R.style.error_text, false);
		this.usernameAvailableColor = availableStyle.getColor();
		this.usernameTakenColor = userTakenStyle.getColor();

		// Keeps the keyboard from opening by itself when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	protected void linkUI()
	{
		this.edt_username = (EditText) findViewById(R.id.edt_username);
		this.tv_username_feedback = (TextView) findViewById(R.id.tv_username_feedback);
		this.tv_terms_and_conditions = (TextView) findViewById(R.id.tv_terms_and_conditions);
		this.join_button = (Button) findViewById(R.id.btn_join);
		this.cb_agree_terms = (CheckBox) findViewById(R.id.cb_agree_terms);
		this.pb_search_availability = (ProgressBar) findViewById(R.id.pb_search_availability);
		this.txt_header = (TextView) findViewById(R.id.txt_header);
		this.tv_user_netwok_name = (TextView) findViewById(R.id.tv_user_netwok_name);
		this.tv_choose_a_name = (TextView) findViewById(R.id.tv_choose_a_name);
		this.img_availability = (ImageView) findViewById(R.id.img_availability);

		// Rejects any input chunk containing characters other than letters, digits or '_'
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				for (int i = start; i < end; i++)
				{
					// Pasting "ab-c" inserts nothing at all, while returning null below keeps the
					// chunk unchanged.
					if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '_')
					{
						return "";
					}
				}
				return null;
			}
		};

		// The character filter runs together with a 64-character cap, so a longer paste is cut to
		// fit.
		edt_username.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(64) });
	}

	@Override
	protected void setListeners()
	{
		View.OnClickListener joinListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button's enabled state is the gate, because the keyboard action below calls
				// this same listener even while the button is disabled.
				if (isJoinEnabled())
				{
					ServiceCall.sendRequest(requestListener, JoinSrnActivity.this, EServerRequest.JOIN_SRN,
							true, new String[] { edt_username.getText().toString() });
				}
			}
		};

		join_button.setOnClickListener(joinListener);
		KeyboardUtils.addEditorActionListenerToTextView(JoinSrnActivity.this, edt_username,
				R.string.ime_join, joinListener, false);

		TextLinkUtils.clickifyFinal(tv_terms_and_conditions, getString(R.string.terms_and_conditions),
				new TextLinkUtils.OnClickListener()
				{

					@Override
					public void onClick()
					{
						Intent intent = (new Intent(JoinSrnActivity.this, TermsAndConditions.class));
						// A negative request code makes this behave like startActivity, so no
						// result comes back here.
						startActivityForResult(intent, -1);
					}
				});

		edt_username.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any edit invalidates the last check before a new one starts, so Join turns off
				// until the new name is confirmed.
				confirmedUserName = false;
				tv_username_feedback.setText("");
				img_availability.setVisibility(View.INVISIBLE);
				enableJoinButton();
				if (thread != null)
					thread.cancel();
				// Names shorter than three characters get no check, so they keep Join disabled.
				if (s.length() >= 3)
				{
					thread = new CheckUsername(s.toString());
					thread.start();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		cb_agree_terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				enableJoinButton();
			}
		});
	}

	/**
	 * Enables Join only when the terms box is ticked and the current name was confirmed; it runs
	 * after each edit, each checkbox change and each availability reply.
	 */
	private void enableJoinButton()
	{
		if (cb_agree_terms.isChecked() && confirmedUserName)
		{
			join_button.setEnabled(true);
		}
		else
		{
			join_button.setEnabled(false);
		}
	}

	private boolean isJoinEnabled()
	{
		return join_button.isEnabled();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes this screen when the shared return state asks the app to go back home.
		if (Storage.returner.equals(ReturnTypes.GO_HOME))
		{
			finish();
		}

	}

	@Override
	protected void onRequestSucces(String ssoToken)
	{
		Storage.userIsSRNRegistered = true;
		Storage.ssoToken = ssoToken;

		// An empty token leaves the user on this screen; only a non-empty one opens the groups
		// screen and closes this one.
		if (Storage.ssoToken.length() > 0)
		{
			Intent intent = new Intent(JoinSrnActivity.this, SrnGroupsActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Debounces availability checks: each instance waits 500 ms and then sends one request for its
	 * keyword, unless cancel was called in the meantime.
	 */
	class CheckUsername extends Thread
	{
		private String keyword;
		private boolean cancel;
		private CheckUsernameListener requestListener;

		public CheckUsername(String keyword)
		{
			this.keyword = keyword;
		}

		@Override
		public void run()
		{
			synchronized (this)
			{
				try
				{
					// cancel does not notify, so the wait runs its full 500 ms unless the thread
					// is interrupted; the cancel flag is checked only afterwards.
					wait(500);
				}
				catch (InterruptedException e)
				{
				}

			}
			if (!cancel)
			{
				// The second check and the listener creation share the lock with cancel, so a
				// cancel either stops the request here or finds the listener and cancels it.
				synchronized (this)
				{
					if (cancel)
						return;
					requestListener = new CheckUsernameListener();
				}
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						pb_search_availability.setVisibility(View.VISIBLE);
						img_availability.setVisibility(View.INVISIBLE);

					}
				});

				ServiceCall.sendRequest(requestListener, JoinSrnActivity.this,
						EServerRequest.USERNAME_AVAILABLE, false, new String[] { keyword });
			}
		}

		/**
		 * Marks the thread cancelled and, if the request was already set up, tells its listener to
		 * ignore the reply.
		 */
		public synchronized void cancel()
		{
			if (requestListener != null)
				requestListener.cancel();
			this.cancel = true;
		}
	}

	/**
	 * Receives one availability reply; once cancelled, it still hides the progress bar but leaves
	 * the feedback and the confirmation untouched.
	 */
	private class CheckUsernameListener implements ServiceCall.IRequestListener<UsernameAvailable>
	{
		private boolean cancel;

		@Override
		public boolean onError()
		{
			pb_search_availability.setVisibility(View.INVISIBLE);
			return true;

		}

		@Override
		public void onSucces(UsernameAvailable usernameAvailable)
		{
			pb_search_availability.setVisibility(View.INVISIBLE);

			if (cancel == false)
			{
				String userName = usernameAvailable.getUsername();
				Boolean isAvailable = usernameAvailable.isAvailable();
				tv_username_feedback.setText(StringUtils.capitalizeFirstLetter(usernameAvailable
						.getFriendlyMessage()));
				img_availability.setVisibility(View.VISIBLE);
				// A reply counts only if its username equals the current text, so a reply for
				// "abc" after the field changed to "abcd" shows as taken and keeps Join off.
				if (edt_username.getText().toString().equals(userName) && isAvailable)
				{
					tv_username_feedback.setTextColor(usernameAvailableColor);
					img_availability.setImageResource(USERNAME_AVAILABLE_IMG_RES);
					confirmedUserName = true;
				}
				else
				{
					tv_username_feedback.setTextColor(usernameTakenColor);
					img_availability.setImageResource(USERNAME_TAKEN_IMG_RES);
					confirmedUserName = false;
				}
				enableJoinButton();
			}

		}

		public void cancel()
		{
			this.cancel = true;
		}
	}

	/**
	 * A link span drawn without the underline.
	 */
	private class URLSpanNoUnderline extends URLSpan
	{
		public URLSpanNoUnderline(String url)
		{
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget)
		{
			Toast.makeText(JoinSrnActivity.this, "test", Toast.LENGTH_LONG).show();
			Logger.d("test", "click");
		}
	}

}
