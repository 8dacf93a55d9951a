/*
 * Serializable list item for one piece of stage content, with texts, URLs, watch state and
 * resolved content and handler types. SetContentStrType must be called with the server's type
 * string to fill contentType, contentHandlerType and placeHolderResId; until then they are null or
 * zero. As an ImageLoaderV4.ILoader it hands its thumbnail URL to the image loader.
 */
package com.lanledor.sph.service.objects;

import android.widget.ImageView;

import com.lanledor.sph.storage.ContentManager.ContentHandlerType;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.storage.ContentManager.ContentType;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.utils.ImageLoaderV4;

import java.io.Serializable;

public class StageContentListItem implements Serializable, ImageLoaderV4.ILoader {
  
  public static final int NO_QUIZ = -1;
  /**
   * Copied from Storage.BASE_URL when the class initializes. It is not final, so it can be
   * reassigned.
   */
  public static String    BASE_URL = Storage.BASE_URL;

  private static final long serialVersionUID = 1L;

  public int id;
  public String text;
  public String thumbnail;
  public String description;
  public String url;
  public String mobile_url;
  public String action_text;
  public int    watching_points;
  private String content_type;
  public int questionnaireId;
  public boolean canPost = true;
  public ContentType contentType;
  public ContentHandlerType contentHandlerType;
  public String embed_code;
  public String content_file;
  public String updated_time;
  public String e_content_format;

  public int     backgroundRes;
  public int     placeHolderResId;
  public boolean watched;
  public boolean isMobileIncompatible = false;
  public boolean supressPadding = true;

  public void SetContentStrType(String strVal) {
    // Trims and lowercases, so " PDF " and "pdf" resolve alike; a null argument throws
    // NullPointerException.
    content_type = strVal.trim().toLowerCase();
    contentType = ContentManager.GetContentType(content_type);
    // The whole item is passed here, so this call comes after content_type and contentType are
    // assigned and sees both.
    contentHandlerType = ContentManager.GetContentHandlerType(this);
    placeHolderResId = ContentManager.getPlaceholderResource(contentType);
  }

  public void setPlaceHolder(ImageView iv) {
    // Uses placeHolderResId, which is 0 if SetContentStrType was never called.
    iv.setImageResource(placeHolderResId);
  }

  @Override
  public String getUrl() {
    return thumbnail;
  }

  public String getTitle() {
    return text;
  }
  
}
