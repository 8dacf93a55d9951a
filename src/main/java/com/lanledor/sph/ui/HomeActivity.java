/*
 * Drives the home screen: it sends four requests at start and assembles the screen as the replies
 * arrive, in any order. The home screen and enum replies are joined through two flags, so
 * loadHomeScreen runs once both are in; it lays out the icons three per row and starts a rotating
 * ticker of update titles. Patient notifications appear in a dialog only when no transient targets
 * are pending. Both the targets listener and the notifications listener try to show them,
 * coordinated by the static HomeScreenManager.has_transit_targets flag. A background thread posts
 * ticker steps to a handler, and onPause and onResume stop and restart it.
 */
package com.lanledor.sph.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.SessionManager;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.service.models.Targets;
import com.lanledor.sph.service.objects.PatientNotification;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.HomeScreenHeader;
import com.lanledor.sph.utils.CancelableThread;
import com.lanledor.sph.utils.DisplayUtils;
import com.lanledor.sph.utils.StringUtils;
import com.lanledor.sph.utils.apirater.AppirateUtils;

import java.util.ArrayList;

public class HomeActivity extends EventTrackingActivity {
	
	private TableLayout lay_icons;

	private ImageView iv_section_divider;
	
	private ViewGroup lay_updates;
	
	/**
	 * Milliseconds: each ticker step animates for animationLenght, and the thread waits
	 * animPauseInterval plus animationLenght between steps, which is 4200 ms with these values.
	 */
	long animationLenght = 200, animPauseInterval = 4000;
	
	/**
	 * Chooses which of the two text views receives the next title; each step flips it.
	 */
	private boolean oddAnimation = true;
	
	/**
	 * objectText is the view that rotates out in the current step; animation2's end listener hides
	 * it.
	 */
	TextView objectText, txt_update_amin1, txt_update_amin2;
	
	Animation animation1, animation2;

	private Runnable animationRunnable;

	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper,
	 * where the views may be changed.
	 */
	Handler animatonHandler = new Handler();

	/**
	 * Thread that executes the animation for updates
	 */
	private CancelableThread animationThread;

	/**
	 * Static index into HomeScreenManager.updates of the title most recently put on screen; it is
	 * shared by all instances and reset to 0 by initAnimation.
	 */
	static int shownUpdateIndex = 1;
	
	private ArrayList<PatientNotification> patientNotifications;
	  
	/**
	 * Set once the dialog has been shown and never cleared here, so the dialog appears at most
	 * once per activity instance.
	 */
	private boolean patientNotificationsVisibile;

	/* Green field image, hidden on small mdpi screens */
	private ImageView img_green_field;

	private ServiceCall.IRequestListener<?> homeScreenListener;

	private ServiceCall.IRequestListener<Integer> enumsRequestListener;

	private ServiceCall.IRequestListener<?> transientTargetsListener;

	private ServiceCall.IRequestListener<?> patientNotificationsListener;
     
