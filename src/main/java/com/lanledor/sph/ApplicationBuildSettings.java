/*
 * Compile-time boolean switches: VerisonBuild is false and LoggerEnabled is true.
 */
package com.lanledor.sph;

public class ApplicationBuildSettings {

    public static final boolean VerisonBuild = false;

    public static final boolean LoggerEnabled = true;
}
