/*
 * Contract for items that expose a single text value.
 */
package com.lanledor.sph.service.models;

public interface TableItem {
	String getText();
}
