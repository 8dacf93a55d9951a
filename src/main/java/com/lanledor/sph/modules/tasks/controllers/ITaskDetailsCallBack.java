/*
 * Receives a control's revalidation result whenever that control triggers live revalidation.
 */
package com.lanledor.sph.modules.tasks.controllers;

public interface ITaskDetailsCallBack {

	public void controlsLogicalValueChanged(boolean value);

}
