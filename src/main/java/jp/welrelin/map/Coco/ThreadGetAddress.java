/*
 * Looks up the postal address for one latitude/longitude pair on a worker thread and then shows it
 * in a dialog. run resets the success code and calls 位置情報の取得, which asks Geocoder for one Address
 * and converts it with 住所データ変換_新. The conversion appends label/value CocoData rows to the caller's
 * list, builds the composed country, postal-code and address strings, and copies prefecture,
 * postal code and address into Hensu.ここの位置. The success code is then posted to the handler, which
 * shows the offline dialog for 0 or CocoDialog for 1.
 */
package jp.welrelin.map.Coco;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class ThreadGetAddress extends Thread {

	MainActivity mainActivity = null;
	double 緯度 = Double.NaN;				//　小数点
	double 経度 = Double.NaN;				//　小数点

    public List<CocoData> cocoDataList = new ArrayList<CocoData>();

	/**
	 * Doubles as the message code sent to the handler, so it must stay 0 or 1: handleMessage
	 * reacts only to those two values and shows nothing for any other.
	 */
	int 位置情報取得成功 = 0;				// 0:読み込みエラー、　１：成功
	String 元データ = "";					//　元データ
	String 国名と郵便番号と住所 = "";
	String 郵便番号と住所 = "";
	String 国名 = "";
	String 都道府県 = "";
	String 住所 = "";
	String 郵便番号 = "";
	/**
	 * Filled from 住所 after a successful conversion.
	 */
	String 暫定タイトル = "";

	// コンストラクタ
	public ThreadGetAddress(MainActivity ma, double a, double b, List<CocoData> cdl){
		mainActivity = ma;
		緯度 = a;
		経度 = b;
        // The caller's list object is kept, not a copy, so rows appended here are seen by the
        // caller and by CocoDialog. This class never clears it, so passing the same list twice
        // accumulates rows.
        cocoDataList = cdl;
	}
	// ハンドラ
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		// The handler is created during construction with the no-argument Handler constructor, so
		// it is bound to the Looper of the constructing thread. The dialogs are therefore built on
		// that thread, not on the worker thread that runs the lookup.
		@Override
		public void handleMessage(Message msg) {					// 0:読み込みエラー、　１：成功

			if (msg.what == 0) {
				CocoDialog_OffLine cocoOff = new CocoDialog_OffLine(mainActivity, 緯度, 経度);
				cocoOff.setTitle("位置情報");
				cocoOff.setCancelable(false);
				// CocoDialog表示
				cocoOff.show();
			}
			else if (msg.what == 1) {
				// Gets the list the conversion filled and 郵便番号と住所, which is 取得失敗 when the
				// conversion left it empty.
				CocoDialog cd = new CocoDialog(mainActivity, cocoDataList, 郵便番号と住所, 緯度, 経度 );
				cd.setTitle("位置情報");
				cd.setCancelable(false);
				// CocoDialog表示
				cd.show();
			}
		}
	};
	@Override
	public void run() {
		// Reset so that any path that does not reach success reports 0.
		位置情報取得成功 = 0;
		// 住所の取得
		位置情報の取得();
	}

	public void 位置情報の取得() {
		Geocoder coder = new Geocoder(mainActivity);
		//位置情報をリストに読み込み
        List<Address> list;
        try {
            list = coder.getFromLocation(
                    緯度,
                    経度,
                    1);
            // A null or empty result is handled like a lookup error and leads to the offline
            // dialog.
            if (!(list == null || list.size() == 0)) {
                住所データ変換_新(list.get(0));
                暫定タイトル = 住所;

                // Makes sure the dialog never receives an empty address line.
                if(郵便番号と住所.length()<1) {
					郵便番号と住所 = "取得失敗";
				}
                位置情報取得成功 =1;
            }
            else {
                位置情報取得成功 =0;
            }
        } catch (MalformedURLException e) {
			位置情報取得成功 =0;
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
			位置情報取得成功 =0;
            e.printStackTrace();
        } catch (IOException e) {
			位置情報取得成功 =0;
            e.printStackTrace();
        }
		// Reached after success, an empty result or any caught IOException, so each of those
		// outcomes shows exactly one dialog.
		handler.sendEmptyMessage(位置情報取得成功);
	}

	/**
	 * Older conversion. It builds the same composed strings, but it also adds rows for country,
	 * county, locality, ward, street, block and premises, and it leaves Hensu.ここの位置 untouched.
	 */
	private void 住所データ変換_旧(Address address) {
		String postalCode = address.getPostalCode();
		if(postalCode !=null){cocoDataList.add(new CocoData("郵便番号", postalCode));}else{postalCode ="";}

		String countryName = address.getCountryName();
		if(countryName !=null){cocoDataList.add(new CocoData("国名", countryName));}else{countryName ="";}

		// adminArea = 都道府県
		String adminArea = address.getAdminArea();
		if(adminArea !=null){cocoDataList.add(new CocoData("都道府県", adminArea));都道府県 = adminArea;}else{adminArea ="";}

		String subAdminArea = address.getSubAdminArea();
		if(subAdminArea !=null){cocoDataList.add(new CocoData("郡", subAdminArea));}else{subAdminArea ="";}

		// locality = 市町村
		String locality = address.getLocality();
		if(locality !=null){cocoDataList.add(new CocoData("市町村", locality));}else{locality ="";}

		String subLocality = address.getSubLocality();
		if(subLocality !=null){cocoDataList.add(new CocoData("区", subLocality));}

		String thoroughfare = address.getThoroughfare();
		// The placeholder street name Unnamed Road is not shown as a row.
		if(thoroughfare !=null && !thoroughfare.equals("Unnamed Road")){
			cocoDataList.add(new CocoData("町名", thoroughfare));
		}

		String subThoroughfare = address.getSubThoroughfare();
		if(subThoroughfare !=null){cocoDataList.add(new CocoData("街区符号", subThoroughfare));}

		// premise=番地
		String premises = address.getPremises();
		if(premises !=null){cocoDataList.add(new CocoData("番地", premises));}else{premises ="";}

		// feature=建物名
		String featureName = address.getFeatureName();
		if (featureName != null) {
			// A feature name equal to the postal code or premises would repeat an existing row, so
			// it is blanked instead.
			if (featureName.equals("Unnamed Road") || featureName.equals(postalCode) || featureName.equals(premises)) {
				featureName = "";
			} else {
				cocoDataList.add(new CocoData("組織名又は番地", featureName));
			}
		}else{featureName ="";}

		String 電話 = address.getPhone();
		if (電話 != null) {
			cocoDataList.add(new CocoData("電話番号", 電話));
		}

		String URL = address.getUrl();
		if (URL != null) {
			cocoDataList.add(new CocoData("URL", URL));
		}

		元データ = address.getAddressLine(0);
		// The limit -1 keeps trailing empty tokens. The limit 0 drops them.
		String[] Line0S = 元データ.split("、",-1);
		String[] Line0 = 元データ.split(" ",0);
		if(Line0S.length>1){
			// 行の途中に"、"がある時（国名と住所）
			国名と郵便番号と住所 = 元データ;
			国名 = Line0S[0]+"、";
			郵便番号と住所 =  Line0S[1];
			String [] 郵便cocoDataList = Line0S[1].split(" ",-1);

			if (郵便cocoDataList.length>2){
				郵便番号 = 郵便cocoDataList[0];
				for(int i=1;i<郵便cocoDataList.length;i++){
					住所 = 住所+郵便cocoDataList[i];
				}
			}else if (郵便cocoDataList.length>1){
				郵便番号 = 郵便cocoDataList[0];
				住所 = 郵便cocoDataList[1];
			}else{
				住所 = adminArea + subAdminArea + locality + featureName;
			}
		}else{
			// 第1引数が"Unnamed"の時
			if (Line0[0].equals("Unnamed")){
				String [] address_line = 元データ.replace("Unnamed Road,", "").split(" ",-1);
				int j=0;
				String[] 反対Line = new String[address_line.length];
				for(int i=address_line.length-1;i>=0;i--) {
					反対Line[j]=address_line[i];
					j++;
				}
				if (反対Line.length>2){
					// 逆順にしたので国名が最初、郵便番号が２番目、残りが住所
					国名= 反対Line[0];
					String s = 反対Line[1].replace("-", "");
					if (Kansu.isNumber(s)){
						郵便番号="〒"+反対Line[1] ;
					}else{
						郵便番号="〒なし" ;
						住所= 住所+ 反対Line[1];
					}
					for(int k=2;k< 反対Line.length;k++){
						住所 = 住所+ 反対Line[k];
					}
				}else if(反対Line.length>1){
					国名= 反対Line[0]+"、";
					郵便番号="〒" +反対Line[1];
				}else if(反対Line.length>0){
					国名= 反対Line[0];
				}
				郵便番号と住所 = 郵便番号 + " " + 住所;
				国名と郵便番号と住所 = 国名 + 郵便番号と住所;
			}else{
				// 第１引数が"Unnamed"ではない時　国名+"、"+ 〒+住所
				国名 = countryName	+ "、";
				郵便番号と住所 =  "〒" + postalCode + " " + adminArea + subAdminArea + locality + featureName;
				国名と郵便番号と住所 = 国名 + 郵便番号と住所;
				住所 = adminArea + subAdminArea + locality + featureName;
			}
		}
		cocoDataList.add(new CocoData("住所", 住所));
	}

