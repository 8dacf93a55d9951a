/*
 * Content kinds that ContentManager.GetContentType produces; UNKNOW covers everything else.
 */
package com.lanledor.sph.storage.ContentManager;

public enum ContentType {
	
	LINK,
	DOCUMENT,
	MOVIE,
	UNKNOW

}
