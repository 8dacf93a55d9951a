/*
 * Holds one logged error with its source, message and creation time, sorts errors by that time and
 * formats them as text; OfflineLogger stores lists of these as JSON.
 */
package com.lanledor.sph.ui.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogableErrorObject implements Comparable<LogableErrorObject>{

	private String source;
	private String errorMessage;
	private long timestamp;
	private String timeOfError;
	
	public LogableErrorObject(String source, Exception exception) {
		this.source = source;
		// With no exception the source doubles as the message; an exception without a message
		// leaves it null.
		this.errorMessage = exception != null ? exception.getMessage() : source;
		this.timestamp = Calendar.getInstance().getTimeInMillis();
		// The readable time is computed once, in the default time zone, and kept as a field so it
		// survives the JSON round trip.
		this.timeOfError = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(timestamp);
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getTimeOfError() {
		return timeOfError;
	}
	
	public String getSource() {
		return source;
	}

	@Override
	public int compareTo(LogableErrorObject another) {
		// Three-way comparison of the two longs, so earlier errors sort first.
		return (timestamp<another.timestamp ? -1 : (timestamp==another.timestamp ? 0 : 1));
	}
	
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("Time of error: ");
		sBuilder.append(timeOfError);
		sBuilder.append("\nSource: ");
		sBuilder.append(source);
		sBuilder.append("\nError message: ");
		sBuilder.append(errorMessage);
		return sBuilder.toString();
	}
	
}
