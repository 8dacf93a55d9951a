package com.belnelia.sph;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
