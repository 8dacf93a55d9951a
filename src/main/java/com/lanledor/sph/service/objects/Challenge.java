/*
 * Serializable public-field holder for one challenge, with no behaviour; dates are kept as raw
 * strings and the e_ type and lifecycle fields as plain ints.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class Challenge implements Serializable{

    /**
     * A fixed serialVersionUID means adding or removing fields does not by itself make earlier
     * serialized Challenge objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    public int id ;
    public String name;
    public String image ;
    public String rules ;
    public String description ;
    public String start_date;
    public String end_date;
    public String banner;
    public int e_challenge_type;
    public int e_challenge_lifecycle;
    public String image_url;
    public int inactive_period;
    public String reg_start_date;
    public String reg_end_date;
    public String display_name;

    public int register_state;
    public int supplementary_plan_id;
    public int first_healthies;
    public int second_healthies;
    public int third_healthies;
    public int other_healthies;
    public int signup_healthies;

    public String pending_banner;
    public String registration_banner;
    public boolean register_after;
    
    public boolean announcement_task;
    public boolean announcement_email;
    public String announcement_email_title;
    public String announcement_email_text;
    public boolean announcement_popup;
    public String announcement_popup_text;
    public boolean announcement_banner;
    public String srn_group_url;
    public int srn_group_id;
}
