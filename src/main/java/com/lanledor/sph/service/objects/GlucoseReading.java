/*
 * Turns one GlucoseMeterRecord into the fields of a glucose upload and renders them as a JSON
 * string for the server. The constructor must build formatedDate before GetInternalKey, which
 * slices it. The random key and the internal key are fixed at construction, while
 * GetReadingForServer reads the user id again on each call.
 */
package com.lanledor.sph.service.objects;

import com.lanledor.sph.bluetooth.GlucoseMeterRecord;
import com.lanledor.sph.storage.Storage;

import java.util.UUID;

public class GlucoseReading {
	private String formatedDate;
	private String key;
	private String internal_key;
	private String value;
	private String data;
	
	public GlucoseReading(GlucoseMeterRecord meter) {
		formatedDate = "";
		data = "_some data";
		// The "" assigned above makes the length check in GetFormatedDate fail, so the date is
		// built rather than reused.
		formatedDate = GetFormatedDate(meter);
		key = GetKey();
		internal_key = GetInternalKey(meter);
		value = String.valueOf(meter.getResult());
		data =  meter.GetStrBuffer();
	}

	/**
	 * Builds the year followed by zero-padded month, day, hour and minute, then eight zeros. For
	 * example, month 3, day 7, hour 9 and minute 5 append 03070905 and then 00000000. A value
	 * longer than five chars is returned unchanged.
	 */
	private String GetFormatedDate(GlucoseMeterRecord meter) {
		if (formatedDate.length() > 5) {
			return formatedDate;
		} else {
			formatedDate = "" + meter.getYear();
			if (meter.getMonth() < 10) {
				formatedDate += "0" + String.valueOf(meter.getMonth());
			} else {
				formatedDate += String.valueOf(meter.getMonth());
			}

			if (meter.getDay() < 10) {
				formatedDate += "0" + String.valueOf(meter.getDay());
			} else {
				formatedDate += String.valueOf(meter.getDay());
			}

			if (meter.getHour() < 10) {
				formatedDate += "0" + String.valueOf(meter.getHour());
			} else {
				formatedDate += String.valueOf(meter.getHour());
			}

			if (meter.getMin() < 10) {
				formatedDate += "0" + String.valueOf(meter.getMin());
			} else {
				formatedDate += String.valueOf(meter.getMin());
			}

			formatedDate += "00000000";
			return formatedDate;
		}
	}

	/**
	 * Takes the first 10 of the 32 hex chars of a random UUID, so each reading gets its own batch
	 * key.
	 */
	private String GetKey() {
		UUID id = UUID.randomUUID();
		return id.toString().replace("-", "").substring(0, 10);
	}

	/**
	 * Joins the result, the date without its eight trailing zeros and the stored user id with
	 * dashes, so the same value, minute and user give the same key.
	 */
	private String GetInternalKey(GlucoseMeterRecord meter) {
		if (formatedDate.length() < 5)
			formatedDate = GetFormatedDate(meter);

		String internalKey = String.valueOf(meter.getResult());
		internalKey += "-" + formatedDate.substring(0, formatedDate.length() - 8);
		internalKey += "-" + Storage.GetUserID(null);

		return internalKey;
	}

	/**
	 * Builds the JSON by string concatenation, with a single Observation entry; field values are
	 * inserted as they are, with no JSON escaping.
	 */
	public String GetReadingForServer() {
		String conent_observationKey = "\"Observation_batch_key\":\""
				+ key + "\",";
		String batchDate = "\"Observation_batch_date\":\"" + formatedDate
				+ "\",";

		String str = "{ \"Observation_batch_source\": \"kiosk\", "
				+ conent_observationKey
				+ batchDate
				+ "\"Observation_batch_data\":\"\",\"Observation_batch_patient__token\":\"\",\"Observations\":[{";

		String patientId = "\"Observation_patient_id\":\""
				+ String.valueOf(Storage.GetUserID(null)) + "\",";
		str += patientId;

		String type = "\"Observation_type\":\"glucose\",";
		str += type;

		String conent_internalKey = "\"Observation_internal_key\":\""
				+ internal_key + "\",";
		str += conent_internalKey;

		String date = "\"Observation_Date\":\"" + formatedDate + "\",";
		str += date;

		String conent_value = "\"Observation_value\":\"" + value + "\",";
		str += conent_value;

		str += "\"Observation_Unit_Type\":\"Miligrams per decilitre\",";

		String conent_data = "\"Observation_data\":\"" + data + "\"";
		str += conent_data;

		str += "}] }";
		return str;
	}
}
