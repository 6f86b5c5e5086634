/*
 * Geocodes the search text off the UI thread and passes the matches to the open SearchDialog. run
 * clears the lists and calls 検索, which asks Geocoder for up to five addresses. For each one it
 * stores the feature name, "latitude longitude", the built address and the admin area at the same
 * index of four lists. 検索 then sends code 1 on success or 0 otherwise to handler, which either
 * shows a no-match dialog or turns the lists into rows.
 */
package jp.welrelin.map.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.welrelin.map.コモン.DialogMessage;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class SearchThreadGetLatLng extends Thread {

    // 変数
    MainActivity mainActivity = null;
    String 検索文字 = "";
    int 位置情報取得成功 = 0;
    // 住所関連
    String 元データ = "";
    /**
     * Scratch state for 住所文字列に変換, overwritten on each call; only 住所 is returned.
     */
    String 国名と郵便番号と住所 = "";
    String 郵便番号と住所 = "";
    String 国名 = "";
    String 住所 = "";
    String 郵便番号 = "";

    List<String> nameList = new ArrayList<String>();
    List<String> LatLngList = new ArrayList<String>();
    List<String> jushoList = new ArrayList<String>();
    List<String> fukenList = new ArrayList<String>();	// 都道府県情報リスト

    // コンストラクタ
    public SearchThreadGetLatLng(MainActivity mainActivity, String 検索文字) {
        this.mainActivity = mainActivity;
        this.検索文字 = 検索文字;
    }

    /**
     * スレッド処理
     */
    @Override
    public void run() {
        nameList.clear();
        LatLngList.clear();
        jushoList.clear();
        fukenList.clear();
        位置情報取得成功 = 0;
        検索();
    }

    public void 検索() {
        try {
            // getFromLocationName returns at most five matches; an empty or null list leaves the
            // code at 0, which handler reports as no match.
            Geocoder geocoder = new Geocoder(mainActivity); // ジオコーダのインスタンス生成
            // 住所と緯度、経度を返す
            List<Address> addresses = geocoder.getFromLocationName(検索文字, 5);
            // マッチングできた場合
            if (addresses != null && addresses.size() > 0) {
                // 全ての結果をリストに追加
                for (Address address : addresses) {
                    String name = address.getFeatureName();
                    double Lat = address.getLatitude();
                    double Lng = address.getLongitude();
                    String ads = 住所文字列に変換(address);
                    nameList.add(name);
                    // Stored with one space between the values, the format onItemClick splits;
                    // 35.5 and 139.7 give "35.5 139.7".
                    LatLngList.add(Lat+" "+Lng);//							緯度経度情報リスト
                    jushoList.add(ads); //												住所情報リスト
                    fukenList.add(address.getAdminArea()); // 都道府県情報リスト
                    //複数の結果全件をログに出力しておく
                    Log.d("addresses","" + address.getAddressLine(0));
                }
                位置情報取得成功 = 1;
            }
        } catch (MalformedURLException e) {
            位置情報取得成功 = 0;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            位置情報取得成功 = 0;
            e.printStackTrace();
        } catch (IOException e) {
            位置情報取得成功 = 0;
            e.printStackTrace();
        }
        handler.sendEmptyMessage(位置情報取得成功);
    }

    // アドレスとして返ってきた情報を文字列に変換する
    private String 住所文字列に変換(Address address){
        // 前の結果の住所を持ち越さない
        住所 = "";
        郵便番号 = "";
        // Missing Address parts become "" so they can be concatenated without producing "null"
        // text.
        String postrCode = address.getPostalCode(); if(postrCode == null) postrCode = "";
        String countryName = address.getCountryName(); if(countryName == null) countryName = "";
        String countryAdminArea = address.getAdminArea(); if(countryAdminArea==null) countryAdminArea = "";
        String countryMunicipality = address.getSubAdminArea(); if (countryMunicipality==null) countryMunicipality = "";
        String countryArea = address.getLocality(); 		if(countryArea == null) countryArea = "";
        String countrySub = address.getSubLocality();
        String countryHomban = address.getThoroughfare();
        if(countryHomban != null) countryHomban.equals("Unnamed Road");
        String countryJuku = address.getSubThoroughfare();
        String countryGou = address.getPremises(); 		if(countryGou == null) countryGou = "";
        String countryPlace = address.getFeatureName(); 	if(countryPlace == null) countryPlace = "";
        if(countryPlace != null){
            // The feature name is dropped when it is "Unnamed Road" or repeats the postal code or
            // premises, so it is not doubled in the built address.
            if(countryPlace.equals("Unnamed Road") ||
                    countryPlace.equals(postrCode) ||
                    countryPlace.equals(countryGou)  )
                countryPlace = "";
        }
        String Tel = address.getPhone();
        String url = address.getUrl();
        元データ = address.getAddressLine(0);
        // A null first address line becomes "" so the splits below work; "".split returns one
        // empty element, so dataSX[0] exists.
        if(元データ == null) 元データ = "";
        String[] dataS = 元データ.split("、",-1);
        String[] dataSX = 元データ.split(" ",0);
        // Line containing 、: the part before the first 、 is the country, and the part after it
        // holds the postal code and address separated by spaces. For example, "X、P Y Z" gives 国名
        // "X、", 郵便番号 "P" and 住所 "YZ", and "X、P Y" gives 住所 "Y".
        if(dataS.length > 1){
            国名と郵便番号と住所 = 元データ;
            国名 = dataS[0] + "、";
            郵便番号と住所 = dataS[1];
            String[] dataS2 = 郵便番号と住所.split(" ",-1);
            if(dataS2.length > 2){
                郵便番号 = dataS2[0];
                for(int i = 1;i < dataS2.length;i++){
                    住所 = 住所 + dataS2[i];
                }
            }
            else if(dataS2.length > 1){
                郵便番号 = dataS2[0];
                住所 = dataS2[1];
            }
            else{
                住所 = countryAdminArea + countryMunicipality + countryArea + countryPlace;
            }
        }
        // 先頭が "Unnamed" つまり住所データが逆転している場合
        else if(dataSX[0].equals("Unnamed")){

            // "Unnamed Road,"という文字列を削除
            String 元データ2 = 元データ.replace("Unnamed Road,", "");
            // Line starting with "Unnamed": "Unnamed Road," is removed and the space-separated
            // pieces are reversed. For example, "Unnamed Road, B C 123-4567 N" splits to "", B, C,
            // 123-4567, N and reverses to N, 123-4567, C, B, "", giving 国名 "N" and 住所 "CB".
            String[] dataS2 = 元データ2.split(" ",-1);
            String[] dataS3 = new String[dataS2.length];
            for(int i = dataS2.length - 1,j = 0; i >= 0;i--,j++){
                dataS3[j] = dataS2[i];
            }
            if(dataS3.length > 2){	// データがある場合
                国名 = dataS3[0];
                // The second reversed piece counts as a postal code only when Kansu.isNumber
                // accepts it with hyphens removed; otherwise it is kept as address text and 郵便番号
                // becomes "〒なし".
                if(Kansu.isNumber(dataS3[1].replace("-", ""))==true){
                    郵便番号 = "〒" + dataS3[1];
                }
                else{
                    郵便番号 = "〒なし";
                    住所 = 住所 + dataS3[1];
                }
                for(int i = 2;i < dataS3.length;i++){
                    住所 = 住所 + dataS3[i];
                }
            }
            else{
                if(dataS3.length > 1){
                    国名 = dataS3[0] + "、";
                    郵便番号 = "〒" + dataS3[1];
                }
                else if(dataS3.length > 0){
                    国名 = dataS3[0];
                }
            }
            郵便番号と住所 = 郵便番号 + " " + 住所;
            国名と郵便番号と住所 = 国名 + 郵便番号と住所;
        }
        else {
            // Any other line is ignored, and every part comes from the Address fields: country
            // name, then 〒 and the postal code, then admin area, sub admin area, locality and
            // feature name.
            国名 = countryName + "、";
            郵便番号と住所 = "〒" + postrCode + " " + countryAdminArea + countryMunicipality + countryArea + countryPlace ;
            国名と郵便番号と住所 = 国名 + 郵便番号と住所;
            住所 = countryAdminArea + countryMunicipality + countryArea + countryPlace;
        }
        return 住所;
    }

    // ハンドラ
    private Handler handler = new Handler() {
        // Created by the no-argument constructor while the thread object is built, so it handles
        // messages on that thread's Looper, which is the UI thread when the search starts from
        // SearchDialog.onClick.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){ // 位置情報取得失敗
                // Both outcomes are ignored when there is no dialog or Hensu.flag_検索ダイアログを表示 has
                // been cleared by Close.
                if(mainActivity.searchDialog != null && Hensu.flag_検索ダイアログを表示 == true){
                    DialogMessage dialogMessage =
                            new DialogMessage(mainActivity,"検索","該当なし！");
                    dialogMessage.show();
                }
            }
            else if(msg.what == 1){ // 位置情報取得成功
                if(mainActivity.searchDialog != null && Hensu.flag_検索ダイアログを表示 == true){
                    // 検索結果
                    for (int i=0; i < nameList.size(); i++) {
                        // The four lists were filled at the same index, so row i pairs the name as
                        // "main" with its address as "sub" and keeps the coordinates, address and
                        // 都道府県 for onItemClick.
                        Map<String,String> item = new HashMap<String,String>();
                        item.put("main", nameList.get(i));	//名称
                        item.put("sub", jushoList.get(i));	//住所名称
                        item.put("緯度経度", LatLngList.get(i)); //緯度経度情報リスト
                        item.put("住所", jushoList.get(i));	//住所名称
                        item.put("都道府県", fukenList.get(i));	//都道府県
                        mainActivity.searchDialog.List_検索結果.add(item);
                    }
                    mainActivity.searchDialog.ListView_検索結果.setAdapter(mainActivity.searchDialog.adapter);
                }
            }

        }
    };
}////////////////////////////////////////// 以上、クラス "SearchThreadGetLatLng"