	/**
	 * Shows the dialog only for a non-empty list that has not been shown yet. A null list means
	 * the notifications reply has not arrived, and that reply calls this again later.
	 */
	public void showPatientNotifications()
	{
		if(patientNotificationsVisibile == false && patientNotifications != null && patientNotifications.isEmpty() == false)
		{
			patientNotificationsVisibile = true;
			CustomDialogManager.showPatientNotificationsDialog(this, patientNotifications);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		/* Mark application run time for Appirate */
		AppirateUtils.markTimeRunRate(this, false);
		
		hideGreenHillsIfMdpi(null);
		
		SessionManager.getInstance().start(this);
		
		try {
	    	// Set before the requests so that a notifications reply arriving before the targets
	    	// reply does not show the dialog yet; the targets listener clears it when there are no
	    	// targets.
	    	HomeScreenManager.has_transit_targets = true;
	        ServiceCall.sendRequest(homeScreenListener, this, EServerRequest.GET_HOME_SCREEN, true, null);
	        ServiceCall.sendRequest(enumsRequestListener, this, EServerRequest.GET_SYSTEM_ENUM, true, null);
	        ServiceCall.sendRequest(transientTargetsListener, this, EServerRequest.GET_TARGETS, true, null);
	        ServiceCall.sendRequest(patientNotificationsListener, this, EServerRequest.GET_PATIENT_NOTIFICATIONS, true, null);
		 } catch (Exception e) {
			Storage.returner = ReturnTypes.KILL_APPLICATION;
			finish();
		}
		final String title = getString(R.string.page_home_title);
		new HomeScreenHeader(this, title);
	}

	/**
	 * Link objects from ui to variables
	 */
	@Override
	protected void linkUI() {
		lay_icons = (TableLayout) findViewById(R.id.lay_icons);
		iv_section_divider = (ImageView) findViewById(R.id.iv_section_divider);
		txt_update_amin1 = (TextView) findViewById(R.id.txt_update_amin1);
		txt_update_amin2 = (TextView) findViewById(R.id.txt_update_amin2);
		img_green_field = (ImageView) findViewById(R.id.img_green_field);
		lay_updates = (ViewGroup) findViewById(R.id.lay_updates);
	}
	
	/*Load default images of view elements*/
	@Override
	protected void setDrawables() {
		super.setDrawables();
		drawableManager.setSectionDividerColor(iv_section_divider);
		drawableManager.setUpdatesArrow(txt_update_amin1);
		drawableManager.setUpdatesArrow(txt_update_amin2);
	}
	
	/**
	 * Load icons once both the home screen and the enums responses are received
	 */
	private void loadHomeScreen(){
		// Runs on every successful home screen reply, including refreshes; addIcons clears the
		// table before refilling it.
		HomeScreenManager.CreateIconList(this);
		addIcons();
		initAnimation();
		if(HomeScreenManager.has_transit_targets==false && patientNotificationsVisibile==false)
		{
			showPatientNotifications();
		}
		checkAppirater();
	}
	
	/**
	 * Join flags for the home screen and enum replies; whichever reply comes second calls
	 * loadHomeScreen. After a refresh enumsReceived stays true, so a new home screen reply reloads
	 * at once.
	 */
	private boolean homeScreenReceived, enumsReceived;
	
	@Override
	protected void setupRequestListeners() {
		homeScreenListener = new ServiceCall.IRequestListener<Object>() {
			@Override
			public void onSucces(Object o) {
				homeScreenReceived = true;
				if (enumsReceived) {
					loadHomeScreen();
				}
			}
			@Override
			public boolean onError() {
				return false;
			}
		};
		
		enumsRequestListener = new ServiceCall.IRequestListener<Integer>() {
			@Override
			public boolean onError() {
				return false;
			}
			@Override
			public void onSucces(Integer success) {
				enumsReceived = true;
				if (homeScreenReceived) {
					loadHomeScreen();
				}
			}
		};
		
		transientTargetsListener = new ServiceCall.IRequestListener<Targets>() {
			@Override
			public boolean onError() {
				// A failed targets request is treated as having no targets, so the notifications
				// may be shown.
				HomeScreenManager.has_transit_targets=false;
				showPatientNotifications();
				return true;
			}
			@Override
			public void onSucces(Targets targets) {
				// has_transit_targets stays true when targets exist, which holds back the
				// notifications dialog.
				if(targets.containsNoTarget())
				{
					HomeScreenManager.has_transit_targets=false;
				}
				HomeScreenManager manager = new HomeScreenManager();
				manager.CheckTransientTargets(HomeActivity.this,targets);

				//If there is a message, go to notification screen.
				String message = getIntent().getStringExtra("message");
				if (!StringUtils.isNullOrEmpty(message)) {
					Intent i = new Intent(HomeActivity.this, NotificationActivity.class);
					i.putExtra("message", message);
					// The title extra is forwarded along with the message.
					i.putExtra("title", getIntent().getStringExtra("title"));
					startActivity(i);
				}
				
				// Covers the case where the notifications arrived first and were held back while
				// the targets were unknown.
				if(HomeScreenManager.has_transit_targets==false && patientNotificationsVisibile==false)
				{
					showPatientNotifications();
				}
			}
		};
		
		patientNotificationsListener = new ServiceCall.IRequestListener<ArrayList<PatientNotification>>() {
			@Override
			public void onSucces(ArrayList<PatientNotification> patientNotificationsInfos) {
				patientNotifications = patientNotificationsInfos;
				/* Show notifications only when there are no transient targets */ 
				if (HomeScreenManager.has_transit_targets == false) {
					showPatientNotifications();
				}
			}
			@Override
			public boolean onError() {
				return false;
			}
		};
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		/* If the user wants to log out */
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION))	{
			finish();
		}
		/* If the user wants to refresh the home screen */
		else if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH) 
				|| Storage.returner.equals(ReturnTypes.GO_HOME_WITH_REFRESH) 
				||  Storage.globalHomeScreenRefresFlag == true 
				||  Storage.returner == ReturnTypes.REFRESH_HOME_SCREEN){
			Storage.returner = ReturnTypes.RETURN_NORMAL;
			Storage.globalHomeScreenRefresFlag = false;
			// Only the home screen is re-requested; the enums, targets and notifications from
			// onCreate are kept.
			ServiceCall.sendRequest(homeScreenListener, this, EServerRequest.GET_HOME_SCREEN, true, null);
	    }
		/* Stay on home screen */
		else if (Storage.returner.equals(ReturnTypes.GO_HOME)) {
			Storage.returner = ReturnTypes.RETURN_NORMAL;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		/* Pause animation thread */
		if (animationThread != null) {
			// Cancelling stops the loop that posts ticker steps while the screen is hidden.
			animationThread.cancelThread();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/* Initialize thread if it was canceled and the number of updates is at least 2 */
		if (animationThread != null && animationThread.isCanceled()) {
			initAnimationThread();
		}
	}

	private void initAnimation() {

		/* Check list of updates */
		if (HomeScreenManager.updates == null || HomeScreenManager.updates.size() == 0) {
			// no updates in the queue
			lay_updates.setVisibility(View.GONE);
		}
		else {
			/* Fetch update object and show in activity */
			View lay_updates = findViewById(R.id.lay_updates);
			// Stores the index of the title on screen in Storage, then opens UpdatesActivity for a
			// result, which comes back through onActivityResult.
			lay_updates.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index of the update currently shown
					Storage.HomeSelectedUpdateCount = shownUpdateIndex;
					Intent intent = new Intent(HomeActivity.this, UpdatesActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			// Index 0 is on txt_update_amin1 at start. The first step's getNextText advances it to
			// 1, which matches the title already set on txt_update_amin2.
			shownUpdateIndex = 0;
			if (HomeScreenManager.updates.size() == 1) {
				// If there is one update, show it
				txt_update_amin1.setText(HomeScreenManager.updates.get(0).formattedTitle);
			} else {
				// If there are more updates, instantiate the queue
				txt_update_amin1.setText(HomeScreenManager.updates.get(0).formattedTitle);
				txt_update_amin2.setText(HomeScreenManager.updates.get(1).formattedTitle);
				txt_update_amin2.setVisibility(View.INVISIBLE);
				// In each step one view plays animation1 and the other plays animation2, and the
				// roles swap every step; both last animationLenght.
				animation1 = new Anim3dRotate(0, 90, 0.5f, 0.7f);
				animation1.setDuration(animationLenght);

				animation2 = new Anim3dRotate(-90, 0, 0.5f, 0.7f);
				// fillAfter keeps the incoming view in its final animated state after the
				// animation ends.
				animation2.setFillAfter(true);
				animation2.setDuration(animationLenght);

				animation2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							// Hides the view that played animation1, leaving only the incoming
							// title visible.
							objectText.setVisibility(View.INVISIBLE);
						} catch(Exception e) {
							//nothing to do
						}

					}

				});
				animationRunnable = new Runnable() {
					public void run() {
						if (oddAnimation) {
							txt_update_amin2.setText(getNextText());
							objectText = txt_update_amin1;
							oddAnimation = false;
							txt_update_amin1.startAnimation(animation1);
							txt_update_amin2.startAnimation(animation2);

						} else {
							txt_update_amin1.setText(getNextText());
							objectText = txt_update_amin2;
							oddAnimation = true;
							txt_update_amin1.startAnimation(animation2);
							txt_update_amin2.startAnimation(animation1);
						}
						// Both views are visible during the step; the outgoing one is hidden again
						// when animation2 ends.
						txt_update_amin1.setVisibility(View.VISIBLE);
						txt_update_amin2.setVisibility(View.VISIBLE);
					}
				};
				initAnimationThread();
			}
		}
	}

	/**
	 * Initialize and start a new thread with the specified run method
	 */
	private void initAnimationThread() {
		// Only one ticker thread should run, so the previous one is cancelled before it is
		// replaced.
		if (animationThread != null) {
			animationThread.cancelThread();
		}

		animationThread = new CancelableThread() {
			@Override
			public void run() {
				while (!cancel) {
					try {
						// Wait before posting the next animation step to the animationHandler
						Thread.sleep(animPauseInterval + animationLenght);
					} catch (Exception e) {
						//nothing to do
					}
					// The step is posted, not run here, because the views must be changed on the
					// handler's thread.
					animatonHandler.post(animationRunnable);
				}
			}
		};

		animationThread.setName("HomeAnimatinoThread");
		animationThread.setPriority(Thread.MIN_PRIORITY);
		animationThread.start();
	}

	private Spanned getNextText() {
		Spanned text;
		// Advances cyclically: with 3 updates the index goes 1, 2, 0, 1 and so on. An empty list
		// yields empty text and leaves the index unchanged.
		int size = HomeScreenManager.updates.size();
		if (size == 0) {
			text = Html.fromHtml("");
		}
		else {
			// cycle through the queue
			shownUpdateIndex = (shownUpdateIndex + 1)% HomeScreenManager.updates.size();
			text = HomeScreenManager.updates.get(shownUpdateIndex).formattedTitle;
		}
		return text;
	}

	private void hideGreenHillsIfMdpi(DisplayMetrics m) {
		if (m == null) {
			m = getResources().getDisplayMetrics();
		}

		// Only small medium-density screens, for example 320 by 480 at mdpi, lose the image.
		if (m.densityDpi == DisplayMetrics.DENSITY_MEDIUM && m.widthPixels <= 320 && m.heightPixels <= 480) {
			img_green_field.setVisibility(View.GONE);
		}
	}

	private void addIcons() {
		TableRow tr = null;
		Context context = this;
		lay_icons.removeAllViews();
		Resources r = context.getResources();
		int iconWidth = r.getDimensionPixelSize(R.dimen.icon_width);
		int tableLeftRightMargin = r.getDimensionPixelSize(R.dimen.icons_table_left_right);
		int displayWidth = DisplayUtils.getDisplayWidth(this);

		// Space left over after three fixed-width icons and both table margins. If the space is
		// negative, the icons shrink to a third of the inner width with no margins; otherwise each
		// icon gets space/8 on each side. For example, width 720, icon width 200 and table margin
		// 30 give space 60 and margin 7.
		float space = displayWidth - (iconWidth * 3) - (tableLeftRightMargin * 2);
		int margin = 0;
		if (space < 0) {
			iconWidth = (displayWidth - (tableLeftRightMargin * 2)) / 3;//Column width is 1/3 if there is no space to fit column with a fixed width
		} else {
			margin = (int) (space / 8);
		}

		context.getResources().getDisplayMetrics();

		TableRow.LayoutParams tableParam = new TableRow.LayoutParams(iconWidth, TableRow.LayoutParams.WRAP_CONTENT);
		tableParam.setMargins(margin, 0, margin, 0);
		for (int i = 0; i < HomeScreenManager.icons.size(); i++) {
			// A new row starts every three icons, so 7 icons give rows of 3, 3 and 1; all icons
			// share the same layout params.
			if (i % 3 == 0) {
				tr = new TableRow(context);
				lay_icons.addView(tr);
			}

			tr.addView(HomeScreenManager.icons.get(i).GetView(), tableParam);
		}
	}

	/**
	 * Call method for checking if user have to be asked to rate the app
	 */
	protected void checkAppirater() {
		if (AppirateUtils.shouldAppirater(this)) {
			AppirateUtils.appiraterDialog(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the session started in onCreate.
		SessionManager.getInstance().stop();
		super.onDestroy();
	}
}
