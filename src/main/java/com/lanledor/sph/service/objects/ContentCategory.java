/*
 * Serializable field holder for a content category; the fixed serialVersionUID keeps its
 * serialized form stable.
 */
package com.lanledor.sph.service.objects;

import java.io.Serializable;

public class ContentCategory implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id ;
    public String name;
    public int e_category_type;
    public int content_num;
}
