/*
 * Holds query data and candidate entries; the static candidate array is shared by all instances
 * and is sized by SearchKokudoXml.endDocument.
 */
package jp.welrelin.map.search;

public class SearchKokudoXmlResults {
    public String query;
    public String iConf;
    public static candidate[] candidate;
    public String geodetic;
    public String converted;

    public class candidate{
        public String address;
        public String longitude;
        public String latitude;
        public String iLvl;
    }
}////////////////////////////////////////// 以上、クラス "SearchKokudoXmlResults"
