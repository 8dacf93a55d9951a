/*
 * Plain holder for one notification shown to a patient: header, text, image, and a single link
 * with its label and whether it opens in a popup. Every field is public, and each getter or setter
 * reads or writes its field directly, with no checks or conversion.
 */
package com.lanledor.sph.service.objects;

public class PatientNotification {
  
  /**
   * Fills every field at once; each argument goes to the field of the same name.
   */
  public PatientNotification(String header, int id, String image, String link1,
      boolean link1_in_popup, String link1_text, String potential_healdies,
      String text) {
    this.header = header;
    this.id = id;
    this.image = image;
    this.link1 = link1;
    this.link1_in_popup = link1_in_popup;
    this.link1_text = link1_text;
    this.potential_healdies = potential_healdies;
    this.text = text;
  }

  /**
   * Leaves all fields null, zero or false so they can be filled later through the setters or by
   * direct assignment.
   */
  public PatientNotification() {
  }

  public String header;
  public int id;
  public String image;
  public String link1;
  public boolean link1_in_popup;
  public String link1_text;
  public String potential_healdies;
  public String text;
  
  public String getHeader() {
    return header;
  }
  public void setHeader(String header) {
    this.header = header;
  }
  
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  
  public String getImage() {
    return image;
  }
  public void setImage(String image) {
    this.image = image;
  }
  
  public String getLink1() {
    return link1;
  }
  public void setLink1(String link) {
    this.link1 = link;
  }
  
  public boolean isLink1InPopup() {
    return link1_in_popup;
  }
  public void setLink1InPopup(boolean is_popup) {
    this.link1_in_popup = is_popup;
  }
  
  public String getLink1Text() {
    return link1_text;
  }
  public void setLink1Text(String text) {
    link1_text = text;
  }
  
  public String getPotentialHealdies() {
    return potential_healdies;
  }
  public void setPotentialHealdies(String healdies) {
    potential_healdies = healdies;
  }
  
  public String getText() {
    return text;
  }
  public void setText(String text) {
    this.text = text;
  }
  
  

}
