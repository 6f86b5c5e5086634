/*
 * Shows confirmation dialogs that switch the map storage folder between the external and internal
 * storage roots held in Hensu, plus a dialog reporting free space on each root. Each OK handler
 * creates the target folder if it is absent, updates the shared fields Hensu.地図の保存先 and
 * Hensu.地図の保存先_外部or内部, then saves both under the SharedPreferences file "地図検索". The free-space
 * dialog runs StatFs only on roots whose path string is non-empty. Every dialog uses mainActivity
 * as its Context.
 */
package jp.welrelin.map.コモン;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.Html;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class SDCard {

	/**
	 * Set only by the constructor; used as the Context for every dialog and for
	 * getSharedPreferences.
	 */
	MainActivity mainActivity = null;

	public SDCard(MainActivity activity) {
		mainActivity = activity;
	}

	public void 外部SDカードへ変更(){


		Log.d("SDテスト","SDテスト　" +Hensu.外部ストレージのディレクトリ);

		// The root is joined with a fixed app-data subpath, and the OK listener captures this same
		// string, so the path shown and the path saved always match.
		String 外部SDのフォルダ = Hensu.外部ストレージのディレクトリ +"/Android/data/jp.welrelin.map/files/maps";

		String 表示 ="地図の保存先をＳＤカードに変更します。新しい保存先のディレクトリは　<font color=red>" + 外部SDのフォルダ + "</font>　です。";
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		alertDialogBuilder.setTitle("確認");
		// Html.fromHtml turns the font tag into styled text, so the folder path appears in red.
		alertDialogBuilder.setMessage(Html.fromHtml(表示));
		alertDialogBuilder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File cardDir = new File(外部SDのフォルダ);

				try {
					// mkdirs also creates any missing parent folders.
					if (!cardDir.exists()) {
						cardDir.mkdirs();
					}
					// The in-memory fields are set first so the running app uses the new folder at
					// once; the lines below persist them for later launches.
					Hensu.地図の保存先 = 外部SDのフォルダ;
					Hensu.地図の保存先_外部or内部 = "外部";
					SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);//地図検索
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("地図の保存先", Hensu.地図の保存先);
					editor.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
					// commit writes synchronously, so the values are on disk before the click
					// handler returns.
					editor.commit();

				} catch (Exception e) {
					// Any exception is shown to the user through mainActivity.alert; fields
					// already assigned before the throw keep their new values.
					mainActivity.alert(e.toString());
					e.printStackTrace();
				}
			}
		});
		// The Cancel button only closes the dialog, so the storage settings are left unchanged.
		alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialogBuilder.setCancelable(false);//画面以外をタッチしてもアラートがキャンセルしない
		alertDialogBuilder.show();
	}


	public void 内部ストレージへ変更(){
		String 内部フォルダ = Hensu.内部ストレージのディレクトリ +"/Android/data/jp.welrelin.map/files/maps";

		String 表示 ="地図の保存先を内部ストレージに変更します。新しい保存先のディレクトリは　<font color=red>" + 内部フォルダ + "</font>　です。";
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		alertDialogBuilder.setTitle("確認");
		alertDialogBuilder.setMessage(Html.fromHtml(表示));
		alertDialogBuilder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File dir = new File(内部フォルダ);
				if(!dir.exists()) dir.mkdirs();
				// This branch saves the File's absolute path, while the external branch saves the
				// built string as is; there is no try/catch here.
				Hensu.地図の保存先 = dir.getAbsolutePath();
				Hensu.地図の保存先_外部or内部 = "内部";
				SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);//地図検索
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("地図の保存先", Hensu.地図の保存先);
				editor.putString("地図の保存先_外部or内部", Hensu.地図の保存先_外部or内部);
				editor.commit();
			}
		});
		// A null listener just dismisses the dialog.
		alertDialogBuilder.setNegativeButton("キャンセル", null);
		alertDialogBuilder.setCancelable(false);//画面以外をタッチしてもアラートがキャンセルしない
		alertDialogBuilder.show();

	}


	public void 空き容量のみ表示(){
		// Keeps at most three decimal places and appends the unit text, e.g. 12.3456 becomes
		// "12.346ギガ" and 10.0 becomes "10ギガ".
		DecimalFormat df = new DecimalFormat("#.###ギガ");

		String 内部ストレージのディレクトリ = Hensu.内部ストレージのディレクトリ;
		String 内部空き容量 = "";
		// An empty root string is treated as no such storage: StatFs is skipped and the text stays
		// "".
		if(!内部ストレージのディレクトリ.equals("")) {
			StatFs 内部statFs = new StatFs(内部ストレージのディレクトリ);
			// Free bytes are block size times available blocks, multiplied as doubles, e.g. 4096 ×
			// 2,621,440 = 10,737,418,240 bytes, which divided by 1024³ gives 10.
			double 内部使用可能_byte = (double) 内部statFs.getBlockSize() * (double) 内部statFs.getAvailableBlocks();
			内部空き容量 = df.format(内部使用可能_byte / 1024 / 1024 / 1024);
		}

		String 外部ストレージのディレクトリ = Hensu.外部ストレージのディレクトリ;
		String 外部空き容量 = "";
		if(!外部ストレージのディレクトリ.equals("")) {
			StatFs 外部statFs = new StatFs(外部ストレージのディレクトリ);
			double 外部使用可能_byte = (double) 外部statFs.getBlockSize() * (double) 外部statFs.getAvailableBlocks();
			外部空き容量 = df.format(外部使用可能_byte / 1024 / 1024 / 1024);
		}

		String 表示 = "";
		// The message lists whichever roots are present; if both strings are empty, the dialog
		// shows an empty message.
		if(!内部ストレージのディレクトリ.equals("") && !外部ストレージのディレクトリ.equals("")) {
			表示 = "内部ストレージの空き容量<br>" + 内部空き容量 + "<br><br>" + "外部ストレージの空き容量　" + 外部空き容量;

		}else if(!内部ストレージのディレクトリ.equals("")) {
			表示 = "内部ストレージの空き容量<br>" + 内部空き容量;
		}else if(!外部ストレージのディレクトリ.equals("")) {
			表示 = "外部ストレージの空き容量<br>" + 外部空き容量;
		}

		AlertDialog.Builder 空き容量 = new AlertDialog.Builder(mainActivity);
		空き容量.setTitle("空き容量");
		空き容量.setMessage(Html.fromHtml(表示));
		空き容量.setPositiveButton("OK", null);
		空き容量.show();
	}

}
