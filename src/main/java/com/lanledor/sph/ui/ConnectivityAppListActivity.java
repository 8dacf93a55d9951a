/*
 * Fetches the list of market apps from the server, adds header entries that split connected
 * (synced) apps from unconnected ones, and shows the result in a list that a text search can
 * filter. onRequestSucces keeps the fetched list in backupApps with the headers added, then copies
 * it into displayedApps, which is the list the adapter shows. Searching, and clearing the search,
 * rebuild displayedApps from backupApps. Tapping an app opens its details screen; when that screen
 * returns asking for a refresh, the list is fetched again and an optional message is shown.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.MarketApp;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.ConnectivityAppsAdapter;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ConnectivityAppListActivity
  extends SingleRequestSuportActivity<ArrayList<MarketApp>>
{
  public static final String MESSAGE = "message";
  private ConnectivityAppsAdapter adapter;
  /**
   * Holds the full fetched list, headers included. It is the same list object the request
   * delivered; searches read it but never change it.
   */
  private ArrayList<MarketApp> backupApps;
  /**
   * This is the list object handed to the adapter. It is cleared and refilled in place, so the
   * adapter always sees the same list. It is null until the first successful response.
   */
  private ArrayList<MarketApp> displayedApps;
  
  /**
   * Inserts headers into backupApps in place. A connected header always goes first. If the first
   * app is unsynced, a no-connected header follows at index 1. Otherwise a not-connected header
   * goes before the first unsynced app found. Example: [S, S, U] becomes [connected, S, S,
   * not-connected, U]. An all-synced list gets only the first header, and an empty list is left
   * unchanged.
   */
  private void buildDataset()
  {
    if (!backupApps.isEmpty())
    {
    	backupApps.add(0, new MarketApp(true, R.string.connected_apps_header));
      if (!backupApps.get(1).isSynced())
      {
    	  backupApps.add(1, new MarketApp(true, R.string.no_connected_apps_header));
      }
      else
      {
          int i;
    	  // Starts at 1 to skip the header just inserted. i ends at size when every app is synced.
    	  for (i = 1; i < backupApps.size(); i++) 
          { 
    		if (!backupApps.get(i).isSynced()) 
    		{
                break;
    		} 
          }
          if ((i < backupApps.size()) && (backupApps.get(1).isSynced()))
          {      	  
        	  backupApps.add(i, new MarketApp(true, R.string.not_connected_apps_header));
          }            
      }
     
    }
  }
  
  /**
   * Builds the same header layout on displayedApps. The first app chooses between the connected
   * and no-connected header, and i starts past that header and the first app. The adapter is
   * notified only when refreshAdapter is true.
   */
  private void buildDataset(boolean refreshAdapter, boolean showNoConnectedAppsHeader)
  {
    if (!displayedApps.isEmpty())
    {
    	int i = 0;   	
    	MarketApp marketApp;
    	
      marketApp = displayedApps.get(0);
      if (marketApp.isSynced())
      {
        displayedApps.add(0, new MarketApp(true, R.string.connected_apps_header));
        i = 2;
      }
      else
      {
        displayedApps.add(0, new MarketApp(true, R.string.no_connected_apps_header));      
        i = 1;
      }

      while (i < displayedApps.size()) 
      {
    	  marketApp = displayedApps.get(i);
        if (!marketApp.isSynced()) 
        {
        	break;
        }

       i+=1;
      }
      
      // The not-connected header is added only when index 1 holds a synced app, so a list that
      // starts unsynced gets no second header.
      if (i < displayedApps.size())
      {      

    	  marketApp = displayedApps.get(1);
        if (marketApp.isSynced()) 
        {
        	displayedApps.add(i, new MarketApp(true, R.string.not_connected_apps_header));
	
        }
      }
     

      
      if (refreshAdapter) {
        adapter.notifyDataSetChanged();
      }
    }
  }
  
  public void getAppList() {
    ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_APP_LIST, true, null);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The list is fetched again only when a refresh was asked for.
    if ((resultCode == RESULT_OK) && (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH))
    {
      getAppList();
      if (data != null)
      {
        // The message arrives URL-encoded and is decoded as UTF-8 before display. If decoding
        // fails, the error is only logged and no dialog appears.
        String message = data.getStringExtra("message");
        if (message != null)
        {
          try
          {
            CustomDialogManager.ShowOKDialog(this, URLDecoder.decode(message, "UTF-8"));
          }
          catch (UnsupportedEncodingException e)
          {
            Logger.e(e);
          }
        }
      }
    }
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.connectivity_app_list_activity);
    new PageHeader.Builder(this, getString(R.string.page_connectivity_app_list_title)).build();
    getAppList();
    ListItemUtils.addFooter(this, views.getListView(R.id.lv_apps));
  }
  
  /**
   * Headers are inserted into the received list before it is copied, so both lists hold the same
   * entries, headers included. Each response creates a new adapter over a fresh displayedApps.
   */
  protected void onRequestSucces(ArrayList<MarketApp> data) {
    backupApps = data;
    displayedApps = new ArrayList();   
    buildDataset();
    displayedApps.addAll(data);
    adapter = new ConnectivityAppsAdapter(this, displayedApps);
    views.getAdapterView(R.id.lv_apps).setAdapter(adapter);   
  }
  
  /**
   * Header entries always match, so they stay visible while filtering. Any other app matches when
   * its name, excerpt or extra excerpt contains the text, compared in lower case under the default
   * locale. Example: "fit" matches an app named "MyFitness".
   */
  private final boolean searchMatchesApp(MarketApp data, String text) {
	  
    return ((data.isHeader()) || (data.getName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) || (data.getExcerpt().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) || (data.getExtraExcerpt().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))));
  }
  
  protected void setListeners()
  {
    final EditText edt_search = views.getEditText(R.id.edt_search);
    views.getAdapterView(R.id.lv_apps).setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	  
        // pos indexes displayedApps directly, so it follows the current filtered list. Request
        // code 0 brings the result back to onActivityResult.
        MarketApp marketApp = displayedApps.get(pos);
        Intent intent = new Intent(ConnectivityAppListActivity.this, ConnectivityAppDetails.class);
        intent.putExtra("market_app", marketApp);
        startActivityForResult(intent, 0);
        edt_search.clearFocus();
      }	    
    });
    edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        boolean result = false;
        // Text shorter than two characters is consumed without searching, and the keyboard stays
        // open.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED))
        {
          if (edt_search.getText().toString().length() < 2) {
            result = true;
          } else {
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
            search(edt_search.getText().toString());
            edt_search.clearFocus();
            result = true;
          }
        }
        return result;
      }	    
    });
    edt_search.setOnKeyListener(new View.OnKeyListener()
    {
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Returning false leaves normal back handling in place after focus is dropped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          edt_search.clearFocus();
        }
        return false;
      }
    });
    edt_search.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        // An empty field, whether from deleting the text or from the cancel button, restores the
        // unfiltered list. The null check covers edits made before the first response.
        if (s.toString().equals(""))
        {
          views.get(R.id.txt_no_results).setVisibility(View.GONE);
          views.get(R.id.btn_cancel_search).setVisibility(View.INVISIBLE);
          if (displayedApps != null)
          {
            displayedApps.clear();
            displayedApps.addAll(backupApps);
            adapter.notifyDataSetChanged();
          }
        }
        else
        {
          views.get(R.id.btn_cancel_search).setVisibility(View.VISIBLE);
        }
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    views.get(R.id.btn_cancel_search).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        edt_search.setText("");
      }
    });
  }
  
  /**
   * Rebuilds displayedApps from backupApps on every call instead of narrowing the current result,
   * so a new search never depends on an earlier one.
   */
  private final void search(String text)
  {
    if (displayedApps == null) {
      return;
    }
    displayedApps.clear();
    Iterator iterator = backupApps.iterator();
    while (iterator.hasNext())
    {
      MarketApp app = (MarketApp)iterator.next();
      if (searchMatchesApp(app, text)) {
        displayedApps.add(app);
      }
    }
    adapter.notifyDataSetChanged();
  }
}
