/*
 * A SAX handler that collects candidate elements into list as SearchKokudoXmlCandidate objects. A
 * candidate start tag creates the shared candidate. While outFlg is set, characters() appends text
 * from longitude, latitude and address children, and the candidate end tag adds it to list.
 * endDocument assigns SearchKokudoXmlResults.candidate a new array sized to list.
 */
package jp.welrelin.map.gpx;

import android.util.Log;

import java.util.ArrayList;

import jp.welrelin.map.search.SearchKokudoXmlCandidate;
import jp.welrelin.map.search.SearchKokudoXmlResults;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Gpx_Reader_SAX extends DefaultHandler {
	/**
	 * Set at the start of ele, longitude, latitude or address and cleared at their end, so
	 * characters() collects only their text.
	 */
	private boolean  outFlg  = false;        // 値をとらえる間隔
	private StringBuffer buf;        // 値を連結呪為のBuffer
	private String ElementName = "";
	/**
	 * Static, so the candidate being filled is shared by all instances of this handler.
	 */
	public static SearchKokudoXmlCandidate candidate;
	public ArrayList<SearchKokudoXmlCandidate> list = new ArrayList<SearchKokudoXmlCandidate>();
	
	public Gpx_Reader_SAX()
	{
		Log.d("地図の表示","GpxParser コンストラクタ");
	}

	@Override
	public void startDocument() {
		buf = new StringBuffer();	
	}
	
	@Override
	public void endDocument()
	{
		SearchKokudoXmlResults.candidate = new SearchKokudoXmlResults.candidate[list.size()];
	}

	//開始タグを読み込むたびに呼ばれる
	@Override
	public void startElement(String namespaceURI, String lName,String qName,Attributes attr )
	{
		if (qName.equals("rtept" ))
		{
			double lat 		= Double.parseDouble(attr.getValue("lat" ));
			double lng 		= Double.parseDouble(attr.getValue("lon" ));
		}
	
		if (qName.equals("candidate" ))
		{
			candidate = new SearchKokudoXmlCandidate();
		}
	
		//緯度/座標値を取得する。
		if (qName.equals("ele" )){
			ElementName = "ele";
			outFlg = true;
		}
		if (qName.equals("longitude" )){
			ElementName = "longitude";
			// Reset to an empty string because characters() can fire several times per element and
			// appends with +=. A longitude, latitude or address tag reached before any candidate
			// start tag throws NullPointerException here.
			candidate.longitude = "";
			outFlg = true;
		}
		if (qName.equals("latitude" )){
			ElementName = "latitude";
			candidate.latitude = "";
			outFlg = true;
		}
		if (qName.equals("address" )){
			ElementName = "address";
			candidate.address = "";
			outFlg = true;
		}
	}

	@Override
	public void characters(char[] ch,int start,int length){
		if (outFlg){
			String s = new String(ch,start,length );
			
			if( ElementName.equals("address"))
			{
				// Slashes are removed from address text, and leading and trailing spaces are kept;
				// coordinates, by contrast, are trimmed.
				s = s.replace("/", "");
				candidate.address += s;
			}
			
			if( ElementName.equals("longitude"))
			{
				s = s.trim();
				candidate.longitude += s;
			}
			
			if( ElementName.equals("latitude"))
			{
				s = s.trim();
				candidate.latitude += s;
			}
			buf.append(s );	
		}
	}

	@Override
	public void endElement(String uri,String lName,String qName){
		if( qName.equals( "candidate"))
		{
			// The candidate joins list only at its end tag, so a candidate without one is never
			// added.
			list.add(candidate);
		}
		if (qName.equals("ele" )) {
			outFlg = false;       
		}      
		if (qName.equals("longitude" )) {
			outFlg = false;       
		}  
		if (qName.equals("latitude" )) {
			outFlg = false;
		}
		if (qName.equals("address" )) {
			outFlg = false;
		}
	}
};
