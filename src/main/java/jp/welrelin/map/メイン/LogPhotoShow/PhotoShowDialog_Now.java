/*
 * Shows the photos and videos of one current-log track point as a horizontal strip of thumbnails
 * in a square dialog. Tapping a thumbnail opens it full screen, and a long press deletes it after
 * confirmation. onCreate reads relative paths from tracklog_photo_now for tracklog_id and turns
 * them into absolute paths below API 30, or into DocumentFiles from API 30. It then builds the
 * strip from the matching list. Each thumbnail's index in that list is the position handed to the
 * viewer, and every deletion rebuilds the strip so the indexes stay in step. When the last item is
 * deleted, the tracklog row and its tracklog_no entry are removed and the dialog closes.
 */
package jp.welrelin.map.メイン.LogPhotoShow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Photo_Doc.PhotoActivity_Doc;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

//-----  現在ログ記録の写真の表示を画面よこに並んで表示する-------------------------------------------------
public class PhotoShowDialog_Now extends Dialog {

	MainActivity mainActivity = null;
	public HorizontalScrollView scrollView = null;
	public LinearLayout linearLayout横 = null;

	/**
	 * Below API 30 only ListPhotoPath is filled, with absolute paths; from API 30 only
	 * ListPhotoPath_Doc is filled. Either list keeps the query order, newest _id first.
	 */
	List<String> ListPhotoPath = new ArrayList<>();
	List<DocumentFile> ListPhotoPath_Doc = new ArrayList<>();


	/**
	 * tracklog_id selects the photo rows and is the tracklog row deleted when no photos remain;
	 * tracklog_no is what gets removed from Hensu.現在ログの位置 at that point.
	 */
	int tracklog_id = 0;
	int tracklog_no = 0;

	//------ コンストラクタ ----------------------------------------------------------------------------------------------
	public PhotoShowDialog_Now(Context context, int tracklog_id, int tracklog_no) {
		super(context, R.style.MyThemeDialogNoActionBar);
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity) context;
		this.tracklog_id = tracklog_id;
		this.tracklog_no = tracklog_no;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//-------- 画面の基本設定--------------------------------
		this.setContentView(R.layout.photo_show_dialog_now);
		scrollView = findViewById(R.id.photo_show_dialog_now_horizontal_scroll);
		linearLayout横 = findViewById(R.id.photo_show_dialog_now_linear_yoko);


		// ウインドウの機能のオプション情報フラグ
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// ウインドウのサイズ（px単位)
		DisplayMetrics metrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

		// Width and height are set to the same value, so the dialog is square. In landscape it
		// uses 55% of the height; in portrait it uses 55% of the width, e.g. 1080 px gives 594 x
		// 594.
		if (Hensu.flag_画面よこ) {
			params.width = (int) (metrics.heightPixels * 0.55f);
			params.height = (int) (metrics.heightPixels * 0.55f);
			getWindow().setAttributes(params);
		} else {
			params.width = (int) (metrics.widthPixels * 0.55f);
			params.height = (int) (metrics.widthPixels * 0.55f);
			getWindow().setAttributes(params);
		}
		getWindow().setAttributes(params);


		//-----  現在ログ記録の写真のパスを取得する。 ----------
		String sql = "select path from tracklog_photo_now where tracklog_id=" + tracklog_id + " order by _id desc";
		Cursor cursor = Hensu.DB.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			Log.d("現在ログの写真の保存先", path);

