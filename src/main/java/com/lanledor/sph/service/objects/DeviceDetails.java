/*
 * Device entry holder; new instances suppress upper padding but keep the separator.
 */
package com.lanledor.sph.service.objects;

public class DeviceDetails {

    public String title;
    public String macAddress;
    public int backgroundRes;
    public boolean suppressUpperPadding = true;
    public boolean suppressSeparator = false;
}
