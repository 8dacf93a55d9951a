/*
 * Shows organization contacts in a ListView and opens OrganizationContactDetails for a tapped row.
 * onCreateView inflates the layout and runs the base hooks: linkUI finds the list, setListeners
 * attaches the click handler, and setData attaches a ContactInfoAdapter over the list passed to
 * setOrganizationContacts, which must be set before the view is created.
 */
package com.lanledor.sph.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.OrganizationContact;
import com.lanledor.sph.ui.OrganizationContactDetails;
import com.lanledor.sph.ui.adapters.ContactInfoAdapter;

import java.util.ArrayList;

public class OrganizationContactsFragment extends BaseFragment {
	private ListView lv_organizations;
	private ArrayList<OrganizationContact> organizationContacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_organization_contacts,
				container, false);
		this.onCreateView();
		return view;
	}

	public void setOrganizationContacts(
			ArrayList<OrganizationContact> organizationContacts) {
		this.organizationContacts = organizationContacts;
	}

	@Override
	protected void linkUI() {
		this.lv_organizations = (ListView) findViewById(R.id.lv_organizations);
	}

	@Override
	protected void setListeners() {
		lv_organizations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Activity activity = OrganizationContactsFragment.this
						.getActivity();
				Intent intent = new Intent(activity,
						OrganizationContactDetails.class);
				// pos indexes straight into the list, which holds while no header is added to this
				// ListView; with a null list no adapter is set, so no row exists to tap.
				OrganizationContact organizationContact = organizationContacts
						.get(pos);
				// The contact travels as an intent extra, so OrganizationContact must be
				// Serializable or Parcelable for this putExtra overload to compile.
				intent.putExtra("contact_details", organizationContact);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	protected void setData() {
		if (organizationContacts != null)
			this.lv_organizations.setAdapter(new ContactInfoAdapter(
					getActivity(), organizationContacts));
	}
}
