/*
 * Reads user settings from a JSON result with defaults: language falls back to "en" and both
 * feature flags fall back to true.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.utils.StringUtils;

import org.json.JSONObject;

public class Settings {
  
  public final  String  language;
  public final  boolean use_connectivity;
  public final  boolean use_srn;
  public final  String  timezone;
  private String privacy_policy_url;
  private String opensource_notice_url;

  public Settings(JSONObject jsonResult) {
    language          = jsonResult.optString("language", "en");
    use_connectivity  = jsonResult.optBoolean("use_connectivity", true);
    use_srn  = jsonResult.optBoolean("use_srn", true);
    // A single combined privacy and open-source URL takes priority. When it is absent or empty,
    // the two separate URLs are read instead; otherwise opensource_notice_url stays null.
    privacy_policy_url = jsonResult.optString("privacy_and_os_notice_url");
    // optString yields an empty string when the key is missing.
    timezone = jsonResult.optString("timezone");
    if (StringUtils.isEmpty(privacy_policy_url)) {
      privacy_policy_url = jsonResult.optString("privacy_policy_url");
      opensource_notice_url = jsonResult.optString("opensource_notice_url");
    }
  }

  public String getPrivacyUrl() {
    return privacy_policy_url;
  }

  public String getOpenSourceUrl() {
    return opensource_notice_url;
  }

}
