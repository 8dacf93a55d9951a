/*
 * Opens a challenge screen when a home icon is released. It asks the server for the user's active
 * challenges, and the reply decides what happens: none shows a dialog, exactly one opens a screen
 * chosen by its register_state, and several open the list screen. The constructor builds the reply
 * listener once, and each release reuses it. Unlike the base handler, this onTouch tracks no event
 * and never calls super.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.ChallengeDetailsActivity;
import com.lanledor.sph.ui.ChallengeRegistrationActivity;
import com.lanledor.sph.ui.ChallengesListActivity;
import com.lanledor.sph.ui.EventTrackingActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import java.util.ArrayList;

class OnHomeIconBadgeCLickListner extends OnHomeIconCLickListner
{
	/**
	 * Built once by setupRequestListeners in the constructor, so it exists before any touch can
	 * reach GetChallenges.
	 */
	private ServiceCall.IRequestListener<ArrayList<Challenge>> getChallengesListener;

	public OnHomeIconBadgeCLickListner(EventTrackingActivity activity , EMobileHomeScreenIcons icon)
	{		
		super(activity, icon);
		
		setupRequestListeners();		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{		
		if(event.getAction() == MotionEvent.ACTION_UP)
			GetChallenges();
		
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
	private void setupRequestListeners()
	{
		getChallengesListener = new ServiceCall.IRequestListener<ArrayList<Challenge>>()
		{
			@Override
			public void onSucces(ArrayList<Challenge> result) 
			{ 
				// An empty list only shows a dialog and starts no screen.
				if(result.size() == 0)
				{					
					CustomDialogManager.ShowOKDialog(activity, activity.getString(R.string.challenge_page_note_no_challenges));
				}
				else if(result.size() == 1)
				{
					// The single challenge is stored in Storage.selectedChallenge before any
					// screen starts. register_state 2 opens details, 1 opens registration, and any
					// other value falls back to the list screen as if there were several.
					Storage.selectedChallenge = result.get(0);
					
					if(Storage.selectedChallenge.register_state == 2)
					{
						Intent intent = new Intent(activity, ChallengeDetailsActivity.class);	
						activity.startActivityForResult(intent, 0);
					}
					else if(Storage.selectedChallenge.register_state == 1)
					{
						Intent intent = new Intent(activity, ChallengeRegistrationActivity.class);	
						activity.startActivityForResult(intent, 0);
					}
					else
					{
						Intent intent = new Intent(activity, ChallengesListActivity.class);
						// The list screen gets the whole result under "challenges", plus the page
						// title from addDataToIntent.
						intent.putExtra("challenges", result);
						
						addDataToIntent(intent);
						
						activity.startActivityForResult(intent, 0);
					}
				}
				else
				{
					Intent intent = new Intent(activity, ChallengesListActivity.class);
					intent.putExtra("challenges", result);
					
					addDataToIntent(intent);
					
					activity.startActivityForResult(intent, 0);
				}			 
			}

			@Override
			public boolean onError() 
			{
				return false;
			} 
		};	
	}
	
	private void GetChallenges()
	{
		ServiceCall.sendRequest(getChallengesListener, activity, EServerRequest.GET_USER_ACTIVE_CHALLENGES, true, null);
	}
}
