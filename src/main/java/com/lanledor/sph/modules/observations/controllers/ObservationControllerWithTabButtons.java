/*
 * Base for controllers drawn as tab buttons. beforeInflate resolves the checked and normal text
 * colors from resources, so subclasses can color their buttons after building the UI.
 */
package com.lanledor.sph.modules.observations.controllers;

import android.content.Context;
import android.content.res.Resources;

import com.lanledor.mobile.library.R;

public abstract class ObservationControllerWithTabButtons extends AbstractObservationController {

	private static final long serialVersionUID = 1L;
	
	protected int tabCheckedColor; 
	protected int tabNormalColor; 
		
	@Override
	protected void beforeInflate(Context context) {
		Resources res = context.getResources();		
		
		tabCheckedColor = res.getColor(R.color.tab_button_checked_color); 
		tabNormalColor = res.getColor(R.color.tab_button_normal_color); 
	}
	
	
}
