/*
 * Permission name constants under the com.belnelia.sph prefix, for C2D messaging and map
 * receiving.
 */
package com.belnelia.sph;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belnelia.sph.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.belnelia.sph.permission.MAPS_RECEIVE";
    }
}
