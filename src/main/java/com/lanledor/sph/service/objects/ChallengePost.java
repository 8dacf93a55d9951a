/*
 * Plain field holder for one entry of ChallengeDetails.srn_posts, with no behaviour of its own.
 */
package com.lanledor.sph.service.objects;

public class ChallengePost {
	public int action_id;
	public String date ;
	public String displayname ;
	public int total_items_requested ;
	public int current_item;
	public String photo_url;
	public String post_url;
	public String summary;
}
