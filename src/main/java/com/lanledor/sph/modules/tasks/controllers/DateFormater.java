/*
 * Holds one picked Date with a display pattern and a server pattern, and formats it on request.
 * Each call builds a new SimpleDateFormat, so it uses the default locale and time zone at that
 * moment.
 */
package com.lanledor.sph.modules.tasks.controllers;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormater {
	
	private Date date;
	private String userFormat;
	private String serverFormat;
	
	public DateFormater(Date date,String userFormat,String serverFormat)
	{
		this.date = date;
		this.userFormat = userFormat;
		this.serverFormat = serverFormat;
		
	}
	
	
	public String getUserFormat()
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(userFormat);
		return simpleDateFormat.format(date);
	}
	
	public String getServerFormat()
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(serverFormat);
		return simpleDateFormat.format(date);
	}

}
