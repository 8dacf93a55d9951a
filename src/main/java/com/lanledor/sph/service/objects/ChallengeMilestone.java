/*
 * Holds one route milestone and resolves its location text to point_location. NormalizeMilestone
 * parses a "lat,lng" pair directly and otherwise geocodes the text through an HTTP endpoint that
 * answers with comma-separated values. It leaves point_location null on any failure. Requests
 * block the caller and reuse the serverAddress and connection fields.
 */
package com.lanledor.sph.service.objects;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ChallengeMilestone {
	public int id ;
	public String location;
	public String name ;
	public String image ;
	public int walking_challenge_id;
	public boolean arrived ;
	public double distance_to;
	public int steps_to;
	public int order;
	public double distance;
	public int healthies;
	public LatLng point_location ;
	
	String AddrToCoordsURL = "http://maps.google.com/maps/geo?q=%s&output=csv";
	URL serverAddress = null;
	HttpURLConnection connection = null;
	
	/**
	 * Does nothing when location is null, so point_location keeps any earlier value.
	 */
	public void NormalizeMilestone(){
		if(location==null) return;
		
	    double lat=0;
	    double lgt=0;
	    boolean validCoordinates = true;
	    try
	    {
	        // Anything other than exactly two numeric parts goes to geocoding. "40.5,-3.7" parses.
	        // "Main St, Springfield" splits in two but fails parseDouble. "40.5," yields one part,
	        // because split drops trailing empty strings.
	        String[] numbs = location.split(",");
	        if (numbs.length != 2)
	        {
	            throw new Exception();
	        }
	
	        lat = Double.parseDouble(numbs[0]);
	        lgt = Double.parseDouble(numbs[1]);
	    }
	    catch(Exception e)
	    {
	        validCoordinates = false;
	    }
	
	    if (validCoordinates) //if its coordinats, do not call Web-service API
	    {
	        point_location = new LatLng(lat, lgt);
	    }
	    else 			// it is text address, ask web-service for coordinats
	    {
	        try
	        {
	        	String enco = URLEncoder.encode(location, "UTF-8");
	            serverAddress = new URL(
	                "http://maps.google.com/maps/geo?q=" + enco + "&oe=utf8&output=csv");
	
	                    String strResult = getContent(serverAddress);
	                    // The last two comma fields are taken as latitude and longitude, so a
	                    // response ending ",40.5,-3.7" gives (40.5,-3.7); parseDouble ignores the
	                    // "\n" that getContent appends. A null response throws in split and lands
	                    // in the catch.
	                    String[] swords = strResult.split(",");
	                    if (swords.length < 2)
	                    {
	                        point_location = null;
	                    }
	                    else // the last two values are the coordinates
	                    {
	                        String lats = swords[swords.length - 2];
	                        String lngs = swords[swords.length - 1];
	
	                        double dLat = Double.parseDouble(lats);
	                        double dLgt = Double.parseDouble(lngs);
	
	                        point_location = new LatLng(dLat, dLgt);
	                    }
	        }
	        catch (Exception ex)
	        {
	        	point_location = null;
	        }
	    }
	}
	
	/**
	 * Same GET and read as ChallengeDetails.getContent, except that failures print a stack trace
	 * and close errors are ignored. Returns null on any exception.
	 */
	private String getContent(URL serverAddress) throws IOException {
		String result;
		BufferedReader rd = null;
		try {
			connection = (HttpURLConnection) serverAddress.openConnection();

			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setReadTimeout(10000);

			connection.connect();

			rd = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
}
