/*
 * Converts a date string from one SimpleDateFormat pattern to another. Parsing uses the input
 * pattern and formatting uses the output pattern; text that does not parse is logged and gives
 * null instead of an exception.
 */
package com.lanledor.sph.utils;

import com.lanledor.sph.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerDateParser {
	final SimpleDateFormat inputFormat;
	final SimpleDateFormat outputFormat;
	/**
	 * The pattern strings are kept beside their compiled formatters, but the conversion reads only
	 * the formatters.
	 */
	final String inputFormatStr;
	final String outputFormatStr;
	
	public ServerDateParser(String inputFormatStr, String outputFormatStr) {
		this.inputFormat = new SimpleDateFormat(inputFormatStr);
		this.outputFormat = new SimpleDateFormat(outputFormatStr);
		this.inputFormatStr = inputFormatStr;
		this.outputFormatStr = outputFormatStr;
	}
	
	public String parseDate(String dateStr) {
		String result;
		try {
			Date date = inputFormat.parse(dateStr);
			result = outputFormat.format(date);
		} catch (ParseException ex) {
			Logger.e(ex);
			result = null;
		}		
		return result;
	}
}
