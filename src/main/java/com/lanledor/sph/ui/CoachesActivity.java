/*
 * Shows health coaches and organization contacts in one fragment container, switched by two radio
 * buttons. onCreate sets the page title, saves it in Storage.coaches and requests the supervisor
 * list, passing the coachesRequestListener field that setListeners assigns. On success that
 * listener caches the list in coachList and shows CoachListFragment. The contacts tab fetches its
 * list the first time it is checked and reuses the cached list afterwards.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthCoach;
import com.lanledor.sph.service.objects.OrganizationContact;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.fragments.CoachListFragment;
import com.lanledor.sph.ui.fragments.OrganizationContactsFragment;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;

public class CoachesActivity extends BaseFragmentActivity {

	private FragmentManager fragmentManager;
	private RadioButton btn_coaches;
	private RadioButton btn_contact_info;
	private ArrayList<OrganizationContact> organizationContacts;
	private ArrayList<HealthCoach> coachList;
	private String coaches;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// This runs before super.onCreate and falls back to the default string resource when
		// Storage holds no label. The result is then capitalized.
		coaches = Storage.coaches;
		if (coaches == null) {
			coaches = getString(R.string.default_coaches);
		}
		coaches = Utils.capitalizeFirstLetter(coaches);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coaches_list);
		fragmentManager = getSupportFragmentManager();

		String title = getPageTitle(R.string.coaches_activity_title);
		title = Utils.capitalizeWordFirstLetter(title);
		new PageHeader.Builder(this, title).build();

		// The capitalized title replaces the shared Storage.coaches label, which other screens
		// such as the coach details page read.
		Storage.coaches = title;
		btn_coaches.setText(title);

		// On success, coachesRequestListener stores the returned list in coachList and shows the
		// coach fragment.
		ServiceCall.sendRequest(coachesRequestListener, this,
				EServerRequest.GET_SUPERVISORS, true, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
	}

	protected void linkUI() {
		btn_coaches = (RadioButton) findViewById(R.id.btn_coaches);
		btn_contact_info = (RadioButton) findViewById(R.id.btn_contact_info);

	}

	private void addCoachesFragment() {

		// Popping the whole back stack (null name, inclusive) before the replace means switching
		// tabs leaves no back-stack entries behind. Back therefore never walks through earlier
		// tabs.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		CoachListFragment coachFragment = new CoachListFragment();
		coachFragment.setCoaches(coachList);
		replaceFragment(coachFragment);

	}

	/**
	 * Swaps whatever lay_fragment_container holds for the given fragment, using the popup show and
	 * hide animations. The transaction is not added to the back stack.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.setCustomAnimations(R.anim.challenges_show_popup, R.anim.challenges_hide_popup);

		ft.replace(R.id.lay_fragment_container, fragment).commit();
	}

	private void addOrganizationContactFragment() {
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		OrganizationContactsFragment fragment = new OrganizationContactsFragment();
		fragment.setOrganizationContacts(organizationContacts);
		replaceFragment(fragment);
	}

	protected void setListeners() {
		btn_coaches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button that becomes unchecked also fires with isChecked false, so only the
				// newly checked tab acts.
				if (isChecked) {
					if (coaches != null) {
						addCoachesFragment();
					}
				}
			}
		});

		btn_contact_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// Contacts are fetched once. The first check sends GET_ORGANIZATIONS_CONTACTS,
					// and organizationsRequestListener caches the result, so later checks show it
					// without a request.
					if (organizationContacts != null) {
						addOrganizationContactFragment();
					} else {
						ServiceCall.sendRequest(organizationsRequestListener,
								CoachesActivity.this,
								EServerRequest.GET_ORGANIZATIONS_CONTACTS, true, null);
					}

				}

			}
		});

		// The error text formats the current coaches label into the string resource. The
		// organizations listener gets a null message instead.
		coachesRequestListener = new BasicRequestListener<ArrayList<HealthCoach>>(
				String.format(getString(R.string.page_coaches_error_get_plans), coaches)) {

			@Override
			public void onSucces(ArrayList<HealthCoach> coaches) {
				coachList = coaches;
				addCoachesFragment();
			}

		};

		organizationsRequestListener = new BasicRequestListener<ArrayList<OrganizationContact>>(
				null) {
			@Override
			public void onSucces(ArrayList<OrganizationContact> organizations) {
				organizationContacts = organizations;
				addOrganizationContactFragment();
			}
		};
	}

	private BasicRequestListener<ArrayList<OrganizationContact>> organizationsRequestListener;

	private BasicRequestListener<ArrayList<HealthCoach>> coachesRequestListener;

}
