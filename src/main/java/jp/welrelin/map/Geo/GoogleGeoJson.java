/*
 * Plain data holder for a geocoding JSON reply: a status string plus results, each with address
 * components, geometry, type strings and a formatted address. Coordinates are kept as strings, and
 * the nested classes are inner rather than static, so each needs an enclosing GoogleGeoJson.
 */
package jp.welrelin.map.Geo;

public class GoogleGeoJson {

	public String status;
	public results[] results;
	
	public class results{
		public address_component[] address_components;
		public geometry geometry;
		public String[] types;
		public String formatted_address;
	}
	public class geometry{
		public String location_type;
		public location location;
		public viewport viewport;
	}
	public class address_component{
		public String long_name;
		public String short_name;
		public String[] types;
	}
	public class location{
		public String lat;
		public String lng;
	}
	public class viewport{
		public location northeast;
		public location southwest;
	}
}
