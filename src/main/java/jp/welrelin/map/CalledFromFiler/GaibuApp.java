/*
 * Handles a MainActivity that another app started with a data URI: the data is copied to a
 * temporary GPX file, the user is asked to confirm, and then a loader is chosen by URI scheme.
 * 他のアプリから起動 is the entry point. Its OK handler restores the main screen buttons and calls
 * 他のアプリから起動の分岐. That method sends file: URIs and most content: URIs to
 * GpxFileToMemoryActivity_Uri, and http: and https: URLs to the CalledFromHttp dialog. Content:
 * URIs that contain a fixed marker go to the CalledFromContent dialog. Every method reads the URI
 * from mainActivity.getIntent() when it runs, and the OK handler changes shared state in Hensu and
 * on mainActivity's buttons.
 */
package jp.welrelin.map.CalledFromFiler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.welrelin.map.log.GpxFileToMemoryActivity_Uri;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.IOUtils;

public class GaibuApp {

	MainActivity mainActivity = null ;

	public GaibuApp(MainActivity mainActivity) {
		this.mainActivity = mainActivity ;
	}

	/**
	 * The temporary copy and the Hensu path are set before the dialog appears, so they remain in
	 * place even if the user cancels or the copy failed.
	 */
	public void 他のアプリから起動(){
		// 他のアプリから起動された場合の処理

        // 受け取ったデータをテンポラリーファイルに保存する
        テンポラリーファイルの保存();

        // テンポラリーファイルのパスを、過去の歩行記録ファイルとする
        Hensu.過去の歩行記録のファイル = Hensu.アプリケーションフォルダ+"/テンポラリー.gpx" ;		    
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        alertDialogBuilder.setTitle("登山地図");

        final String fileFullName = String.valueOf(mainActivity.getIntent().getData());

        final String[] str = fileFullName.split("//");

        String decodedString = null ;

        try {
            decodedString = URLDecoder.decode(str[1], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedString = "";
        }

        alertDialogBuilder.setMessage(decodedString + " を読込みます。");

      	// ＯＫボタン
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

		        // Follow mode is turned off and its end button hidden before the regular buttons
		        // are shown again.
		        if(Hensu.flag_追従==true) {
		        	Hensu.flag_追従=false;
					mainActivity.Button追従終了.setVisibility(View.GONE);
		        }	

        		mainActivity.ButtonMENU.setVisibility(View.VISIBLE);
	        	mainActivity.Button現在地.setVisibility(View.VISIBLE);
	        	mainActivity.Button登録地一覧.setVisibility(View.VISIBLE);
	    		mainActivity.Buttonログ.setVisibility(View.VISIBLE);
	    		mainActivity.Button追従.setVisibility(View.VISIBLE);
	    		mainActivity.Buttonカメラ登録地.setVisibility(View.VISIBLE);  

	    	    // The log-stop and camera-log buttons return only while a walking record is
	    	    // running, and the display-end button only while a past record is shown.
	    	    if(Hensu.flag_現在の歩行記録の開始==true) {
	    	    	mainActivity.Buttonログ記録終了.setVisibility(View.VISIBLE);
	    	    	mainActivity.Buttonカメラログ.setVisibility(View.VISIBLE); 
	    	    	}

	    	   if(Hensu.flag_過去の歩行記録の表示==true) {
	    	    	mainActivity.Buttonログ表示終了.setVisibility(View.VISIBLE);
	    	    	}
				他のアプリから起動の分岐();
			}
		});

        // ＣＡＮＣＥＬボタン
        alertDialogBuilder.setNegativeButton("CANCEL", null);
        alertDialogBuilder.setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create(); 
        alertDialog.show();         
        
	}	
	
	public void 他のアプリから起動の分岐(){

        final String[] str = String.valueOf(mainActivity.getIntent().getData()).split("//", 2);

        Log.d("他のアプリから起動","種類 "+str[0]);
        Log.d("他のアプリから起動","フルファイル名 "+str[1]);

        	// スキームに応じて読込み方法を切り替える
        	if(str.length==2) {
                if(str[0].equals("file:")) {
            		他のアプリから起動_ファイルを保存しない();
                }else if(str[0].equals("http:")) {
            		他のアプリから起動_http_FileWriter();
                }else if(str[0].equals("https:")) {
                	他のアプリから起動_http_FileWriter();
                }else if(str[0].equals("content:")) {
            		// Content URIs that contain this marker are copied into the folder through the
            		// naming dialog; all other content URIs are read in place through the URI.
            		if(mainActivity.getIntent().getData().toString().contains("com.google.android.gm.sapi")) {
                		他のアプリから起動_ファイルを保存();
            		}else {
                		他のアプリから起動_ファイルを保存しない();
            		}	
                }

        	}

	}	

	public void 他のアプリから起動_http_FileWriter(){

		String url = String.valueOf(mainActivity.getIntent().getData()) ;

		final CalledFromHttp dlg = new CalledFromHttp(mainActivity, url);

		// ダイアログ表示時にキーボードを開く
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
			// The keyboard opens once the dialog is shown, with the name field as its target.
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    	inputMethodManager.showSoftInput(dlg.et名前,0);
			}
		});
		
		dlg.show();		

	}

	
	public void 他のアプリから起動_ファイルを保存(){
            Uri uri = mainActivity.getIntent().getData();
    		final CalledFromContent dlg = new  CalledFromContent(mainActivity,uri);

    		// ダイアログ表示時にキーボードを開く
    		dlg.setOnShowListener(new DialogInterface.OnShowListener() {
    			public void onShow(DialogInterface dialog) {
    				InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    				inputMethodManager.showSoftInput(dlg.et名前,0);
    			}
    		});
    		
    		dlg.show();
        
	}	

	
	public void 他のアプリから起動_ファイルを保存しない() {
		try {
			Intent intent = new Intent(mainActivity, GpxFileToMemoryActivity_Uri.class);
			Uri uri = mainActivity.getIntent().getData();
			// The extra holds a Uri rather than the String path the dialogs pass, so the receiving
			// activity must read it as a Parcelable.
			intent.putExtra("FullFileName", uri);    //フルパスのファイル名だけど、URIを渡す
			mainActivity.startActivityForResult(intent, MainActivity.GPX_FILE_TO_MEMORY_ACTIVITY);
		} catch (Exception e) {
			Log.d("GPXファイル名", e.toString());
		}
	}

	  /**
	   * Returns the MediaStore DATA column from the first row for the URI; if the cursor is null
	   * or empty, or the query throws, it returns an empty string.
	   */
	  public String getPathFromUri(Context context, Uri uri) {
	        String filePath = "";
	        Cursor cursor = null;
	        try {
	            cursor = mainActivity.getApplicationContext().getContentResolver().
	                     query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
	            if (cursor != null) {
	                cursor.moveToFirst();
	                filePath = cursor.getString(0);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        return filePath;
	    }

/**
 * Overwrites テンポラリー.gpx in Hensu.アプリケーションフォルダ on each call; any failure is logged and swallowed,
 * so the caller cannot tell whether the copy happened.
 */
public void テンポラリーファイルの保存(){

    Uri uri = mainActivity.getIntent().getData();
    InputStream inputStream = null;
    FileOutputStream outputStream = null;

    try {

    	inputStream = mainActivity.getContentResolver().openInputStream(uri);
    	outputStream = new FileOutputStream(Hensu.アプリケーションフォルダ+"/テンポラリー.gpx");
    	IOUtils.copy(inputStream, outputStream);
    	outputStream.close();
    	inputStream.close();

        Log.d("他のアプリから起動","テンポラリーファイルの保存() 成功");                
    }catch (Exception e) {
        e.printStackTrace();  
        Log.d("他のアプリから起動","テンポラリーファイルの保存() 失敗"+e.toString());        
    } finally {
        IOUtils.closeQuietly(outputStream);
        IOUtils.closeQuietly(inputStream);
    }


	
}	
}
