/*
 * Plan description screen that reuses SimpleDescriptionActivity unchanged.
 */
package com.lanledor.sph.ui;

public class PlanDescriptionActivity extends SimpleDescriptionActivity {

}
