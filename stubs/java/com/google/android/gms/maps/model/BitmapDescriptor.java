// Stand-in for Google Maps v2: BitmapDescriptor, a marker's image made by BitmapDescriptorFactory:
// either a bitmap or a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The bitmap, or null for an image given by resource id. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable resource id, or 0 for an image given as a bitmap. */
	public int getResourceId() {
		return resourceId;
	}
}
