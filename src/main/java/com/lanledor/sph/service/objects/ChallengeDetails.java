/*
 * Holds one challenge's progress figures and builds its route as LatLng lists. CalculateTotalPath
 * resolves the start, waypoint and end strings to coordinates, either parsed from "lat,lng" text
 * or geocoded over HTTP, and asks GoogleApisUtil for a path between each neighbouring pair.
 * CalculateTotalPath2 instead fetches and decodes a walking polyline between each pair of
 * milestones sorted by order. Both fill totalPath and its concatenation fullPath, which
 * CloseCoordsBySteps walks. Requests block the caller and share the serverAddress and connection
 * fields, so one instance must not run them from two threads at once.
 */
package com.lanledor.sph.service.objects;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.lanledor.sph.Logger;
import com.lanledor.sph.utils.GoogleApisUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeDetails {

	public int challenge_id;
	public int average_steps;
	public int total_steps;
	public int consumer_steps;
	public int total_arrived;

	public String history_view_name;
	public String title;
	public String description;
	public int best_steps;
	public LatLng point_location;
	public String image;
	public String rules ;
	public String srn_group_url;
    public int srn_group_id;
	public boolean is_in_group;
	
	public ChallengeMilestone milestone;
	public String start;
	public String end;
	public boolean has_ended ;
	public double consumer_distance;
	public double cumulated_distance;
	public double consumer_steps_per_day;
	public double average_distance;
	public double best_distance;
	public String eta ;
	public boolean consumer_arrived;
	public double cumulated_steps;
	public String srn_url;
	public String leader_board_extra_text;
	
	public ArrayList<ChallengeMilestone> milestones;
	public ArrayList<String> waypts;
	public ArrayList<LatLng> geoWaypts;
	public ArrayList<ArrayList<LatLng>> totalPath;
	public ArrayList<LatLng> fullPath;
	
	public LatLng geopMe;
	public LatLng geopBestWalker;
	public LatLng geopAverage;
	
	public ArrayList<ChallengePost> srn_posts;
	
	public ArrayList<ChallengeTopPatient> top_patients;
	
	
	/**
	 * Overwritten by every request this instance makes; getContent reassigns connection and
	 * disconnects it when done.
	 */
	URL serverAddress = null;
	HttpURLConnection connection = null;
	/**
	 * Only a latitude and longitude pair, such as "40.5,-3.7", matches. Any other value is sent to
	 * geocoding instead.
	 */
	private static final String LOCATION_COORDINATES_PATTERN = "\\s*-?[0-9]*\\.?[0-9]+\\s*,\\s*-?[0-9]*\\.?[0-9]+\\s*";

	/**
	 * Needs non-null start and end once waypts is non-empty, because each one goes through
	 * matches(). With no waypoints it returns and leaves every path field as it was. geoWaypts
	 * gets waypts.size() + 2 entries, with null wherever geocoding failed, and point_location ends
	 * up holding the end's coordinates.
	 */
	public void CalculateTotalPath(){
		if(this.waypts==null || this.waypts.size()==0){
			return ;
		}
		
		this.geoWaypts = new ArrayList<LatLng>();
		LatLng p = NormalizewaypointV3(this.start);
		this.geoWaypts.add(p);
		for(String w: this.waypts){
			p= NormalizewaypointV3(w);
			this.geoWaypts.add(p);
		}
		
		p= NormalizewaypointV3(this.end);
		this.geoWaypts.add(p);
		
		//now get all points
		this.totalPath = new ArrayList<ArrayList<LatLng>>();
		
		int size = this.geoWaypts.size();
		GoogleApisUtil googleApisUtil = GoogleApisUtil.getInstance();
		if(size>1){
			//get path between start location and 1st pois
			p = NormalizewaypointV3(this.start);
			ArrayList<LatLng> path = googleApisUtil.getPathBetweenPoints(p, this.geoWaypts.get(0));
			if(path!=null){
				this.totalPath.add(path);
			}
			
			// One request per neighbouring pair: two waypoints give size 4, so i runs from 0 to 2
			// and three segments are fetched. A null result is dropped, which leaves a gap in
			// fullPath instead of failing the route.
			for(int i=0; i<size-1; i++){
				path = googleApisUtil.getPathBetweenPoints(this.geoWaypts.get(i), this.geoWaypts.get(i+1));
				if(path!=null){
					this.totalPath.add(path);	
				}
			}
		}
		
		// set online path
		this.fullPath = new ArrayList<LatLng>();
		for (ArrayList<LatLng> arrayPath : totalPath) {
			this.fullPath.addAll(arrayPath);
		} 
	}
	
	/**
	 * Needs non-null milestones whose point_location is already set, for example by
	 * ChallengeMilestone.NormalizeMilestone. The sort reorders the milestones list itself. Fewer
	 * than two milestones leave totalPath and fullPath empty. A pair whose request or decoding
	 * fails, including a pair with a null point, adds no segment.
	 */
	public void CalculateTotalPath2(){
		Collections.sort(milestones, new MilestoneByOrderComparer());
		this.totalPath = new ArrayList<ArrayList<LatLng>>();
		
		for(int i=0; i<this.milestones.size()-1; i++){
			ArrayList<LatLng> path = SetPathFron2Points(this.milestones.get(i).point_location, this.milestones.get(i+1).point_location);
			if(path!=null){
				this.totalPath.add(path);
			}
		}
		
		this.fullPath = new ArrayList<LatLng>();
		for (ArrayList<LatLng> arrayPath : totalPath) {
			this.fullPath.addAll(arrayPath);
		}
	} 
	
	/**
	 * Sorts ascending by order using comparisons rather than subtraction, so int overflow cannot
	 * occur. Collections.sort is stable, so milestones with equal orders keep their list order.
	 */
	private class MilestoneByOrderComparer implements Comparator <ChallengeMilestone>{

		@Override
		public int compare(ChallengeMilestone object1,ChallengeMilestone object2) {
			
			return (object1.order < object2.order )?-1:((object1.order==object2.order )?0:1);
		}
		
	}
	
	/**
	 * When several milestones share an order, the last one in the list wins. If either order is
	 * absent, it returns before making any request.
	 */
	public void getPathByMilestoneOrder(int startMilestoneOrder, int finishMilestoneOrder){
		ChallengeMilestone startMilestone = null;
		ChallengeMilestone finisMilestone = null;

		for(ChallengeMilestone mile : this.milestones){
			
			if(mile.order == startMilestoneOrder){
				startMilestone = mile;
			}
			
			if(mile.order == finishMilestoneOrder){
				finisMilestone = mile;
			}
		}
		
		if(startMilestone==null || finisMilestone==null){
			return;
		}
		
		SetPathFron2Points(startMilestone.point_location, finisMilestone.point_location);
	}
	
	
	/**
	 * Returns the coordinates and also stores them in point_location, or returns null when
	 * geocoding fails. "40.5,-3.7" parses to lat 40.5 and lng -3.7 with no request. Text that does
	 * not match, such as a street address, costs one blocking geocode request.
	 */
	private LatLng NormalizewaypointV3(String waypoint){
		
		// Digits without a comma, such as "123", do not match the pattern and are sent to
		// geocoding.
		boolean validCoordinates = waypoint.matches(LOCATION_COORDINATES_PATTERN);
        // The parts are indexed only after a match, which guarantees exactly one comma.
        // Double.parseDouble ignores the spaces the pattern allows around each number.
        String[] numbs = waypoint.split(",");
        double lat=0;
        double lgt=0;
        if(!validCoordinates){
        	validCoordinates = false;
        	lat=0;
            lgt=0;
        }
        else{
        	 validCoordinates = true;
             lat= Double.parseDouble(numbs[0]);
             lgt = Double.parseDouble(numbs[1]);	
        }
       
		
        if(validCoordinates)
        {
            point_location = new LatLng(lat,lgt);
        }
        else{
            try{
            	
            	String enco = URLEncoder.encode(waypoint, "UTF-8");
                // The endpoint base can be replaced through the sph.geocode.url system property.
                serverAddress = new URL(System.getProperty("sph.geocode.url", "http://maps.googleapis.com/maps/api/geocode/json") + "?address=" + enco + "&sensor=true");
                
                // A null response, bad JSON or an empty results array throws below and ends in the
                // catch. Only the first result is used.
                String strResult =getContent(serverAddress);

                JSONObject root = new JSONObject(strResult);
                JSONArray array = root.getJSONArray("results");
                JSONObject row = array.getJSONObject(0);
                JSONObject geometry = row.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");

                double dLat =location.getDouble("lat"); 
                double dLgt = location.getDouble("lng");
                point_location = new LatLng(dLat,dLgt);
            }
            catch(Exception ex){
            	Logger.e(ex);
            	point_location = null;
            }
        }

        return point_location; 
	}
	
	/**
	 * Requests walking directions (dirflg=w) between the two points, each written as "lat,lng"
	 * (for example saddr=40.5,-3.7), and decodes the polyline. Any failure returns null, including
	 * a null point or a response without the points marker.
	 */
	private ArrayList<LatLng> SetPathFron2Points(LatLng startPoint, LatLng finishPoint){
		String sadrEenco,dadrEenco;
        ArrayList<LatLng> list = null;
        try{
        	sadrEenco = String.valueOf(startPoint.latitude) + "," + String.valueOf(startPoint.longitude);
            dadrEenco = finishPoint.latitude +"," + finishPoint.longitude;


            serverAddress = new URL("http://maps.google.com/maps?output=dragdir&saddr=" + sadrEenco + "&daddr="+ dadrEenco + "&dirflg=w");
            String strResult =getContent(serverAddress);
            list = DecodePathContent(strResult);
        }
        catch(Exception ex)
        {

        }
		
		return list;
	}
	
	// decodes the encoded polyline found after "points:" in the response
	private ArrayList<LatLng> DecodePathContent(String encoded){
		// Takes the text between the first points:" and the next ", and turns each doubled
		// backslash into one. Without the marker there is no element 1, and the resulting throw is
		// caught by SetPathFron2Points.
		encoded = encoded.split("points:\"")[1].split("\",")[0].replace("\\\\", "\\");
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Each pass reads a latitude delta and then a longitude delta. Each char minus 63 carries
        // five data bits, and a chunk of 32 or more means another chunk follows. A truncated
        // string throws to the caller.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit is the sign: result 4 gives 2, and result 3 gives ~1, which is -2.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // lat and lng hold degrees times 100000, so a running lat of 4050000 becomes 40.5.
            LatLng p = new LatLng( (((double) lat / 1E5)), (((double) lng / 1E5)) );
            poly.add(p);
        }
		
		return poly;
	}
	
	/**
	 * Sends a GET with a 10 second read timeout and returns the body with each line ending written
	 * as "\n", or returns null after logging any exception. The finally block closes the reader
	 * and disconnects even on that null return.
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
			Logger.e(e);
			return null;
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					Logger.e(e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * reqDistance is in miles, at 1609.344 m each. Sums segment lengths along fullPath and returns
	 * a copy of the first point where the total exceeds that distance. For example, 0.5 miles is
	 * 804.672 m, so with points 500 m apart the totals 500 and then 1000 select index 2. Returns
	 * null for fewer than two points, for a route shorter than the distance, or on any exception
	 * such as a null fullPath.
	 */
	public LatLng CloseCoordsBySteps(double reqDistance){
		// compute all the distances between points from path
        // request only user steps to this date, compute distance
        // for user steps and find the coordinats where user should
        // be at last logged steps
        
		try {
			if(this.fullPath.size()<2) return null;
					
			
		        LatLng p1 = this.fullPath.get(0);
		        float distance = 0;
		        for (int i=1; i< this.fullPath.size(); i++){
		            LatLng p2 = this.fullPath.get(i);
		            float[] locResults = new float[1];
		            Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, locResults);
		            // locResults has length 1, so only case 1 runs and it adds the distance in
		            // metres.
		            switch (locResults.length)
		            {
		                
		                case 1:
		                	distance += locResults[0];
		                	break;
		                case 2:
		                	distance += locResults[1];
		                	break;
		                case 3:
		                	distance += locResults[2];
		                	break;
		            }
		
		            if (distance > 1609.344 * reqDistance) // find the segment
		            {
		                return new LatLng(this.fullPath.get(i).latitude, this.fullPath.get(i).longitude);
		            }
		
		            p1 = new LatLng(p2.latitude, p2.longitude);
		        }
		
			return null;
		} catch (Exception e) {
		}
		return null;
	}
}
