/*
 * Serializable record of one reply in a topic: author, message, badge and thumbnail URLs, date,
 * id, an is_owner flag and a showButtons display flag.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class SrnTopicReply implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public String user;
  public String message;
  public String badge_url;
  public String thumb_url;
  public String date;
  public int reply_id;
  public boolean is_owner;
  public boolean showButtons;
}
