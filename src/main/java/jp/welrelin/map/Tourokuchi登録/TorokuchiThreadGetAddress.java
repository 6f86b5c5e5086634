/*
 * Looks up a postal address for one latitude and longitude on a background thread and splits it
 * into country, postal code and address strings. run() resets the success flag and calls 位置情報の取得,
 * which asks the platform Geocoder for at most one result and passes the first Address to 住所データ変換.
 * That method parses the first address line in one of three ways, depending on whether it contains
 * "、" or begins with "Unnamed". It then copies the prefecture and address into the shared
 * Hensu.現在地. The outcome, 1 for success and 0 for failure, is posted as the what value of an empty
 * message to a Handler.
 */
package jp.welrelin.map.Tourokuchi登録;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import jp.welrelin.map.Coco.CocoData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class TorokuchiThreadGetAddress extends Thread {
	MainActivity mainActivity = null;

	double 緯度 = Double.NaN;
	double 経度 = Double.NaN;
	/**
	 * 1 only after a non-empty geocoder result has been parsed; every failure path leaves it at 0.
	 */
	int 位置情報取得成功 = 0;
	String 元データ = "";
	String 国名と郵便番号と住所 = "";
	String 郵便番号と住所 = "";
	String 国名 = "";
	String 都道府県 = "";
	String 住所 = "";
	String 郵便番号 = "";

	String 暫定タイトル = "";

	public TorokuchiThreadGetAddress(MainActivity activity, double 緯度, double 経度, List<CocoData> cocoDataList){
		mainActivity = activity;
		this.緯度 = 緯度;
		this.経度 = 経度;
	}
	public void run() {
		位置情報取得成功 = 0;
		位置情報の取得();
	}
	public void 位置情報の取得(){
		Geocoder geocoder = new Geocoder(mainActivity);
		try {
			// getFromLocation blocks on the network, which is why it runs inside this thread
			// rather than on the UI thread.
			List<Address> addressList = geocoder.getFromLocation(緯度, 経度, 1);
			if(addressList != null){
				if ((addressList != null) && (addressList.size() > 0)){
					//先頭を採用
					住所データ変換(addressList.get(0));
					暫定タイトル = 住所;
					if(郵便番号と住所.length() < 1){
						郵便番号と住所 = "取得失敗";
					}
					位置情報取得成功 = 1;
				}else {
					位置情報取得成功 = 0;
				}
			}else{
				位置情報取得成功 = 0;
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
		// The no-argument Handler is bound to the Looper of the thread that built this object, so
		// the result reaches that thread and not this worker.
		this.handler.sendEmptyMessage(位置情報取得成功);
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message message) {
			if(message.what ==  0){

			}
			else{
			}
		};
	};

	private void 住所データ変換(Address address){
		//郵便番号の取得
		String str郵便番号 = address.getPostalCode();
		if(str郵便番号 == null){
			str郵便番号 = "";
		}
		//国
		String str国名 = address.getCountryName();
		if(str国名 == null){
			str国名 = "";
		}
		//都道府県
		String str都道府県 = address.getAdminArea();
		if(str都道府県 == null){
			str都道府県 = "";
		}else {
			this.都道府県 = str都道府県;
		}
		//市区町村
		String str市区町村 = address.getSubAdminArea();
		if(str市区町村 == null){
			str市区町村 = "";
		}
		//地区
		String str地区 = address.getLocality();
		if(str地区 == null){
			str地区 = "";
		}
		//番地以下
		String str番地Sub = address.getSubLocality();

		//Unnamed Road
		String str番地 = address.getThoroughfare();
		// A null thoroughfare is kept as null; only the literal "Unnamed Road" is blanked.
		if(str番地 == null){
		}else if(str番地.equals("Unnamed Road")){
			str番地 = "";
		}
		String 取得地 = address.getSubThoroughfare();
		//名称
		String str名称 = address.getPremises();
		if(str名称 == null){
			str名称 = "";
		}
		//地物名
		String Feature = address.getFeatureName();
		// Feature is dropped when it only repeats the postal code or premises name, so those are
		// not appended twice to the fallback address.
		if(Feature == null){
			Feature = "";
		}else if(Feature.equals("Unnamed Road")){
			Feature = "";
		}else if(Feature.equals(str郵便番号)){
			Feature = "";
		}else if(Feature.equals(str名称)){
			Feature = "";
		}
		//電話番号
		String 電話番号 = address.getPhone();
		//URL
		String URL = address.getUrl();

		元データ = address.getAddressLine(0);
		if(元データ == null){ 元データ = ""; }

		// With limit -1 trailing empty pieces are kept. For "日本、〒100-0001 東京都千代田区", this gives two
		// parts: 国名 becomes "日本、" and the rest is split on spaces below.
		String[] 都道府県区切り = 元データ.split("、",-1);
		// Even when 元データ is empty, split returns one empty element, so Master区切り[0] below is
		// always valid.
		String[] Master区切り = 元データ.split(" ",0);

		if(都道府県区切り.length > 1){
			国名と郵便番号と住所 = 元データ;

			国名 = 都道府県区切り[0] + "、";
			郵便番号と住所 = 都道府県区切り[1];

			String[] 郵便番号住所区切り = 郵便番号と住所.split(" ",-1);

			if(郵便番号住所区切り.length > 2){
				//郵便番号

				郵便番号 = 郵便番号住所区切り[0];
				// Pieces after the first are joined with no spaces, so "〒100 A B" gives 郵便番号
				// "〒100" and 住所 "AB".
				for(int i = 1;i< 郵便番号住所区切り.length;i++){
					住所 = 住所 + 郵便番号住所区切り[i];
				}
			}else if(郵便番号住所区切り.length > 1){
				//郵便番号

				郵便番号 = 郵便番号住所区切り[0];
				住所 = 郵便番号住所区切り[1];
			}else{
				住所 = str都道府県 + str市区町村 + str地区 + Feature;
			}
		}else{
			if(Master区切り[0].equals("Unnamed")){
				// Example: "Unnamed Road, Town 12345 Country" becomes " Town 12345 Country".
				// Splitting on spaces gives ["", "Town", "12345", "Country"], which reversed is
				// ["Country", "12345", "Town", ""].
				String[] 分割配列 = 元データ.replace("Unnamed Road,", "").split(" ", -1);
				String[] 逆転配列 = new String[分割配列.length];
				int m = 0;
				for(int i = 分割配列.length -1 ;i >= 0; i--){
					逆転配列[m] = 分割配列[i];
					m++;
				}

				if(逆転配列.length > 2){
					国名 = 逆転配列[0];

					// For the example above, if Kansu.isNumber accepts "12345", 郵便番号 becomes
					// "〒12345" and 住所 "Town". Otherwise the second piece is treated as part of the
					// address.
					if(Kansu.isNumber(逆転配列[1].replace("-",""))){
						//数字
						郵便番号 = "〒" + 逆転配列[1];
					}else{
						//文字
						郵便番号 = "〒なし";
						住所 = 住所 + 逆転配列[1];
					}
					for(int i = 2;i< 逆転配列.length;i++){
						住所 = 住所 + 逆転配列[i];
					}
				}else if(逆転配列.length > 1){
					国名 = 逆転配列[0] + "、";
					郵便番号 = "〒" + 逆転配列[1];
				}else if(逆転配列.length > 0){
					国名 = 逆転配列[0];
				}

				郵便番号と住所 = 郵便番号 + " " + 住所 ;
				国名と郵便番号と住所 = 国名 + 郵便番号と住所;
			}else{
				// This fallback builds the strings from the structured Address fields and ignores
				// the address line.
				国名 = str国名 + "、";
				郵便番号と住所 = "〒" + str郵便番号 + " " + str都道府県 + str市区町村 + str地区 + Feature;
				国名と郵便番号と住所 = 国名 + 郵便番号と住所;
				住所 = str都道府県 + str市区町村 + str地区 + Feature;
			}
		}

		// These fields are written from this worker thread into static state that other code
		// reads.
		Hensu.現在地.都道府県 = 都道府県;
		Hensu.現在地.住所 = 住所;
	}
}
