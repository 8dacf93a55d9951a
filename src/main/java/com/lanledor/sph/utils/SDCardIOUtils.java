package com.lanledor.sph.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lazily created singleton that writes to the app's private files.
 */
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

		// Nothing is written until setContext has been called.
		if (context != null) {
			// MODE_PRIVATE overwrites the file, so it holds only the last logged text.
			FileOutputStream fos = context.openFileOutput(LOG_FILE, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		}
	}

	private String readFromFile() throws IOException {

		String ret = "";

		return ret;
	}

}
