/*
 * Public-field holder for one badge that also serves as an ImageLoaderV4 item; getUrl hands the
 * loader badge_img_small, not badge_img or img_url.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.utils.ImageLoaderV4;

public class Badge implements ImageLoaderV4.ILoader{

    public int id;
    public int e_badge_type;
    public int badge_rank;

    public String badge_img;
    public String badge_img_small;
    public String name;
    public String img_url;
    public String text;
    public String description;
    public String badge_healthies;
    public int maintain_healthies;

    public int points_to_end;
    public boolean done;

    @Override
    public String getUrl() {
        return badge_img_small;
    }
}