/**
 * Adds postal-code, prefecture, phone and URL rows only. Every other field is read only to compose
 * the strings. Null fields are replaced by empty strings so the concatenations below never contain
 * the text null.
 */
private void 住所データ変換_新(Address address) {

	// postalCode
	String postalCode = address.getPostalCode();

	if(postalCode !=null){cocoDataList.add(new CocoData("郵便番号", postalCode));}else{postalCode ="";}

	// countryName
	String countryName = address.getCountryName();
	if(countryName ==null){countryName ="";}

	// adminArea = 都道府県
	String adminArea = address.getAdminArea();

	if(adminArea !=null){都道府県 = adminArea; cocoDataList.add(new CocoData("都道府県", adminArea));}else{adminArea ="";}

	// getSubAdminArea  郡
	String subAdminArea = address.getSubAdminArea();
	if(subAdminArea !=null){}else{subAdminArea ="";}

	// getLocality  市町村
	String locality = address.getLocality();
	if(locality !=null){}else{locality ="";}

	// getSubLocality
	address.getSubLocality();

	//getThoroughfare
	String thoroughfare = address.getThoroughfare();
	if(thoroughfare !=null){
		thoroughfare.equals("Unnamed Road");
	}

	// getSubThoroughfare
	address.getSubThoroughfare();

	// premise=番地
	String premises = address.getPremises();
	if(premises !=null){}else{premises ="";}

		// feature=建物名
		String featureName = address.getFeatureName();
		if (featureName != null) {
			if (featureName.equals("Unnamed Road") || featureName.equals(postalCode) || featureName.equals(premises)) {
				featureName ="";
			}
		}else{featureName ="";}


		String 電話 = address.getPhone();
		if (電話 != null) {
			cocoDataList.add(new CocoData("電話番号", 電話));
		}

		String URL = address.getUrl();

		if (URL != null) {
			cocoDataList.add(new CocoData("URL", URL));
		}

		元データ = address.getAddressLine(0);
		// An empty line splits into the one-element array [""]. It therefore skips the comma
		// branch and the Unnamed branch, and the address is composed from the separate fields.
		if (元データ == null) { 元データ = ""; }
		String[] Line0S = 元データ.split("、", -1);
		String[] Line0 = 元データ.split(" ", 0);
		// Example: X、〒123-4567 A B gives 国名 X、. The second part splits into three tokens, so 郵便番号
		// is 〒123-4567 and 住所 is AB.
		if(Line0S.length>1){
			///
			// 行の途中に"、"がある時
			///
			国名と郵便番号と住所 = 元データ;
			国名 = Line0S[0]+"、";

			郵便番号と住所 =  Line0S[1];
			String [] 郵便cocoDataList = Line0S[1].split(" ",-1);

			if (郵便cocoDataList.length>2){
				郵便番号 = 郵便cocoDataList[0];
				for(int i=1;i<郵便cocoDataList.length;i++){
					// The remaining tokens are joined with no spaces between them.
					住所 = 住所+郵便cocoDataList[i];
				}
			}else if (郵便cocoDataList.length>1){
				郵便番号 = 郵便cocoDataList[0];
				住所 = 郵便cocoDataList[1];
			}else{
				住所 = adminArea + subAdminArea + locality + featureName;
			}
		}else {
			///
			// 第1引数が"Unnamed"の時
			///
			if (Line0[0].equals("Unnamed")) {
				// Example: Unnamed Road, Town 123-4567 Country becomes ["", Town, 123-4567,
				// Country]. Reversed, this puts the country first, then 123-4567 (checked by
				// Kansu.isNumber as 1234567), then Town and the empty token, so 住所 is Town.
				String[] address_line = 元データ.replace("Unnamed Road,", "").split(" ", -1);
				int j = 0;
				String[] 反対Line = new String[address_line.length];
				for (int i = address_line.length - 1; i >= 0; i--) {
					反対Line[j] = address_line[i];
					j++;
				}
				if (反対Line.length > 2) {
					国名 = 反対Line[0];
					String s = 反対Line[1].replace("-", "");
					if (Kansu.isNumber(s)) {
						郵便番号 = "〒" + 反対Line[1];
					} else {
						郵便番号 = "〒なし";
						住所 = 住所 + 反対Line[1];
					}
					for (int k = 2; k < 反対Line.length; k++) {
						住所 = 住所+反対Line[k];
					}

				} else if (反対Line.length > 1) {

					// With only two tokens the country keeps a trailing 、 and the second token is
					// taken as the postal code without any check.
					国名 = 反対Line[0] + "、";
					郵便番号 = "〒" + 反対Line[1];

				} else if (反対Line.length > 0) {
					国名 = 反対Line[0];
				}
				// With a single token, 郵便番号 and 住所 stay as they were, so the line is usually just
				// a space.
				郵便番号と住所 = 郵便番号 + " " + 住所;
				国名と郵便番号と住所 = 国名 + 郵便番号と住所;

			}else {
				///
				// 第１引数が"Unnamed"ではない時
				//		国名+"、"+ 〒+住所
				///
				国名 = countryName+"、";

				// Example: postal code 123-4567, prefecture A and locality C, with other fields
				// empty, give 〒123-4567 AC. 住所 gets the same text without the postal code.
				郵便番号と住所 = "〒" + postalCode + " " + adminArea + subAdminArea + locality + featureName ;

				国名と郵便番号と住所 = 国名 + 郵便番号と住所;
				住所 = adminArea + subAdminArea + locality + featureName;
			}
		}
	// Written from the worker thread into the shared Hensu.ここの位置 object after whichever branch
	// ran.
	Hensu.ここの位置.都道府県=都道府県;
	Hensu.ここの位置.郵便番号=郵便番号;
	Hensu.ここの位置.住所=住所;
		cocoDataList.add(new CocoData("住所", 住所));
	}

}