			if (Build.VERSION.SDK_INT >= 30) {
				// The stored path is "folder/name", e.g. "A/name.jpg", which becomes
				// "map/log/photo/A/name.jpg". Only the first two segments are used.
				String[] f_paths = path.split("/");
				DocumentFile df_get = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/log/photo/" + f_paths[0] + "/" + f_paths[1]);
				ListPhotoPath_Doc.add(df_get);

			} else {
				// Below API 30 the absolute path is rebuilt from the Welrelin folder and the
				// relative path.
				ListPhotoPath.add(Hensu.Gacoolフォルダ + "/map/log/photo/" + path);
			}
		}
		cursor.close();

		// Builds the strip from whichever list matches the API level used above.
		if (Build.VERSION.SDK_INT >= 30) {
			レイアウト横にImageViewを追加_Doc();

		} else {
			レイアウト横にImageViewを追加();
		}
	}


	//----- 横並びのレイアウトにImageViewを追加する。---------------------------------------------------
	public void レイアウト横にImageViewを追加() {
		// The thumbnail side is a quarter of the display width in landscape and half of it in
		// portrait, e.g. 1080 / 2 = 540 px. It stays 0 if no window manager is returned.
		int 縦wp_横_width = 0;
		WindowManager windowmanager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		if (windowmanager != null) {
			Display dp = windowmanager.getDefaultDisplay();
			Point point = new Point();
			dp.getSize(point);
			if (Hensu.flag_画面よこ) {
				縦wp_横_width = point.x / 4;

			} else {
				縦wp_横_width = point.x / 2;
			}
		}

		if (linearLayout横 != null) {
			// Clearing first lets a deletion call this method again to rebuild from the list
			// without duplicating views.
			linearLayout横.removeAllViews();
		}
		int i = 0;
		for (String filePath : ListPhotoPath) {
			ImageView v = new ImageView(getContext());
			v.setBackgroundColor(Color.TRANSPARENT);
			v.setClickable(true);
			// The index in ListPhotoPath is captured per view, so the viewer can open the same
			// item within list_paths.
			final int position = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					写真の表示(filePath, position);
				}
			});

			//----- タッチして長押しの処理 ----------------------------------------------------
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(mainActivity);
					dlg.setTitle("確認");
					dlg.setMessage("写真を削除します。");
					dlg.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// 選択した写真を表示するレイアウトから削除。
							linearLayout横.removeView(view);
							// Removes the first equal path from the list. The rebuild that follows
							// renumbers the positions of the remaining thumbnails.
							ListPhotoPath.remove(filePath);
							レイアウト横にImageViewを追加();

							// 写真のファイルを削除する。
							File file = new File(filePath);
							// The database row and tracklog cleanup run only when the file still
							// exists on disk.
							if (file.exists()) {
								file.delete();

								//-----  写真のフルパスから　tracklog_photo_now　データベースから削除する。------------------------
								String path = filePath.replaceFirst(Hensu.Gacoolフォルダ + "/map/log/photo/", "");

								ContentValues values = new ContentValues();
								values.clear();
								String whereClause = "path = ?";
								Hensu.DB.delete("tracklog_photo_now", whereClause, new String[]{path});

								//------ 子供の数が０なら　tracklogからも項目削除する -------------------
								int child = linearLayout横.getChildCount();
								Log.d("現在ログの写真の保存先", "子供の数 " + child);
								if (child < 1) {
									String sql = "delete from tracklog where _id=" + tracklog_id;
									Hensu.DB.execSQL(sql);
									Hensu.現在ログの位置.remove(tracklog_no);
									PhotoShowDialog_Now.this.dismiss();
								}
							}
						}
					});
					dlg.setNegativeButton("キャンセル", null);
					dlg.setCancelable(false);
					dlg.show();
					return true;
				}
			});

			// Each thumbnail is scaled and center-cropped to a square of the computed side.
			Glide.with(mainActivity)
					.load(filePath)
					.override(縦wp_横_width, 縦wp_横_width)
					.centerCrop()
					.into(v);

			i++;
			linearLayout横.addView(v);
		}
	}
//　　　　-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	//----- 横並びのレイアウトにImageViewを追加する。---------------------------------------------------
	public void レイアウト横にImageViewを追加_Doc() {
		int 縦wp_横_width = 0;
		WindowManager windowmanager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		if (windowmanager != null) {
			Display dp = windowmanager.getDefaultDisplay();
			Point point = new Point();
			dp.getSize(point);
			if (Hensu.flag_画面よこ) {
				縦wp_横_width = point.x / 4;

			} else {
				縦wp_横_width = point.x / 2;
			}
		}

		if (linearLayout横 != null) {
			linearLayout横.removeAllViews();
		}
		int i = 0;
		// Mirrors the File version, with DocumentFiles and URIs in place of paths.
		for (DocumentFile documentFile : ListPhotoPath_Doc) {
			ImageView v = new ImageView(getContext());
			v.setBackgroundColor(Color.TRANSPARENT);
			v.setClickable(true);
			final int position = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the DocumentFile and its list index to the DocumentFile viewer
					// overload.
					写真の表示(documentFile, position);
				}
			});

			//----- タッチして長押しの処理 ----------------------------------------------------
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(mainActivity);
					dlg.setTitle("確認");
					dlg.setMessage("写真を削除します。");
					dlg.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// 選択した写真を表示するレイアウトから削除。
							linearLayout横.removeView(view);
							// Removes the item from the list before the rebuild, so the rebuilt
							// strip leaves it out.
							ListPhotoPath_Doc.remove(documentFile);
							レイアウト横にImageViewを追加_Doc();

							// 写真のDocumentFile内のファイルを削除する。
							if (documentFile != null) {
								//-----  写真のファイル名から　tracklog_photo_now　データベースから削除する。------------------------
								String path = documentFile.getParentFile().getName() + "/" + documentFile.getName();
								documentFile.delete();

								ContentValues values = new ContentValues();
								values.clear();
								String whereClause = "path = ?";
								Hensu.DB.delete("tracklog_photo_now", whereClause, new String[]{path});

								//------ 子供の数が０なら　tracklogからも項目削除する -------------------
								int child = linearLayout横.getChildCount();
								Log.d("現在ログの写真の保存先", "子供の数 " + child);
								// At zero children, deletes the tracklog row, removes tracklog_no
								// and closes the dialog, as in the File version.
								if (child < 1) {
									String sql = "delete from tracklog where _id=" + tracklog_id;
									Hensu.DB.execSQL(sql);
									Hensu.現在ログの位置.remove(tracklog_no);
									PhotoShowDialog_Now.this.dismiss();
								}
							}
						}
					});
					dlg.setNegativeButton("キャンセル", null);
					dlg.setCancelable(false);
					dlg.show();
					return true;
				}
			});

			// Glide loads the document through its content URI rather than a file path.
			Glide.with(mainActivity)
					.load(documentFile.getUri())
					.override(縦wp_横_width, 縦wp_横_width)
					.centerCrop()
					.into(v);

			i++;
			linearLayout横.addView(v);
		}
	}
