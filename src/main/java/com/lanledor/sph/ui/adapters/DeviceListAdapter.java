/*
 * Shows device details as list rows: a title, an optional upper padding and separator, and a
 * background resource that each device supplies. Cells are reused through a holder kept in the
 * tag. Clicking a row passes that device's MAC address to the activity's DeviceClicked.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.bluetooth.DeviceListActivity;
import com.lanledor.sph.service.objects.DeviceDetails;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<DeviceDetails> {
	private LayoutInflater inflater;
	
	private DeviceListActivity activity;
	/**
	 * Set to the device at the position being bound on every getView call.
	 */
	DeviceDetails device;
	ArrayList<DeviceDetails> devices;
	
	public DeviceListAdapter(DeviceListActivity activity, ArrayList<DeviceDetails> devices) {
		super(activity.getApplicationContext(), R.layout.device_cell, devices);
		this.activity = activity;
		this.devices = devices;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		device = devices.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.device_cell, null);
			Holder holder = new Holder();
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.lay_upper_pading = (LinearLayout)convertView.findViewById(R.id.lay_upper_pading);
			holder.img_separator = (ImageView)convertView.findViewById(R.id.img_separator);
			
			convertView.setTag(holder);
		}

		Holder holder = (Holder)convertView.getTag();
		holder.txt_title.setText(device.title);
		// Both visibility flags are set in each branch on every bind, so a recycled cell never
		// keeps the padding or separator state of an earlier device.
		if(device.suppressUpperPadding){
			holder.lay_upper_pading.setVisibility(View.GONE);
		}else{
			holder.lay_upper_pading.setVisibility(View.VISIBLE);
		}
		
		if(device.suppressSeparator){
			holder.img_separator.setVisibility(View.GONE);
		}else{
			holder.img_separator.setVisibility(View.VISIBLE);
		}

		// A fresh listener holds this position and replaces the listener on a recycled cell.
		OnCellClickListner onCellClickListner = new OnCellClickListner(position); 
		convertView.setOnClickListener(onCellClickListner);
		// The background is set on every bind, not only at inflation, because each device can name
		// a different resource.
		convertView.setBackgroundResource(device.backgroundRes);
		
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter.
	 */
	private class Holder{
		TextView txt_title;
		ImageView img_separator;
		LinearLayout lay_upper_pading;
	}
	
	private class OnCellClickListner implements android.view.View.OnClickListener{
		int position;

		public OnCellClickListner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The device is looked up by position when the click happens.
			activity.DeviceClicked(devices.get(position).macAddress);
		}
	}
}
