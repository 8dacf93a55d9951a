/*
 * Lists each home screen tile the app knows. Every constant carries a slug, a label string
 * resource, a name, a numeric order, normal and disabled drawables, and the Activity it opens.
 * MakeHashMap keys the constants by order so that HomeScreenManager can match icon numbers against
 * them. getIconName prefers a name set from the server over the resource label. GetCLickListner
 * hands off to OnHomeClcikListnerFactory, which picks the listener type from the constant.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.app.Activity;
import android.content.Context;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.ui.TaskListActivity;
import com.lanledor.sph.ui.BadgeDetailsActivity;
import com.lanledor.sph.ui.CoachesActivity;
import com.lanledor.sph.ui.ConnectivityActivity;
import com.lanledor.sph.ui.EventTrackingActivity;
import com.lanledor.sph.ui.HealthActivity;
import com.lanledor.sph.ui.LibraryCategoriesListActivity;
import com.lanledor.sph.ui.ObservationListActivity;
import com.lanledor.sph.ui.PlansActivity;
import com.lanledor.sph.ui.SrnGroupsActivity;
import com.lanledor.sph.ui.TargetsActivity;

import java.util.HashMap;

public enum EMobileHomeScreenIcons {
	/**
	 * The order field is the lookup key matched against HomeScreenIconData.e_home_screen_icon. The
	 * values 0 to 10 are each used once, and declaration order differs from key order (TARGETS is
	 * 2, PLANS is 3).
	 */
	HEALTH("Health Icon", R.string.icon_my_health, "HEALTH", 0,
			R.drawable.icon_my_health,
			R.drawable.icon_my_health_disabled, HealthActivity.class),
	TASKS("Tasks Icon", R.string.icon_my_tasks, "TASKS", 1,
			R.drawable.icon_tasks,
			R.drawable.icon_tasks_disabled, TaskListActivity.class),
	PLANS("Plans Icon", R.string.icon_my_plans, "PLANS", 3,
			R.drawable.icon_plans,
			R.drawable.icon_plans_disabled, PlansActivity.class),
	SRN("Social Network Icon", R.string.icon_my_network, "SRN", 4,
			R.drawable.icon_social_network,
			R.drawable.icon_social_network_disabled, SrnGroupsActivity.class, true),
	HEALTHIES("Healthies Icon", R.string.icon_healthies, "HEALTHIES", 9,
			R.drawable.icon_healthies,
			R.drawable.icon_healthies_disabled, BadgeDetailsActivity.class),
	LIBRARY("Library Icon", R.string.icon_library, "LIBRARY", 5,
			R.drawable.icon_library, R.drawable.icon_library_disabled,
			LibraryCategoriesListActivity.class),
	/**
	 * No Activity class is given here. The factory routes CHALLENGES to a badge listener, so this
	 * null never reaches its default branch.
	 */
	CHALLENGES("Challenges Icon", R.string.icon_challenges, "CHALLENGES", 8,
			R.drawable.icon_challenge,
			R.drawable.icon_challenges_disabled, null, true),
	SUPERVISORS("Supervisors Icon", R.string.icon_coaches, "SUPERVISORS", 7,
			R.drawable.icon_coaches,
			R.drawable.icon_coaches_disabled, CoachesActivity.class),
	INPUT("Input Icon", R.string.icon_input, "INPUT", 6,
			R.drawable.icon_input, R.drawable.icon_input_disabled,
			ObservationListActivity.class),

	TARGETS("Targets Icon", R.string.icon_targets, "TARGETS", 2,
			R.drawable.icon_targets, R.drawable.icon_targets_disabled,
			TargetsActivity.class),
	CONNECTIVITY("Connectivity Icon", R.string.icon_connectivity, "CONNECTIVITY", 10,
			R.drawable.icon_input, R.drawable.icon_input_disabled,
			ConnectivityActivity.class);

	private String slug;
	private final int display;
	private String enumName;
	private int order;
	private int normalIcon;
	private int disbledIcon;
	/**
	 * Package-private and read through getActivityClass by the factory.
	 */
	Class<Activity> cls;

	private String displayStringName;
	/**
	 * Stays false unless the eight-argument constructor sets it; only SRN and CHALLENGES pass
	 * true.
	 */
	boolean sendIconNameToActivity;

	@SuppressWarnings("unchecked")
	private EMobileHomeScreenIcons(String slug, int display, String enumName,
								   int order, int normalIcon, int disbledIcon, Class<?> cls) {
		this.slug = slug;
		this.display = display;
		this.enumName = enumName;
		this.order = order;
		this.normalIcon = normalIcon;
		this.disbledIcon = disbledIcon;
		this.cls = (Class<Activity>) cls;
	}

	@SuppressWarnings("unchecked")
	private EMobileHomeScreenIcons(String slug, int display, String enumName,
								   int order, int normalIcon, int disbledIcon, Class<?> cls, boolean sendIconName) {
		this.slug = slug;
		this.display = display;
		this.enumName = enumName;
		this.order = order;
		this.normalIcon = normalIcon;
		this.disbledIcon = disbledIcon;
		this.cls = (Class<Activity>) cls;

		sendIconNameToActivity = sendIconName;
	}

	/**
	 * State on an enum constant is shared by every user of that constant. A name set for one icon
	 * list stays until something overwrites it.
	 */
	private String serverDisplayName;

	public void setServerDisplayName(String serverDisplayName) {
		this.serverDisplayName = serverDisplayName;
	}

	public int getDisplay() {
		return display;

	}

	public String getIconName(Context context) {
        // A blank or whitespace-only server name falls back to the label resource; for example, "
        // " yields context.getString(display).
        if (serverDisplayName != null && serverDisplayName.trim().length() != 0) {
            return serverDisplayName;
        }
		return context.getString(display);
	}

	public void setDisplayString(String display) {
		displayStringName = display;
	}

	public String getEnumName() {
		return enumName;
	}

	public static HashMap<Integer, EMobileHomeScreenIcons> MakeHashMap() {
		HashMap<Integer, EMobileHomeScreenIcons> allIconsMap = new HashMap<Integer, EMobileHomeScreenIcons>();
		EMobileHomeScreenIcons[] intstances = EMobileHomeScreenIcons.values();
		for (EMobileHomeScreenIcons item : intstances) {
			allIconsMap.put(item.order, item);
		}
		return allIconsMap;
	}

	public int GetOrder() {
		return order;
	}

	public int GetNormalIconRes() {
		return normalIcon;
	}

	public int GetDisabledIconRes() {
		return disbledIcon;
	}

	Class<Activity> getActivityClass() {
		return cls;
	}

	public OnHomeIconCLickListner GetCLickListner(EventTrackingActivity activity, HomeScreenIconData homeData)
	{
        // A new listener is built on every call. The factory returns null for a constant that
        // reaches its default branch without an Activity class.
        return OnHomeClcikListnerFactory.Create(activity, homeData, this);
	}

}
