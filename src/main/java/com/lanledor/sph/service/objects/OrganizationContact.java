/*
 * A contact entry for an organization that can appear in a table. Its table text is the contact
 * name, which is "Help Desk" until overwritten.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.service.models.TableItem;

import java.io.Serializable;

public class OrganizationContact implements TableItem, Serializable {

  private static final long serialVersionUID = 1L;
  
  @Override
  public String getText() {
    return name;
  }
  public int id;
  public String name = "Help Desk";
  public String phone;
  public String email;
  public int organization;
  public int order;
  public String comments;
  public String hours;
}
