/*
 * Plain holder for one candidate's address, longitude and latitude text, filled by
 * SearchKokudoXml.
 */
package jp.welrelin.map.search;

public class SearchKokudoXmlCandidate {
    public String address;
    public String longitude;
    public String latitude;
}////////////////////////////////////////// 以上、クラス "SearchKokudoXmlCandidate"
