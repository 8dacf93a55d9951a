/*
 * Fetches the patient profiles from the server and lists them. super.onCreate receives an error
 * string resource along with the saved state. The response reaches onRequestSucces, which attaches
 * a new HealthAdapter to the list.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthDescription;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.ui.adapters.HealthAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class HealthActivity
  extends SingleRequestSuportActivity<ArrayList<HealthDescription>>
{
  private HealthAdapter adapter;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState, R.string.default_health_error);
    setContentView(R.layout.health);
    String pageTitle = getPageTitle(R.string.page_health_title);
    new PageHeader.Builder(this, pageTitle).build();
    ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_PATIENT_PROFILES, true, null);
  }
  
  /**
   * Runs only after a successful response, and each call replaces the list's adapter.
   */
  protected void onRequestSucces(ArrayList<HealthDescription> data)
  {
    ListView listView = (ListView)findViewById(R.id.health);
    adapter = new HealthAdapter(this, data);
    listView.setAdapter(adapter);
  }
}
