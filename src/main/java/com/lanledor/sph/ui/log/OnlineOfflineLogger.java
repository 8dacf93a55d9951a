package com.lanledor.sph.ui.log;

import com.lanledor.sph.Logger;

public class OnlineOfflineLogger {
	// Levels of priority of log messages
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	public static final int CRTITICAL = 4;

	// Logging itself may fail; such failures are only written to the local
	// log.
	public static void logError(final String source, final Exception exception) {
		try {
			OnlineLogger.logError(source, exception);
		} catch (Exception e) {
			// OfflineLogger handles only IOException itself, so runtime errors from either path
			// end up here.
			Logger.e(e);
		}
	}
	
}
