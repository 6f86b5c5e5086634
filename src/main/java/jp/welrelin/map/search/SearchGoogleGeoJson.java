/*
 * Data holder shaped like a geocoding JSON reply: a status string and a results array, each with a
 * formatted address, typed address components, types and a geometry holding a location, bounds and
 * viewport.
 */
package jp.welrelin.map.search;

public class SearchGoogleGeoJson {
    public results[] results;
    public String status;
    // address_component
    public class address_component{
        public String[] types;
        public String long_name;
        public String short_name;
    }
    // location
    public class location{
        /**
         * Coordinates are held as strings, so callers must parse them before use.
         */
        public String lat;
        public String lng;
    }
    // bounds
    public class bounds{
        public location northeast; // 北東座標
        public location southwest; // 南西座標
    }
    //geometry
    public class geometry{
        public location location;
        public String location_type;
        public bounds bounds;
        public bounds viewport;
    }
    // results
    public class results{
        public String formatted_address;
        public address_component[] address_components; // address_componentを複数個
        public geometry geometry;			// geometryを一つ
        public String[] types;
    }

}////////////////////////////////////////// 以上、クラス "SearchGoogleGeoJson"
