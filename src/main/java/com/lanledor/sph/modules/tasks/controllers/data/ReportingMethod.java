/*
 * Plain holder for a reporting method's name, display text and unit type id.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

public class ReportingMethod {
    public String name;
    public String text;
    public int unit_type_id;
}
