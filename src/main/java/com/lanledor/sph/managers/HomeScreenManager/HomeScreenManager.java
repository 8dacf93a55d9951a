/*
 * Builds the home screen tiles and walks the user through pending targets. The static state must
 * be filled in order: iconsData is assigned, PrepareHomeScreenData resolves and sorts it, and
 * CreateIconList turns it into HomeIcon views that updateTasksBadge later searches. Each instance
 * handles transient targets. It shows accept dialogs before commit dialogs, and OnBtnOK sends the
 * chosen target to the server. The listener then shows the next dialog until none remain.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.app.Activity;

import com.lanledor.sph.service.models.Targets;
import com.lanledor.sph.service.objects.HomeUpdate;
import com.lanledor.sph.service.objects.TargetDescription;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.EventTrackingActivity;
import com.lanledor.sph.ui.HomeActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.dialogs.HomeTransientTargetsDialogManager;
import com.lanledor.sph.ui.dialogs.IHomeTransienTargetsDialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class HomeScreenManager implements
		IHomeTransienTargetsDialogManager {

	public static ArrayList<HomeUpdate> updates; 
	public static ArrayList<HomeScreenIconData> iconsData;

	public static HashMap<Integer, EDropEnum> allDrops;
	public static HashMap<Integer, EMobileHomeScreenIcons> allIconsMap;
	public static ArrayList<HomeIcon> icons;
	
	
	/**
	 * Sorts by ascending order. Equal orders compare as 0, and Collections.sort is stable, so such
	 * icons keep their incoming sequence.
	 */
	private static class HomeScreenIconsComparator implements Comparator<HomeScreenIconData>
	{
		@Override
		public int compare(HomeScreenIconData object1,
				HomeScreenIconData object2) {
			
			if ( object1.order < object2.order )
			{
				return -1;
			}
			else if ( object1.order == object2.order ) 
			{
				return 0;
			}
			return 1;
		}
	}
	

	public static void PrepareHomeScreenData() 
	{
		allIconsMap = EMobileHomeScreenIcons.MakeHashMap();
		allDrops = EDropEnum.MakeHashMap();
		
		ArrayList<HomeScreenIconData> validIcons = new ArrayList<HomeScreenIconData>();
		for ( HomeScreenIconData icon : iconsData){
			// An icon whose number has no enum constant is dropped; for example, 11 or -1 matches
			// no key.
			if ( allIconsMap.containsKey(icon.e_home_screen_icon))
			{
				icon.setIconDefinition(allIconsMap.get(icon.e_home_screen_icon));
				// Null when the color has no drop entry, which HomeIcon treats as no flag.
				icon.dropDefinition= allDrops.get(icon.drop_e_color);
				validIcons.add(icon);
			}
		}
		iconsData = validIcons;
		Collections.sort(iconsData, new HomeScreenIconsComparator());
	}

	
	public static void CreateIconList(EventTrackingActivity activity)
	{
		icons = new ArrayList<HomeIcon>();
		// One observer is shared by all icons, so a size change on one label can be applied to the
		// others.
		IconTextSizeChangeObserver textSizeChangeObserver = new IconTextSizeChangeObserver();
		for (int i=0;i<iconsData.size();i++)
		{
			HomeIcon icon = new HomeIcon(activity, textSizeChangeObserver);
			
			icon.SetIconData(iconsData.get(i));
			icon.SetIconValues();
			icon.SetCLickListner(activity);
			icon.addIconTextSizeChangeObserver(textSizeChangeObserver);
			
			icons.add(icon);
		}
	}

	public static void updateTasksBadge(int badge) {

		if (icons != null) {
			Iterator<HomeIcon> iterator = icons.iterator();
			HomeIcon icon;

			while (iterator.hasNext()) {

				icon = iterator.next();

				if (icon.getIconData().iconStaticDefinition == EMobileHomeScreenIcons.TASKS) {

					icon.updateBadge(badge);
					// Stops at the first TASKS icon, so only one badge is updated.
					break;
				}
			}
		}

	}
	
	private Targets targets;
	private HomeActivity activity;
	private TargetDescription currentTarget;
	private int targetType = -1;
	public static boolean has_transit_targets = false;

	public void CheckTransientTargets(HomeActivity activity,Targets targets) {
		this.targets = targets;
		this.activity = activity;

		if (has_transit_targets) {
			ShowNextTargetDialog();
		}
	}
	
	public boolean ShowNextTargetDialog() {

		boolean hasTarget = true;
		// Accept targets are drained first. Commit targets are polled only once pollAcceptTarget
		// returns null.
		currentTarget = targets.pollAcceptTarget();

		if (currentTarget != null) {
			HomeTransientTargetsDialogManager.ShowAcceptTargetDialog(this, currentTarget);
			// OnBtnOK sends this type along with the target id: 1 after an accept dialog, 0 after
			// a commit dialog.
			targetType = 1;
		} else {
			currentTarget = targets.pollCommitTarget();
			if (currentTarget != null) {
				HomeTransientTargetsDialogManager.ShowCommitTargetDialog(this, currentTarget);
				targetType = 0;
			} else {
				hasTarget = false;
			}
		}
		return hasTarget;
	}

	ServiceCall.IRequestListener<Object> targetListener = new ServiceCall.IRequestListener<Object>() {

		@Override
		public void onSucces(Object object) 
		{
			// Each successful request shows the next pending target. Notifications appear only
			// once no target remains.
			if ( ShowNextTargetDialog() == false )
			{
				activity.showPatientNotifications();
			}
		}

		@Override
		public boolean onError() {
			
			CustomDialogManager.ShowOKDialog(activity,
							EServerRequest.ACCEPT_OR_COMMIT_TARGET.getServerErrorMessage(),
							false);
			// A failure ends the chain, and no further target dialog is shown.
			activity.showPatientNotifications();
			return true;
		}
	};

	@Override
	public void OnBtnOK() {
		ServiceCall.sendRequest(targetListener, activity,
				EServerRequest.ACCEPT_OR_COMMIT_TARGET, true, new String[] {
						Integer.toString(currentTarget.target_id),
						Integer.toString(targetType)
						});
	}

	@Override
	public void OnKeyCanceled() 
	{
		 // Cancelling a target dialog sets the kill-application return type before the home
		 // activity finishes.
		 Storage.returner = ReturnTypes.KILL_APPLICATION; 
		  activity.finish();
	}

	@Override
	public Activity GetActivity() {
		return activity;
	} 

}