//　　　　-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------


	//-----  写真またはビデオをアプリ内ＩＭＡＧＥＶＩＥＷで表示する。------------------------------------------------------------------
	public void 写真の表示(String filePath, int position) {

		//------ 写真の拡張子がmp4、3gpの場合は、ビデオ再生 --------------------------------
		String kakutyousi = PicassoMoveCommon.ファイル名から拡張子を取得(filePath);
		// Both "mp4" and "3gp" are compared exactly as written here and go to the video activity
		// with the full path. Any other extension goes to PhotoActivity.
		if (kakutyousi.equals("mp4") || kakutyousi.equals("3gp")) {
			//------ Picassoの写真やビデオをアプリ内で表示する。--------------------------
			Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
			intent.putExtra("full_file_name", filePath);
			mainActivity.startActivity(intent);

			//------ viewpagerで写真を大きく表示する。-----------------------
		} else {
			Intent intent = new Intent(mainActivity, PhotoActivity.class);

			//------ 呼び出し元を指定する -----------------
			intent.putExtra("呼び出し元", "database");
			// PhotoActivity receives "database" as the caller, the position, and the whole path
			// list, so it can page through the strip's items.
			intent.putExtra("position", position);
			intent.putExtra("写真のフルファイル名", filePath);
			// This cast holds because the field is created as an ArrayList.
			intent.putStringArrayListExtra("list_paths", (ArrayList<String>) ListPhotoPath);
			mainActivity.startActivity(intent);
		}
	}


	//-----  写真またはビデオをアプリ内ＩＭＡＧＥＶＩＥＷで表示する。------------------------------------------------------------------
	public void 写真の表示(DocumentFile documentFile, int position) {
		// The position and URI are also stored in Hensu statics, alongside the intent extras.
		Hensu.表示中の写真の番号 = position;
		Hensu.表示中の写真の_Uri = documentFile.getUri();
		String fname = documentFile.getName();

		String kakutyousi = FilenameUtils.getExtension(fname);

		//------ 写真の拡張子がmp4、3gpの場合は、ビデオ再生 --------------------------------
		if (kakutyousi.equalsIgnoreCase("mp4") || kakutyousi.equalsIgnoreCase("3gp")) {
			//------ Picassoの写真やビデオをアプリ内で表示する。--------------------------
			Hensu.Photoの呼び出し元 = "file";
			Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
			intent.putExtra("full_file_name", documentFile.getUri().toString());
			mainActivity.startActivity(intent);

			//------ viewpagerで写真を大きく表示する。-----------------------
		} else {
			Hensu.Photoの呼び出し元 = "documentfile";
			Intent intent = new Intent(mainActivity, PhotoActivity_Doc.class);
			intent.putExtra("position", position);

			// The URI list is built in the same order as ListPhotoPath_Doc, so the position still
			// indexes the tapped item.
			List<Uri> list_uris = new ArrayList<>();
			for (DocumentFile fpath : ListPhotoPath_Doc) {
				list_uris.add(fpath.getUri());
			}
			intent.putParcelableArrayListExtra("list_uris", (ArrayList<Uri>) list_uris);
			intent.setType("*/*");
			mainActivity.startActivity(intent);
		}
	}
}
