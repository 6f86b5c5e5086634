/*
 * SAX handler that gathers each candidate element's address, longitude and latitude text and, at
 * the end of the document, turns them into rows of the given SearchDialog. startElement opens a
 * field and turns capture on, characters appends text while capture is on, and endElement turns
 * capture off or stores the finished candidate in list. endDocument then writes the rows and
 * attaches the dialog's adapter.
 */
package jp.welrelin.map.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SearchKokudoXml extends DefaultHandler {

    // 変数
    private StringBuffer outSb = null;
    private boolean outFlg = false;
    private String ElementName = "";
    public ArrayList<SearchKokudoXmlCandidate> list = new ArrayList<SearchKokudoXmlCandidate>();
    public static SearchKokudoXmlCandidate candidate;

    SearchDialog DS = null;

    public SearchKokudoXml(SearchDialog s) {
        DS = s;
    }
    @Override // ドキュメント開始処理
    public void startDocument(){
        outSb = new StringBuffer();
    }
    @Override // ドキュメント終了処理
    public void endDocument(){
        // Sizes the static SearchKokudoXmlResults.candidate array to the candidate count; its
        // slots stay null here.
        SearchKokudoXmlResults.candidate = new SearchKokudoXmlResults.candidate[list.size()];
        for(int i = 0; i < list.size(); i++){
            String address = list.get(i).address;
            String longitude = list.get(i).longitude;
            String latitude = list.get(i).latitude;
            DS.mainList.add(address);
            // Coordinates are stored as "latitude longitude", the same order onItemClick splits.
            DS.LatLngList.add(latitude+" "+longitude);
        }
        // 検索結果
        for (int i=0; i < DS.mainList.size(); i++) {
            // Each row maps "main" to the address and "sub" to the coordinates; both lists were
            // filled in the same loop, so index i matches.
            Map<String,String> item = new HashMap<String,String>();
            item.put("main", DS.mainList.get(i));
            item.put("sub", DS.LatLngList.get(i));
            DS.List_検索結果.add(item);
        }
        // setAdapter touches the ListView, so the parse must run on the UI thread.
        DS.ListView_検索結果.setAdapter(DS.adapter);
    }
    @Override // 要素開始処理
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if (qName.equals("candidate")){
            // An address, longitude or latitude element must come after its candidate element,
            // because these branches write into candidate.
            candidate = new SearchKokudoXmlCandidate();
        }

        if (qName.equals("address")){
            ElementName = "address";
            // The field is reset to "" so characters can append with +=, since a SAX parser may
            // deliver one text node in several chunks.
            candidate.address = "";
            outFlg = true;
        }
        if (qName.equals("longitude")){
            ElementName = "longitude";
            candidate.longitude = "";
            outFlg =  true;
        }
        if (qName.equals("latitude")){
            ElementName = "latitude";
            candidate.latitude = "";
            outFlg =  true;
        }
    }
    @Override //要素終了処理
    public void endElement(String uri, String localName, String qName) {

        if (qName.equals("candidate")){
            list.add(candidate);
        }

        if (qName.equals("address")){
            outFlg = false;
        }
        if (qName.equals("longitude")){
            outFlg = false;
        }
        if (qName.equals("latitude")){
            outFlg =  false;
        }
    }
    @Override //キャラクタ出力
    public void characters(char[] ch, int start, int length) {
        if (outFlg) {
            String str = new String(ch, start, length);
            //　address
            if(ElementName.equals("address")){
                // Slashes are dropped from address text, and coordinate text is trimmed of
                // whitespace.
                str = str.replace("/", "");
                candidate.address += str;
            }
            //　longitude
            if(ElementName.equals("longitude")){
                str = str.trim();
                candidate.longitude += str;
            }
            //　latitude
            if(ElementName.equals("latitude")){
                str = str.trim();
                candidate.latitude += str;
            }

            outSb.append(str);
        }
    }

}////////////////////////////////////////// 以上、クラス "SearchKokudoXml"
