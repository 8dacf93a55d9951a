/*
 * Runs a step-by-step agreement acceptance flow in a dialog. The constructor wires the two request
 * listeners, looks up the dialog's views (so the dialog's content view must already be set), binds
 * the buttons, then requests the agreement list. The dialog is shown only after that list arrives.
 * Each agree posts the id of the agreement currently shown. On success it drops the head of the
 * list and shows the next one, and an empty list dismisses the dialog and opens HomeActivity.
 * Cancel and close both reset the ServiceManager and dismiss.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.models.Agreement;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.ui.HomeActivity;
import com.lanledor.sph.utils.WebUtils;

import java.util.ArrayList;

public class AgreementsDialogController {

	private Activity activity;
	private Dialog dialog;
	private ArrayList<Agreement> agreements;
	private WebView webview;
	private TextView tv_title,tv_header;
	private Agreement displayedAgreement;
	/**
	 * The agreements field is the queue of agreements not yet accepted; its head is always the one
	 * on screen.
	 */
	private ServiceCall.IRequestListener<ArrayList<Agreement>> agreementsRequest;
	private ServiceCall.IRequestListener<Object> postAgreement;
	private Button btn_agree,btn_cancel,btn_close_dialog;
	
	public AgreementsDialogController(Activity activity,Dialog dialog){
		this.dialog = dialog;
		this.activity = activity;
		setupRequestListener();
		linkUI();
		setAction();
		ServiceCall.sendRequest(agreementsRequest, activity, EServerRequest.GET_AGREEMENTS, true, null);
	}
	
	private void setupRequestListener(){
		agreementsRequest = new ServiceCall.IRequestListener<ArrayList<Agreement>>() {
			@Override
			public boolean onError() {
				return false;
			}
			@Override
			public void onSucces(ArrayList<Agreement> t) {
				// The received list becomes the queue, and an empty result goes straight to
				// HomeActivity without the dialog ever showing agreement text.
				agreements = t;
				nextAgreement();
				dialog.show();
			}		
		};
		postAgreement = new ServiceCall.IRequestListener<Object>() {
			@Override
			public boolean onError() {
				return false;
			}
			@Override
			public void onSucces(Object t) {
				// nextAgreement always shows index 0, so removing the head advances the flow. With
				// three agreements, the third successful post empties the list and leads to
				// HomeActivity.
				if(agreements.size() > 0) agreements.remove(0);
				nextAgreement();
			}		
		};
	}
	
	private void linkUI(){
		webview = (WebView) dialog.findViewById(R.id.webview);
		tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		btn_agree = (Button) dialog.findViewById(R.id.btn_agree);
		btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_close_dialog = (Button) dialog.findViewById(R.id.btn_close_dialog);
		tv_header = (TextView) dialog.findViewById(R.id.tv_header);
	}
	
	private void setAction(){
		btn_close_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceManager.resetServiceManager();
				dialog.dismiss();
			}
		});
		
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the displayed id as the only argument, for example id 7 becomes {"7"}.
				// displayedAgreement is set only after the list has loaded.
				ServiceCall.sendRequest(postAgreement, activity, EServerRequest.POST_AGREEMENT, true,new String[]{Integer.toString(displayedAgreement.id)});
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceManager.resetServiceManager();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Either finishes the flow or renders the head of the queue into the header and web view.
	 */
	private void nextAgreement(){
		if(agreements.size() == 0){
			dialog.dismiss();
			Intent intent = new Intent(activity,HomeActivity.class);
			activity.startActivity(intent);
		}else{
			displayedAgreement = agreements.get(0);
			// The web settings and cache are reset before each agreement is loaded.
			WebSettings  ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setDefaultTextEncodingName("utf-8");
			webview.clearCache(true);
			webview.destroyDrawingCache();
			
			// The title is parsed as HTML, so its markup becomes styled text in the header.
			tv_header.setText(Html.fromHtml(displayedAgreement.formated_title));
			
			WebUtils.loadHtmlInWebView(webview, 0,displayedAgreement.formated_text);
		}
	}

}
