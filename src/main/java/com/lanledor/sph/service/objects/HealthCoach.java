/*
 * Serializable field holder for one health coach. coaches_term is static, so it is one value
 * shared by every instance and is not written when an instance is serialized.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class HealthCoach implements Serializable{

    private static final long serialVersionUID = 1L;

    public static String coaches_term;

    public String first_name;
    public String last_name;
    public String title;
    public String title_short;
    public String image;
    public int id;
    public int e_supervisor_type_id;
    public int user_id ;
    public String description ;
    public String image_url;
    public String bio;
    public String display_phone;
    public String email;
    public boolean is_active;
}
