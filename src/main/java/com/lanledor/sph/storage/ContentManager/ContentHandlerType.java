/*
 * Ways ContentManager.openContent can open an item; UnKnown opens nothing.
 */
package com.lanledor.sph.storage.ContentManager;

public enum ContentHandlerType {
	OpenLink,
	OpenPdf,
	OpenDocument,
	OpenMovie,
	UnKnown
}
