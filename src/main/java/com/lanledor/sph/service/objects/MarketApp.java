/*
 * Describes one connectable app in a market list, or a header row in that list. The JSON
 * constructor reads every field with getString or getBoolean, so a missing key throws
 * JSONException, and it formats last_sync through the given ServerDateParser. The second
 * constructor builds a header that carries only a resource id and leaves every app field at its
 * default.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.utils.ServerDateParser;
import com.lanledor.sph.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketApp implements Serializable {

  private static final long serialVersionUID = 1L;
  
  private String excerpt;
  private boolean can_connect_with_validic;
  private String logo_full_url;
  private String name;
  private String extra_excerpt;
  private String sync_url;
  private String unsync_url;
  private boolean synced;
  /**
   * Raw server value; only the parsed form in lastSyncFormatted is exposed, through getLastSync.
   */
  private String last_sync;
  private String lastSyncFormatted;
  private boolean isHeader;
  private int headerResId;

  /**
   * Zero unless the object was built by the header constructor.
   */
  public int getHeaderResId() { return headerResId; }
  
  public MarketApp(JSONObject jsonObject, ServerDateParser serverDateParser) throws JSONException {
    excerpt = jsonObject.getString("excerpt");
    can_connect_with_validic = jsonObject.getBoolean("can_connect_with_validic");
    logo_full_url = jsonObject.getString("logo_full_url");
    name = jsonObject.getString("name");
    extra_excerpt = jsonObject.getString("extra_excerpt");
    sync_url = jsonObject.getString("sync_url");
    unsync_url = jsonObject.getString("unsync_url");
    synced = jsonObject.getBoolean("synced");
    last_sync = jsonObject.getString("last_sync");
    // An empty last_sync leaves lastSyncFormatted null, so getLastSync returns null for such apps.
    if (!StringUtils.isEmpty(last_sync)) {
      lastSyncFormatted = serverDateParser.parseDate(last_sync);
    }
    // Apps parsed from JSON start as ordinary rows; setIsHeader can change this later.
    isHeader = false;
  }

  public String getLastSync(){
    return lastSyncFormatted;
  }
  
  public boolean isHeader() {
    return isHeader;
  }

  public void setIsHeader(boolean value) {
    isHeader = value;
  }

  /**
   * Header rows use this constructor; name, URLs and the other app fields stay null or false.
   */
  public MarketApp(boolean isHeaderObj, int resId) {
    this.isHeader = isHeaderObj;
    this.headerResId = resId;
  }

  public String getExcerpt() {
    return excerpt;
  }

  public boolean canConnectWithValidic() {
    return can_connect_with_validic;
  }

  public String getLogoFullUrl() {
    return logo_full_url;
  }

  public String getName() {
    return name;
  }

  public String getExtraExcerpt() {
    return extra_excerpt;
  }

  public String getSyncUrl() {
    return sync_url;
  }
  
  public String getUnsyncUrl() {
    return unsync_url;
  }

  public boolean isSynced() {
    return synced;
  }
}
