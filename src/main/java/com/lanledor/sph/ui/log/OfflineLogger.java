/*
 * Keeps errors in a JSON log through SDCardIOUtils: logError reads the current log, parses it into
 * a list, appends the new error, sorts by timestamp and hands the whole pretty-printed list to
 * SDCardIOUtils.logError.
 */
package com.lanledor.sph.ui.log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanledor.sph.Logger;
import com.lanledor.sph.utils.SDCardIOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineLogger {

	private static final String LOG_TAG = "Error logging";
	private static final Gson jsonConverter = new GsonBuilder()
			.setPrettyPrinting().create();

	static void logError(String source, Exception exception) {
		try {
			SDCardIOUtils.getInstance().logError(
					jsonConverter.toJson(appendErrorToCurrentError(source,
							exception)));
		} catch (IOException e) {
			// An IOException from reading or writing is only reported, and the new error is not
			// stored.
			Logger.e(e);
			System.err.print(e);
		}
	}

	private static List<LogableErrorObject> appendErrorToCurrentError(
			String source, Exception exception) throws IOException {
		LogableErrorObject error = new LogableErrorObject(source, exception);
		List<LogableErrorObject> currentErrrors = getCurrentErrors();

		// A missing or unparseable log comes back as null, so the written list then holds only the
		// new error.
		if (currentErrrors == null)
			currentErrrors = new ArrayList<LogableErrorObject>();

		currentErrrors.add(error);
		// Oldest first, by compareTo on the timestamp.
		Collections.sort(currentErrrors);
		return currentErrrors;
	}

	public static List<LogableErrorObject> getCurrentErrors()
			throws IOException {
		String logFileContent = SDCardIOUtils.getInstance().getLogContent();
		List<LogableErrorObject> errorMessages = null;
		if (logFileContent != null) {
			try {
				errorMessages = jsonConverter.fromJson(logFileContent,
						new TypeToken<List<LogableErrorObject>>() {
						}.getType());
			} catch (Exception e) {

			}
		}
		return errorMessages;
	}
}
