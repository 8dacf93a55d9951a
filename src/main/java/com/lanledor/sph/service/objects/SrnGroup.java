/*
 * Holds one group: its id, title, thumbnail URL, description and whether the user is a member.
 */
package com.lanledor.sph.service.objects;

public class SrnGroup {
  
  public int group_id;
  public String title;
  public String thumb_url;
  public String description;
  public boolean is_member;
  
}
