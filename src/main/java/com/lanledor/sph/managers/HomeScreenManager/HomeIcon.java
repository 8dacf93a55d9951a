/*
 * Wraps one inflated home screen tile. The constructor inflates the layout and caches its child
 * views. SetIconData must be called before SetIconValues and SetCLickListner, because both read
 * the data. SetIconValues chooses the normal or disabled drawable and formats the label, and it
 * shows the flag and points only when they are present. updateBadge keeps the badge in sync
 * afterwards.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.EventTrackingActivity;
import com.lanledor.sph.ui.customviews.ShrinkingTextView;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

public class HomeIcon
{
	private static int ICON_LAYOUT = R.layout.icon_home;
	public ViewGroup icon_layout;
	private static LayoutInflater inflater;
	private Context context;

	private ImageView img_flag;
	private TextView txt_badge_val;
	private TextView txt_healthies_value;
	private ShrinkingTextView txt_icon_name;
	private Button btn_icon;

	private HomeScreenIconData iconData;

	public HomeScreenIconData getIconData() {
		return iconData;
	}

	public HomeIcon(Activity activity, IconTextSizeChangeObserver iconTextSizeChangeObserver)
	{
		this.getInflater(activity);
		context = activity;
		makeHomeIcon();
	}
	
	
	private LayoutInflater getInflater(Activity activity)
	{
		// The inflater is static and shared by all instances. It is replaced whenever it belongs
		// to a different Activity, so icons for a new screen inflate with that screen's context.
		if ( inflater == null || inflater.getContext() != activity)
		{
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	public void addIconTextSizeChangeObserver(IconTextSizeChangeObserver iconTextSizeChangeObserver) {
		txt_icon_name.addObserver(iconTextSizeChangeObserver);
	}

	private void makeHomeIcon() 
	{
		
		// Inflated with a null root, so the view is not attached here and the root's layout
		// attributes are not applied.
		icon_layout = (ViewGroup) inflater.inflate(ICON_LAYOUT, null);

		
        img_flag = (ImageView) icon_layout.findViewById(R.id.img_flag);
        txt_badge_val = (TextView) icon_layout.findViewById(R.id.txt_badge_val);
        txt_healthies_value = (TextView) icon_layout.findViewById(R.id.txt_healthies_value);
        txt_icon_name = (ShrinkingTextView) icon_layout.findViewById(R.id.txt_icon_name);
        
        btn_icon = (Button) icon_layout.findViewById(R.id.btn_icon);
	}
	
	public ViewGroup GetView()
	{
		return icon_layout;
	}
	 
	public void SetIconData(HomeScreenIconData iconData) 
	{
		this.iconData = iconData;
	}
	
	public void SetCLickListner(EventTrackingActivity activity)
	{
		// Disabled icons get a null touch listener, which clears any listener left from an earlier
		// enabled state.
		if ( iconData.enabled  )
		{
			btn_icon.setOnTouchListener(iconData.GetCLickListner(activity));
			
		}
		else
		{
			btn_icon.setOnTouchListener(null);
		}
		
	}
	public void SetIconValues() {
		
		iconData.iconStaticDefinition.setServerDisplayName(iconData.display_name);
		if ( iconData == null) 
		{
			btn_icon.setBackgroundResource(0);
			img_flag.setVisibility(View.GONE);
			txt_badge_val.setVisibility(View.GONE);
			txt_healthies_value.setVisibility(View.GONE);
		}
		if ( iconData.enabled == false ) 
		{
			btn_icon.setBackgroundResource(iconData.iconStaticDefinition.GetDisabledIconRes());
		}
		else
		{
			btn_icon.setBackgroundResource(iconData.iconStaticDefinition.GetNormalIconRes());
		}

		String finalDisplay;
		if(iconData.display_name!=null && !iconData.display_name.equals(""))
			finalDisplay = iconData.display_name;
		else finalDisplay = context.getString(iconData.iconStaticDefinition.getDisplay());

		// A label with an inner space may wrap onto two lines. Trimming first stops leading or
		// trailing spaces from triggering this.
		if(finalDisplay.trim().contains(" "))
		{
			txt_icon_name.setSingleLine(false);
			txt_icon_name.setMaxLines(2);
		}
		// Wrapped in bold tags and parsed as HTML, so markup inside a server name is rendered, not
		// shown as text.
		txt_icon_name.setText(Html.fromHtml("<b>"+finalDisplay+"</b>"));
		// The flag needs both a color number and a matching EDropEnum. A color with no drop entry,
		// such as 4, hides the flag.
		if(iconData.drop_e_color==-1 || iconData.dropDefinition == null){
			img_flag.setVisibility(View.GONE);
	
		}
		else{
			img_flag.setVisibility(View.VISIBLE);
			img_flag.setBackgroundResource(iconData.dropDefinition.GetIconRes());
		}
		setBadge();
		// -1 means no points. Any other value, including 0, is shown on the points background.
		if(iconData.points!=-1)
		{
			txt_healthies_value.setVisibility(View.VISIBLE);
			txt_healthies_value.setText(String.valueOf(iconData.points));
			
			DrawableManager.getInstance(context).setViewBackground(txt_healthies_value, EDrawableFactory.HEALTHIES_BACKGROUND);

		}
		else txt_healthies_value.setVisibility(View.GONE);
		
	}
	 private void setBadge() {
		 
		 // Counts of zero or less hide the badge with INVISIBLE, which keeps its space in the
		 // layout.
		 if ( iconData.badge <= 0 ) 
		 {
			 txt_badge_val.setVisibility(View.INVISIBLE);
		}
        else
        {
        	txt_badge_val.setVisibility(View.VISIBLE);
        	txt_badge_val.setText(String.valueOf(iconData.badge));
        }
	}
	
	public void updateBadge(int badge) {
		// Redraws only when the count changes. The value is written into the shared data object,
		// so a later SetIconValues keeps it.
		if (iconData.badge != badge) {
			iconData.badge = badge;
			setBadge();
		}
	}

	public void MakeBlank()
	{
		icon_layout.setBackgroundResource(0);
		img_flag.setVisibility(View.GONE);
		txt_badge_val.setVisibility(View.GONE);
		txt_healthies_value.setVisibility(View.GONE);
	}
}
