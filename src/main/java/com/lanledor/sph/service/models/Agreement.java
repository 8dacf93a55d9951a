/*
 * Plain data holder for an agreement's id, formatted text and title.
 */
package com.lanledor.sph.service.models;

public class Agreement {
	
    public int id;
    public String formated_text;
    public String formated_title;  
}
