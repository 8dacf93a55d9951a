/*
 * Serializable record of one update item: its title, description, points and creation time, plus
 * display flags. By default upper padding is suppressed and the item starts unread and not
 * postable.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class UpdateDetails implements Serializable{
  
  private static final long serialVersionUID = 1L;
  
  public int Id;
  public String title;
  public String description;
  public String points;
  public String creationTime;
  public int backgroundRes;
  public long updateId;
  public boolean can_post_to_srn = false;
  public boolean suppressUpperPadding = true;
  public boolean suppressSeparator = false;
  public boolean wasReadByUser = false;

}
