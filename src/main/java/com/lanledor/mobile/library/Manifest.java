package com.lanledor.mobile.library;

/**
 * Names carry the com.lanledor.sph prefix rather than this package name.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanledor.sph.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.lanledor.sph.permission.MAPS_RECEIVE";
    }
}
