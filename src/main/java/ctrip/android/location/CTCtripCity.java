/*
 * Holds a country, a province and its cities, converting them to and from JSON with matching keys
 * so toJSONObject output can be read back by create.
 */
package ctrip.android.location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTCtripCity {
	public static class CityEntity {
		public String CityID;
		public String CityName;
	}
	public String CountryName;
	public String ProvinceName;
	public ArrayList<CityEntity> CityEntities;
	
	/**
	 * Any missing key or wrong type, including a missing CityEntities array, is caught and yields
	 * null instead of a partial object; an empty array gives an empty list.
	 */
	public static CTCtripCity create(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			CTCtripCity obj = new CTCtripCity();
			obj.CountryName = jObj.getString("CountryName");
			obj.ProvinceName = jObj.getString("ProvinceName");
			JSONArray jArr = jObj.getJSONArray("CityEntities");
			obj.CityEntities = new ArrayList<CityEntity>();
			if (jArr != null && jArr.length() > 0) {
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject cObj = jArr.getJSONObject(i);
					CityEntity city = new CityEntity();
					city.CityID = cObj.getString("CityID");
					city.CityName = cObj.getString("CityName");
					obj.CityEntities.add(city);
				}
			}

			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public JSONObject toJSONObject(){
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("CountryName", CountryName);
			jObj.put("ProvinceName", ProvinceName);
			JSONArray jArr = new JSONArray();
			// When CityEntities is null the key is omitted entirely, so passing that output to
			// create returns null.
			if(CityEntities != null){
				for(CityEntity city : CityEntities) {
					JSONObject uObj = new JSONObject();
					uObj.put("CityID", city.CityID);
					uObj.put("CityName", city.CityName);
					jArr.put(uObj);
				}
				jObj.put("CityEntities", jArr);
			}
			return jObj;
		} catch (Exception e) {
			// Errors are only printed, and null is returned, so callers must check the result.
			e.printStackTrace();
		}
		return null;
	}

}
