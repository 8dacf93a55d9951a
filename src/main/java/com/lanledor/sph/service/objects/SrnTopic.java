/*
 * Serializable record of one topic: id, title, message, reply count and whether it is sticky.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class SrnTopic implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  public int id;
  public String title;
  public String message;
  public int replies_count;
  public boolean is_sticky;
}
