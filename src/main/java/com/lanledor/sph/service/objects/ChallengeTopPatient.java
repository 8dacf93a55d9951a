/*
 * Plain field holder for one entry of ChallengeDetails.top_patients, with dates kept as raw
 * strings and no behaviour of its own.
 */
package com.lanledor.sph.service.objects;

public class ChallengeTopPatient {
	public int id ;
	public int user_id ;
	public boolean arrived ;
	public String register_date;
	public String unregister_date;
	public int challenge_id;
	public int steps;
	public boolean is_suspended;
	public boolean is_active;
	public String display_name;
	public String photo_url;
	public boolean show_my_details;
	
}
