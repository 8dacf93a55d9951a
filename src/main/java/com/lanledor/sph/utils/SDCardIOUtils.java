/*
 * Writes and reads one text file in the app's private internal storage through a lazily created
 * singleton. setContext must be called first; until then writes are skipped.
 */
package com.lanledor.sph.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SDCardIOUtils {

	public static final String LANLEDOR_FOLDER = "lanledor";
	public static final String LOGS_FOLDER = "logs";
	public static final String LOG_FILE = "log.txt";
	public static String LOG_FILE_PATH;
	private static SDCardIOUtils instance;
	private Context context;

	private SDCardIOUtils() {
	}

	public static SDCardIOUtils getInstance() {
		if (instance == null) {
			instance = new SDCardIOUtils();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void logError(String text) throws IOException {
		writeToFile(text);
	}

	public String getLogContent() throws IOException {
		return readFromFile();
	}

	private void writeToFile(String data) throws IOException {

		if (context != null) {
			// MODE_PRIVATE truncates the file, so each logError replaces the previous contents
			// rather than appending.
			FileOutputStream fos = context.openFileOutput(LOG_FILE, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		}
	}

	private String readFromFile() throws IOException {

		String ret = "";

		// What writeToFile wrote; "" before setContext or before the first entry.
		if (context != null && context.getFileStreamPath(LOG_FILE).exists()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(LOG_FILE)));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are re-joined with '\n', so the result always ends with a newline even if
				// the file did not.
				builder.append(line).append('\n');
			}
			reader.close();
			ret = builder.toString();
		}

		return ret;
	}

}
