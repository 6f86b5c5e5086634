/*
 * Lets the user browse storage folders, showing only directories and files ending in ".gpx", and
 * hands a chosen file's absolute path back to the caller in a "return" extra with RESULT_OK. The
 * current folder and the selection-mode and SD-card flags live in static Hensu fields shared with
 * other classes. Each change of folder goes through fill, or fill_ストレージ for the storage list, and
 * both rebuild fileDataList, the adapter and the clickable path heading. A long press starts a
 * selection mode whose buttons run delete, rename, copy and move, and onButtonファイルの操作の終了 leaves
 * it. SD-card write access is requested per API level, and onActivityResult stores and persists
 * the granted tree URI.
 */
package jp.welrelin.map.ファイラー.Open;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import jp.welrelin.map.KML.KmlGpxDialog;
import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.FilerSearch.SearchActivity;
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyDialog;
import jp.welrelin.map.ファイラー.Open.OpenListFileMove.MoveDialog;
import jp.welrelin.map.ファイラー.StrageParent;
import jp.welrelin.map.ファイラー.TitlePath;
import jp.welrelin.map.メイン.Hensu;

//****************************************************************************************
//****************************************************************************************
//****************************************************************************************
//****************************************************************************************
public class OpenListActivity extends AppCompatActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
	/**
	 * These codes are matched as request codes in onActivityResult. RESULT_SEARCH is the only one
	 * this class starts itself, from onButton検索, and the others are handled only when a result
	 * arrives carrying them.
	 */
	public static final int RESULT_HAJIMENI = 1;
	public static final int RESULT_SEARCH = 10;
	public static final int RESULT_GRID = 102;		//フォルダグリッド
	public static final int RESULT_PICASSO = 103;	//フォルダイメージ
	public static final int RESULT_PHOTO = 104;		//カメラ
	public static final int RESULT_VIDEO = 105;		//ビデオ
	public static final int RESULT_FILE_DELETE = 106;//ファイルの削除
	public static final int RESULT_FROM_DATABASE = 107;	//FROM_データベース

	/**
	 * Each SD-card request code belongs to one API-level branch of requestPermission外部ストレージ and
	 * selects the matching branch in onActivityResult.
	 */
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_23 = 1023;	//SDcardへのアクセス許可。23用
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_24 = 1024;	//SDcardへのアクセス許可。24用
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_29 = 1029;	//SD_card_uri 29用

	/**
	 * Holds this activity so anonymous listeners, the dialogs and the delete thread can reach it.
	 */
	OpenListActivity listActivity = null;
	OpenListActivity関数 openListActivity関数 = null;

	/**
	 * Null means no filtering, and getファイルフィルター then accepts every entry. It is filled once by
	 * 拡張子フィルタの作成 during onCreate.
	 */
	private String[] 拡張子の配列 = null;

	/**
	 * The row last tapped or long-pressed. 開く_実行 reads it, so a tap must set it before that method
	 * runs.
	 */
	private FileData fileData = null;

	/**
	 * Count of selected rows in selection mode. The rename button is shown only while it equals 1.
	 * A long press sets it to 1, and select-all sets it to the list size or to 0.
	 */
	private int 削除項目数 = 0;
	/**
	 * Replaced by a new list on every fill and fill_ストレージ, so each row's selected flag starts
	 * false after a reload. Row positions from the ListView index this list directly.
	 */
	public List<FileData> fileDataList = null;

	public OpenListAdapter listAdapter = null;

	private ListView listviewファイル;
	public HorizontalScrollView horizontalScrollView = null;				// 左右スクロール
	public LinearLayout linearLayout横 = null;							// パスの見出し

	public Button Button地図に戻る = null;
	public ImageButton Button戻る = null;									//「 < 戻る 」
	public ImageButton Buttonホーム = null;								//「< ホーム 」
	public ImageButton Button検索 = null;									//「検索」
	public ImageButton Buttonフォルダ作成 = null;
	//ファイルの削除
	public Button Buttonファイルの削除 = null;
	public Button Buttonファイル名の変更 = null;
	public Button Buttonファイルのコピー = null;
	public Button Buttonファイルの移動 = null;

	public Button Button全選択 = null;
	public Button Buttonファイルの操作の終了 = null;
	/**
	 * Toggled by onButton全選択. A long press resets it, so the first select-all press in a new
	 * selection always selects everything.
	 */
	public boolean flag_全選択 = false;

	/**
	 * Set from the root relative layout in onWindowFocusChanged, so both stay 0 until the window
	 * first gets or loses focus.
	 */
	public int screen_width = 0;
	public int screen_height = 0;

	/**
	 * Once true, データベースのみ削除_再帰 returns at its next entry and stops the MediaStore cleanup walk.
	 */
	public boolean flag_finish = false;

	/**
	 * Static, so both values are shared by every instance. This class never assigns them itself.
	 */
	public static String コピー先 = "";
	public static String 移動先 = "";

	/**
	 * A new spinner dialog is created each time a delete is confirmed, just before the delete
	 * thread starts.
	 */
	public ProgressDialog progressDialog = null;

	//================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helper and listActivity are set first because the following steps and the listeners
		// rely on them.
		super.onCreate(savedInstanceState);
		listActivity = this;
		openListActivity関数 = new OpenListActivity関数(this);

		// Fixing the extension before 拡張子フィルタの作成 tokenizes it makes the filter the single entry
		// {"gpx"}.
		Hensu.拡張子 = "gpx";

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		openListActivity関数.ディスプレーのサイズを取得();

		// This is the default result, so leaving with back, the map button or onBackPressed
		// reports cancel. Only 開く_実行 and 検索ファイルを開く_実行 replace it with RESULT_OK.
		setResult(RESULT_CANCELED);

		拡張子フィルタの作成();

		//レイアウトの設定
		setContentView(R.layout.open_list_activity);

		// リストビューの設定
		listviewファイル = (ListView) findViewById(R.id.open_list_activity_list_view);
		listviewファイル.setScrollingCacheEnabled(false);
		listviewファイル.setPadding(0, 0, 0, 0);
		listviewファイル.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		listviewファイル.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this);

		// Every button routes to onClick, which tells them apart by identity.
		Button地図に戻る = findViewById(R.id.open_list_activity_button_return);
		Button地図に戻る.setOnClickListener(this);

		Button戻る = findViewById(R.id.open_list_activity_button_modoru);
		Button戻る.setOnClickListener(this);

		Buttonホーム = findViewById(R.id.open_list_activity_button_home);
		Buttonホーム.setOnClickListener(this);

		Button検索 = findViewById(R.id.open_list_activity_button_search);
		Button検索.setOnClickListener(this);

		Buttonファイルの削除 = findViewById(R.id.open_list_activity_button_delete);
		Buttonファイルの削除.setOnClickListener(this);

		Buttonファイル名の変更 = findViewById(R.id.open_list_activity_button_rename);
		Buttonファイル名の変更.setOnClickListener(this);

		Buttonファイルのコピー = findViewById(R.id.open_list_activity_button_copy);
		Buttonファイルのコピー.setOnClickListener(this);

		Buttonファイルの移動 = findViewById(R.id.open_list_activity_button_move);
		Buttonファイルの移動.setOnClickListener(this);

		Button全選択 = findViewById(R.id.open_list_activity_button_select_all);
		Button全選択.setOnClickListener(this);

		Buttonファイルの操作の終了 = findViewById(R.id.open_list_activity_button_back);
		Buttonファイルの操作の終了.setOnClickListener(this);

		//ファイルの削除
		if (!Hensu.flag_削除項目の選択) {
			Buttonファイルの削除.setVisibility(View.GONE);
			Buttonファイル名の変更.setVisibility(View.GONE);
			Buttonファイルのコピー.setVisibility(View.GONE);
			Buttonファイルの移動.setVisibility(View.GONE);
			Button全選択.setVisibility(View.GONE);
			Buttonファイルの操作の終了.setVisibility(View.GONE);
		}

		Buttonフォルダ作成 = findViewById(R.id.open_list_activity_button_add_folder);
	    Buttonフォルダ作成.setOnClickListener(this);

		horizontalScrollView = findViewById(R.id.open_list_activity_horizontal_scroll_view);		//左右スクロールビュー
		linearLayout横 = findViewById(R.id.open_list_activity_linear_layout_yoko);				//パスの見出し

		// Builds the heading for whatever folder is current before the saved folder is loaded.
		// fill rebuilds it once the folder is known.
		ディレクトリ選択レイアウトの作成();

		// The start folder comes from key "ファイラーの初期ディレクトリ" and falls back to Hensu.Gacoolフォルダ.
		// onPause writes "現在のディレクトリ" instead, and this class never writes the start key.
		SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		Hensu.現在のディレクトリ = preferences.getString("ファイラーの初期ディレクトリ", Hensu.Gacoolフォルダ);
		fill(new File(Hensu.現在のディレクトリ));

		// This runs after fill because fill can make the folder-create button visible again.
		// Landscape hides that button and sets flag_画面よこ, which also makes onItemLongClick refuse
		// to start selection mode.
		int Orientation= getResources().getConfiguration().orientation;
		if(Orientation == Configuration.ORIENTATION_PORTRAIT) {
			Hensu.flag_画面よこ = false;
			Buttonフォルダ作成.setVisibility(View.VISIBLE);
		} else if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Hensu.flag_画面よこ = true;
			Buttonフォルダ作成.setVisibility(View.GONE);
		}

	}

	//====================================================================================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three SD-card codes are handled whatever the resultCode is. RESULT_HAJIMENI and
		// RESULT_GRID reload on any result. The remaining codes act only on RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_HAJIMENI) {
			fill(new File(Hensu.現在のディレクトリ));

		} else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_29) {			//29用
			// On success the tree URI goes into Hensu.sd_card_uri, a persistable read and write
			// grant is taken so access survives restarts, and the URI is saved under "sd_card_uri"
			// before the folder reloads. With null data nothing changes and no alert appears.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Hensu.sd_card_uri = data.getData();

					final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
					getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

					//uriを保存しておく。
					SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					if (Hensu.sd_card_uri != null) {
						editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
					}
					editor.commit();

					Hensu.flag_外部ストレージへのアクセス許可 = true;
					fill(new File(Hensu.現在のディレクトリ));
				}

			} else {
				// Clearing the URI and the flag means the next fill shows the access dialog again
				// while an SD card is present.
				alert("29 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
				Hensu.sd_card_uri = null;
				Hensu.flag_外部ストレージへのアクセス許可 = false;
			}

		} else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_24) {			//24用
			// This branch handles the API 24 to 28 volume-access result and follows the same steps
			// as the API 29 branch.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Hensu.sd_card_uri = data.getData();

					final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
					getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

					//uriを保存しておく。
					SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					if (Hensu.sd_card_uri != null) {
						editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
					}
					editor.commit();

					Hensu.flag_外部ストレージへのアクセス許可 = true;
					fill(new File(Hensu.現在のディレクトリ));
				}

			} else {
				alert("24 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
				Hensu.sd_card_uri = null;
				Hensu.flag_外部ストレージへのアクセス許可 = false;
			}

		} else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_23) {			//23用
			// The API 23 picker opens with no volume preselected, so the grant is taken only for a
			// volume root. A root ID such as "primary:" splits on ":" into one part, because
			// trailing empty strings are dropped. A subfolder such as "primary:Download" gives two
			// parts and is refused.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Hensu.sd_card_uri = data.getData();
					String[] it = Hensu.sd_card_uri.getLastPathSegment().split(":");
					if (it.length == 1) {
						final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
						getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri, takeFlags);

						//uriを保存しておく。
						SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						if (Hensu.sd_card_uri != null) {
							editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
						}
						editor.commit();

						Hensu.flag_外部ストレージへのアクセス許可 = true;
						fill(new File(Hensu.現在のディレクトリ));
					} else {
						// A subfolder choice is refused silently, with no alert, and leaves access
						// off.
						Hensu.flag_外部ストレージへのアクセス許可 = false;
						Hensu.sd_card_uri = null;
					}
				}
			} else {
				alert("23 このアプリを使用するには、外部ストレージへのアクセスの許可が必要です。");
				Hensu.sd_card_uri = null;
				Hensu.flag_外部ストレージへのアクセス許可 = false;
			}

		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_SEARCH)) {
			if (data.getExtras() != null) {
				String full_folder_path = data.getExtras().getString("full_folder_path");
				File file = new File(full_folder_path);
				if (file.exists() && file.isDirectory()) {
					Hensu.現在のディレクトリ = full_folder_path;
					fill(new File(Hensu.現在のディレクトリ));

				} else if (file.exists() && file.isFile()) {
					// The parent folder is listed first, so the listing behind the confirmation
					// dialog already shows the file's folder.
					Hensu.現在のディレクトリ = file.getParentFile().getAbsolutePath();
					fill(new File(Hensu.現在のディレクトリ));

					検索ファイルを開く(file);
				}
			}
		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_FROM_DATABASE)) {
			// new File("").getAbsolutePath() gives the working directory, not "". The empty case
			// is therefore sent to fill_ストレージ directly to show the storage list again.
			if(Hensu.現在のディレクトリ.equals(""))
				fill_ストレージ();
			else
				fill(new File(Hensu.現在のディレクトリ));

		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_PHOTO)) {
			fill(new File(Hensu.現在のディレクトリ));

		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_PICASSO)) {
			fill(new File(Hensu.現在のディレクトリ));

		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_FILE_DELETE)) {
			fill(new File(Hensu.現在のディレクトリ));

		} else if ((resultCode == RESULT_OK) && (requestCode == RESULT_VIDEO)) {
			fill(new File(Hensu.現在のディレクトリ));

		} else if(requestCode == RESULT_GRID){
			fill(new File(Hensu.現在のディレクトリ));
		}
	}

	//====================================================================================================================
	/**
	 * 検索ファイルを開くのかどうかの確認ダイアログ
	 *
	 * @param file
	 */
	private void 検索ファイルを開く(final File file) {

		// The dialog cannot be dismissed, so the user must pick OK or キャンセル. キャンセル leaves the
		// file's parent folder listed.
		AlertDialog.Builder dialog = new AlertDialog.Builder(OpenListActivity.this);
		dialog.setTitle("確認");
		dialog.setMessage("「" + file.getName() + "」 を開きます。");

		//「ＯＫ」ボタン
		dialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				検索ファイルを開く_実行(file);
			}
		});
		//「キャンセル」ボタン
		dialog.setNegativeButton("キャンセル", null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 検索ファイルを開く
	 *
	 * @param file
	 */
	private void 検索ファイルを開く_実行(final File file) {
		// Works like 開く_実行 but uses the given file. The name without extension is saved with
		// commit, which writes synchronously, before finish, so it is stored before the caller
		// receives the result.
		Intent intent = new Intent();
		intent.putExtra("return", file.getAbsolutePath());
		Hensu.現在のファイル名 = Kansu.ファイル名から拡張子を取り除く(file.getName());

		SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("現在のファイル名", Hensu.現在のファイル名);
		editor.commit();

		setResult(RESULT_OK, intent);
		finish();
	}

	//====================================================================================================================
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//====================================================================================================================

	public void requestPermission外部ストレージ() {

		// API 30 and up only sets the flag. API 29 asks for the tree of the volume holding
		// Hensu.外部ストレージのディレクトリ, and API 24 to 28 asks for volume access. API 23 shows instructions
		// and then opens a generic tree picker. Below 23 nothing happens. Each result returns to
		// onActivityResult under its own code.
		if (Build.VERSION.SDK_INT >= 30) {
			//30用
			Hensu.flag_外部ストレージへのアクセス許可 = true;

		} else if (Build.VERSION.SDK_INT >= 29) {
			//29用
			StorageManager mStorageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
			StorageVolume mStorageVolume = mStorageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
			Intent intent = mStorageVolume.createOpenDocumentTreeIntent();
			startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_29);
			

		} else if (Build.VERSION.SDK_INT >= 24) {
			// 24用
			StorageVolume volume;
			StorageManager mStorageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
			volume = mStorageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
			// Passing null as the directory asks for access to the whole volume rather than one
			// folder in it.
			Intent intent = volume.createAccessIntent(null);

			startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_24);
			//onActivityResultへ


		} else if (Build.VERSION.SDK_INT >= 23) {
			// Resolves only the "camera" img source, as a 128×128 drawable, and throws on any
			// other source. The message HTML contains only that one image.
			final Html.ImageGetter getter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					if (source.equalsIgnoreCase("camera")) {
						drawable = getResources().getDrawable(R.drawable.ic_menu_black_white_web);
						drawable.setBounds(0, 0, 128, 128);
					} else {
						throw new IllegalArgumentException();
					}
					return drawable;
				}
			};

			// 手順の説明を表示し、ＯＫでフォルダ選択画面を開く
			AlertDialog.Builder dialog = new AlertDialog.Builder(OpenListActivity.this);
			dialog.setMessage(Html.fromHtml("<H1>ＳＤカードへのアクセスを許可する手順</H1>" +
							"<p>１.画面左上の　<img src=\"camera\"></img>　をタップ</p>" +
							"<p>２.画面左の「ＳＤカード」をタップ</p>" +
							"<p>３.画面右下の「選択」をタップ</p>" +
							"<p><font color=red><small>このアプリを使用するには、ＳＤカードへのアクセスの許可が必要です。</small></font></p>",
					getter, null));

			//「ＯＫ」ボタン
			dialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This picker has no volume preselected, which is why the API 23 result branch
					// checks that a root was chosen.
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					startActivityForResult(intent, REQUEST_CREATE_FOLDER_SD_CARD_23);
					//onActivityResultへ
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	//====================================================================================================================
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("イベント", "onRestart");
	}

	@Override
	protected void onStart() {
		// Logs only. The lifecycle overrides from here to onStop hold no state except onPause.
		super.onStart();
		Log.d("イベント", "onStart");
		Log.d("DIRECTORY_DCIM", Environment.DIRECTORY_DCIM);
	}

	@Override
	protected void onResume() {
		Log.d("イベント", "onResume");
		super.onResume();
		Log.d("現在のディレクトリ", Hensu.現在のディレクトリ);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("イベント", "onPause");
		// Saves the folder and file name with commit on every pause. The folder key differs from
		// the one onCreate reads at start.
		SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("現在のディレクトリ", Hensu.現在のディレクトリ);
		editor.putString("現在のファイル名", Hensu.現在のファイル名);
		editor.commit();

		Log.d("現在のディレクトリ", Hensu.現在のディレクトリ);
	}

	@Override
	protected void onStop() {
		Log.d("イベント", "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("イベント", "onDestroy");
		// Tears down selection mode so the next instance starts outside it: the buttons are
		// hidden, every row's selected flag is cleared and the static flag is reset. The list may
		// still be null if fill showed the access dialog and never listed anything.
		Buttonファイルの削除.setVisibility(View.GONE);
		Buttonファイル名の変更.setVisibility(View.GONE);
		Buttonファイルのコピー.setVisibility(View.GONE);
		Buttonファイルの移動.setVisibility(View.GONE);
		Button全選択.setVisibility(View.GONE);
		Buttonファイルの操作の終了.setVisibility(View.GONE);
		Buttonフォルダ作成.setVisibility(View.VISIBLE);
		if (listActivity.fileDataList != null) for (final FileData oldfile : listActivity.fileDataList) {
			oldfile.selected = false;
		}
		Hensu.flag_削除項目の選択 = false;

		if (listAdapter != null) listAdapter.notifyDataSetChanged();
		super.onDestroy();
	}

	//====================================================================================================================
	//リスト・アイテムの選択
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//変数の初期化
		fileData = listAdapter.getItem(position);
		// Folders and files share the same selection toggle. Outside selection mode a folder opens
		// through fill and a file opens KmlGpxDialog. An entry that is neither, for example one
		// deleted since listing, is ignored.
		if (fileData.getFile().isDirectory()) {
			if (Hensu.flag_削除項目の選択) {
				// A toggle flips the flag, paints the row yellow or white and moves the count. For
				// example, a long press gives 1 with rename shown, a second row makes 2 and hides
				// it, and deselecting that row returns to 1 and shows it again.
				if (fileDataList.get(position).selected) {
					fileDataList.get(position).selected = false;
					view.setBackgroundColor(Color.WHITE);
					削除項目数--;
				} else {
					fileDataList.get(position).selected = true;
					view.setBackgroundColor(Color.YELLOW);
					削除項目数++;
				}

				if (削除項目数 == 1) {
					Buttonファイル名の変更.setVisibility(View.VISIBLE);
				} else {
					Buttonファイル名の変更.setVisibility(View.GONE);
				}

			} else {
				fill(fileData.getFile());
			}
		} else if (fileData.getFile().isFile()) {
			if (Hensu.flag_削除項目の選択) {
				if (fileDataList.get(position).selected) {
					fileDataList.get(position).selected = false;
					view.setBackgroundColor(Color.WHITE);
					削除項目数--;
				} else {
					fileDataList.get(position).selected = true;
					view.setBackgroundColor(Color.YELLOW);
					削除項目数++;
				}

				if (削除項目数 == 1) {
					Buttonファイル名の変更.setVisibility(View.VISIBLE);
				} else {
					Buttonファイル名の変更.setVisibility(View.GONE);
				}

			} else {
				new KmlGpxDialog(this, fileData.getFile()).show();
			}
		}
	}

	//====================================================================================================================
	//ファイルを開く
	public void 開く_実行() {
		// Returns the path of fileData, so it relies on the row set by the most recent onItemClick
		// or long press. The name is saved with commit before finish.
		Intent intent = new Intent();
		intent.putExtra("return", fileData.getFile().getAbsolutePath());
		Hensu.現在のファイル名 = Kansu.ファイル名から拡張子を取り除く(fileData.getFile().getName());

		SharedPreferences preferences = getSharedPreferences("地図検索", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("現在のファイル名", Hensu.現在のファイル名);
		editor.commit();

		setResult(RESULT_OK, intent);
		finish(); //ここで本当にActivityを終了する
	}

	//====================================================================================================================
	//長押し
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection mode does not start in landscape, on the storage list, at "/" or when already
		// active. Returning false leaves the press unconsumed.
		if (Hensu.flag_画面よこ) return false;
		if (Hensu.現在のディレクトリ.equals("")) return false;
		if (Hensu.現在のディレクトリ.equals("/")) return false;
		if (Hensu.flag_削除項目の選択 == true) return false;

		fileData = listAdapter.getItem(position);
		// Enters selection mode with the pressed row as the only selected item. The count starts
		// at 1, which matches the visible rename button.
		削除項目数 = 1;
		Hensu.flag_削除項目の選択 = true;
		flag_全選択 = false;

		Buttonファイルの削除.setVisibility(View.VISIBLE);
		Buttonファイル名の変更.setVisibility(View.VISIBLE);
		Buttonファイルのコピー.setVisibility(View.VISIBLE);
		Buttonファイルの移動.setVisibility(View.VISIBLE);
		Button全選択.setVisibility(View.VISIBLE);
		Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
		Buttonフォルダ作成.setVisibility(View.GONE);

		fileData.selected = true;
		view.setBackgroundColor(Color.YELLOW);

		return true;
	}

	//====================================================================================================================
	//初期化：フォルダを開く
	public void fill(File file) {
		// With an SD card present but no access granted, a non-cancelable dialog appears instead
		// of a listing and the current folder stays unchanged. OK leads to
		// requestPermission外部ストレージ.
		if (Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可) {
			/**
			 * SD Cardが有る　かつ　アクセス拒否
			 */
			AlertDialog.Builder dialog = new AlertDialog.Builder(OpenListActivity.this);
			dialog.setTitle("確認");
			dialog.setMessage("SD Cardにアクセスするには許可が必要です。");
			//「ＯＫ」ボタン
			dialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestPermission外部ストレージ();

				}
			});
			dialog.setCancelable(false);
			dialog.show();

		} else {
			// The absolute path is stored before any checks, so "/" and "" both change the current
			// folder to the storage list through fill_ストレージ.
			Hensu.現在のディレクトリ = file.getAbsolutePath();
			if (Hensu.現在のディレクトリ.equals("/")) {
				fill_ストレージ();

			} else if (Hensu.現在のディレクトリ.equals("")) {
				fill_ストレージ();

			} else {
				// /storage/D473-8F0E/aaa/bbb
				Hensu.外部SD = openListActivity関数.外部かどうかの判定(Hensu.現在のディレクトリ);
				if (Hensu.外部SD && Hensu.sd_card_uri != null) {
					Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this, Hensu.現在のディレクトリ);
				}

				// Keeps all folders and the .gpx files. listFiles returns null for an unreadable
				// path or a non-folder, and that becomes an empty listing.
				File[] files = file.listFiles(getファイルフィルター());
				if (files == null) files = new File[0];

				// 更新された日付の新しい順
				try {
					// The comparator orders by modification time so the newest files come first;
					// equal times compare as 0. A sort exception is caught and printed, and the
					// listing goes on with the array as the sort left it.
					Arrays.sort(files, new Comparator<File>() {
						public int compare(File file1, File file2) {
							return Long.compare(file2.lastModified(), file1.lastModified());
						}
					});
				} catch (Exception err) {
					err.printStackTrace();
				}

				// Splits the sorted array in two, and each half keeps the newest-first order. For
				// example, a.gpx (new), sub/ (newer) and b.gpx (old) are listed as a.gpx, b.gpx,
				// sub. Entries that are neither file nor folder are dropped.
				final List<File> tmp_dirs = new ArrayList<File>();
				for (final File f : files) {
					if (f.isDirectory()) {
						tmp_dirs.add(f);
					}
				}

				final List<File> tmp_files = new ArrayList<File>();
				for (final File f : files) {
					if (f.isFile()) {
						tmp_files.add(f);
					}
				}

				fileDataList = new ArrayList<FileData>();
				for (File f : tmp_files) {
					fileDataList.add(new FileData(f.getName(), f));
				}
				for (File f : tmp_dirs) {
					fileDataList.add(new FileData(f.getName(), f));
				}

				// リストにアダプタをセット
				final OpenListAdapter adapter = new OpenListAdapter(this, R.layout.open_list_adapter, fileDataList);
				listAdapter = adapter;

				listviewファイル.setAdapter(adapter);

				ディレクトリ選択レイアウトの作成();

				// A hidden folder-create button, as left by fill_ストレージ, means the back button also
				// needs restoring. In landscape only the back button returns.
				if (Buttonフォルダ作成.getVisibility() == View.GONE) {
					Button戻る.setVisibility(View.VISIBLE);
					if (!Hensu.flag_画面よこ)
						Buttonフォルダ作成.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	//====================================================================================================================
	//初期化：ストレージ一覧
	public void fill_ストレージ() {
		// The storage list has no parent and no place to create a folder, so both buttons hide.
		// The "" folder value is what the other methods test for.
		Button戻る.setVisibility(View.GONE);
		Buttonフォルダ作成.setVisibility(View.GONE);

		Hensu.現在のディレクトリ = "";

		fileDataList = new ArrayList<FileData>();

		// Each root is labelled by its 内部外部 value and sorted with FileData's natural order. A null
		// storage list gives an empty screen.
		if (Hensu.ストレージリスト != null) {
			for (final StrageParent sp : Hensu.ストレージリスト) {
				if (sp.内部外部.equals("内部")) {
					fileDataList.add(new FileData("内部ストレージ", sp.file));
				} else {
					fileDataList.add(new FileData("外部ストレージ", sp.file));
				}
			}
			Collections.sort(fileDataList);
		}

		// リストにアダプタをセット
		final OpenListAdapter adapter = new OpenListAdapter(this, R.layout.open_list_adapter, fileDataList);
		listAdapter = adapter;
		listviewファイル.setAdapter(adapter);
		ディレクトリ選択レイアウトの作成();
	}

	//====================================================================================================================
	//　ここが　ボタン操作の受け取り
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. Any other view is a heading TextView whose tag holds a
		// full path, set in ディレクトリ選択レイアウトの作成. A tag of "" does nothing, which happens on the first
		// heading when no storage root matched.
		if (v == Buttonホーム) {
			onButtonホーム();

		} else if (v == Button戻る) {
			onButton戻る();

		} else if (v == Buttonフォルダ作成) {
			onButtonフォルダ作成();

		} else if (v == Buttonファイルの削除) {
			onButtonファイルの削除();

		} else if (v == Buttonファイル名の変更) {
			onButtonファイル名の変更();

		} else if (v == Buttonファイルの操作の終了) {
			onButtonファイルの操作の終了();

		} else if (v == Button全選択) {
			onButton全選択();

		} else if (v == Button検索) {
			onButton検索();

		} else if (v == Buttonファイルのコピー) {
			onButtonファイルのコピー();

		} else if (v == Buttonファイルの移動) {
			onButtonファイルの移動();

		} else if (v == Button地図に戻る) {
			// Finishes with the result still RESULT_CANCELED unless it was set earlier.
			finish();

		} else {
			// 画面上部のパスの見出しをタッチしたときの処理
			if (Hensu.flag_削除項目の選択) {
				onButtonファイルの操作の終了();
			}

			String path = v.getTag().toString();

			if ((path != null) && !(path.equals(""))) {
				fill(new File(path));
			}
		}
	}

	/**
	 * Selection mode always ends before the storage list is shown.
	 */
	public void onButtonホーム() {
		if (Hensu.flag_削除項目の選択) {
			onButtonファイルの操作の終了();
		}
		fill_ストレージ();
	}

	public void onButton戻る() {
		if (Hensu.flag_削除項目の選択) {
			onButtonファイルの操作の終了();
		}

		// Does nothing on the storage list. At a path accepted by Kansu.ルートかどうかの判定 it shows the
		// storage list, and otherwise it opens the parent folder.
		if (Hensu.現在のディレクトリ.equals("")) {
			// do nothing
		} else if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {
			fill_ストレージ();
		} else {
			File file = (new File(Hensu.現在のディレクトリ)).getParentFile().getAbsoluteFile();
			fill(file);
		}
	}

	//====================================================================================================================
	//フォルダの作成
	public void onButtonフォルダ作成() {
		// Without SD access, API 29 and up show OpenSDcardHelp and lower levels request access
		// directly. Either way the method returns without creating a folder.
		if (Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可) {
			/**
			 * SD Cardが有る　かつ　アクセス拒否
			 */
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				//api 29以上
				OpenSDcardHelp openSDcardHelp = new OpenSDcardHelp(this);
				openSDcardHelp.setCancelable(false);
				openSDcardHelp.show();

			} else {
				requestPermission外部ストレージ();
			}
			return;
		}

		// Folders cannot be created on the storage list, which has no real folder behind it.
		if (Hensu.現在のディレクトリ.equals("")) {
			alert("ここには作成できません。もう一段下層のディレクトリに移動してください。");
		} else {

			final OpenListFolderAddDialog addDlg = new OpenListFolderAddDialog(listActivity, Hensu.現在のディレクトリ);
			addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dlg) {
					InputMethodManager inputMgr = (InputMethodManager) OpenListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is shown from onShow, once the dialog and its edit field exist,
					// so it opens ready for typing the name.
					inputMgr.showSoftInput(addDlg.edit名前, 0);
				}
			});
			Window window = addDlg.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is 80% of Hensu.ディスプレーの幅 wide, so 1080 gives 864. The attributes are set
			// before show.
			params.width = (int) (Hensu.ディスプレーの幅 * 0.8);
			window.setAttributes(params);
			addDlg.show();
		}
	}

	//====================================================================================================================
	//ファイルの削除
	public void onButtonファイルの削除() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(OpenListActivity.this);
		dialog.setTitle("確認");
		dialog.setMessage(Html.fromHtml("完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));

		//「ＯＫ」ボタン
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// OK shows a non-cancelable spinner and starts OpenListFileDeleteThread with this
			// activity.
			public void onClick(DialogInterface dialog, int which) {
				progressDialog = new ProgressDialog(listActivity);
				progressDialog.setMessage("実行中・・・");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();

				//ファイルの削除のスレッド開始
				OpenListFileDeleteThread openListFileDeleteThread = new OpenListFileDeleteThread(listActivity);
				openListFileDeleteThread.start();
			}
		});
		//「キャンセル」ボタン
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			// Cancel leaves selection mode the same way onButtonファイルの操作の終了 does and reloads the
			// folder.
			public void onClick(DialogInterface dialog, int which) {
				Buttonファイルの削除.setVisibility(View.GONE);
				Buttonファイル名の変更.setVisibility(View.GONE);
				Buttonファイルのコピー.setVisibility(View.GONE);
				Buttonファイルの移動.setVisibility(View.GONE);
				Button全選択.setVisibility(View.GONE);
				Buttonファイルの操作の終了.setVisibility(View.GONE);
				Buttonフォルダ作成.setVisibility(View.VISIBLE);

				for (final FileData oldfile : listActivity.fileDataList) {
					oldfile.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;

				listAdapter.notifyDataSetChanged();

				fill(new File(Hensu.現在のディレクトリ));
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	//====================================================================================================================
	//ファイル名の変更
	public void onButtonファイル名の変更() {
		boolean flag_変更可能 = false;
		int index = -1;
		// Uses the first selected row in list order. The button is visible only while the count is
		// 1, and if no row is selected nothing opens.
		for (int i = 0; i < fileDataList.size(); i++) {
			if (fileDataList.get(i).selected) {
				flag_変更可能 = true;              //選択されている物が有るので、変更可能な状態になる
				index = i;
				break;
			}
		}
		if (flag_変更可能) {
			OpenListFileRenameDialog dialog = new OpenListFileRenameDialog(this, fileDataList, index);

			// A folder keeps its full name in the edit field, while a file shows its name with the
			// extension removed by Kansu.
			if (fileDataList.get(index).getFile().isDirectory()) {
				String path_中身 = fileDataList.get(index).getFile().getName();
				dialog.edit名前.setText(path_中身);

			} else if (fileDataList.get(index).getFile().isFile()) {
				//ファイル名は拡張子無しにする
				String path_中身 = Kansu.ファイル名から拡張子を取り除く(fileDataList.get(index).getFile().getName());
				dialog.edit名前.setText(path_中身);
			}

			dialog.setCancelable(false);
			dialog.show();
		}
	}

	//====================================================================================================================
	//ファイルの操作の終了
	public void onButtonファイルの操作の終了() {
		// Hides the selection buttons, clears every flag and reloads. The reload builds a fresh
		// list anyway, so the folder's contents are reread.
		Buttonファイルの削除.setVisibility(View.GONE);
		Buttonファイル名の変更.setVisibility(View.GONE);
		Buttonファイルのコピー.setVisibility(View.GONE);
		Buttonファイルの移動.setVisibility(View.GONE);
		Button全選択.setVisibility(View.GONE);
		Buttonファイルの操作の終了.setVisibility(View.GONE);
		Buttonフォルダ作成.setVisibility(View.VISIBLE);

		Hensu.flag_削除項目の選択 = false;

		for (final FileData oldfile : listActivity.fileDataList) {
			oldfile.selected = false;
		}
		listAdapter.notifyDataSetChanged();

		fill(new File(Hensu.現在のディレクトリ));
	}

	/**
	 * Selects or deselects every row and sets the count to the list size or 0. For example, 5 rows
	 * give 5. Rename stays hidden both ways and reappears only if single taps bring the count to
	 * exactly 1.
	 */
	public void onButton全選択() {
		if (!flag_全選択) {
			flag_全選択 = true;

			Buttonファイル名の変更.setVisibility(View.GONE);
			削除項目数 = fileDataList.size();
			for (final FileData oldfile : fileDataList) {
				oldfile.selected = true;
			}

		} else {
			flag_全選択 = false;

			Buttonファイル名の変更.setVisibility(View.GONE);
			削除項目数 = 0;
			for (final FileData oldfile : fileDataList) {
				oldfile.selected = false;
			}
		}
		listAdapter.notifyDataSetChanged();
	}


	/**
	 * Selection mode ends and SD access is checked as in onButtonフォルダ作成. SearchActivity then
	 * starts, and its result comes back through the RESULT_SEARCH branch of onActivityResult.
	 */
	public void onButton検索() {
		if (Hensu.flag_削除項目の選択) {
			onButtonファイルの操作の終了();
		}

		if (Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可) {
			/**
			 * SD Cardが有る　かつ　アクセス拒否
			 */
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				//api 29以上
				OpenSDcardHelp openSDcardHelp = new OpenSDcardHelp(this);
				openSDcardHelp.setCancelable(false);
				openSDcardHelp.show();

			} else {
				requestPermission外部ストレージ();
			}
			return;
		}

		Intent intent = new Intent(OpenListActivity.this,SearchActivity.class);
		startActivityForResult(intent,RESULT_SEARCH);
	}

	/**
	 * The dialog cannot be dismissed by tapping outside, and its title is set after show.
	 */
	public void onButtonファイルのコピー() {
		CopyDialog dialog = new CopyDialog(this);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setタイトル("コピー先を選択");
	}

	public void onButtonファイルの移動(){
		MoveDialog dialog = new MoveDialog(this);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setタイトル("移動先を選択");
	}


	//====================================================================================================================
	//以下、関数
	//====================================================================================================================
	//ファイル用のフィルター
	private FileFilter getファイルフィルター() {
		// Applied to each entry by listFiles. The name is lowercased before the suffix test, so
		// "Track.GPX" passes, while "track.gpx.bak" and a file named just "gpx" fail. Array
		// entries must be lowercase to match.
		return new FileFilter() {
			public boolean accept(File file) {
				if (拡張子の配列 == null)
					return true;
				if (file.isDirectory())
					return true;

				for (String extension : 拡張子の配列) {
					if (file.getName().toLowerCase().endsWith("." + extension))
						return true;
				}
				return false;
			}
		};
	}

	//====================================================================================================================
	// /proc/mounts に指定のパスが含まれているかどうか
	private boolean isMountedBasePath(String path_name) {
		// Reads /proc/mounts line by line and returns true at the first line containing the path.
		// The match is by substring, so "/storage/ab" also matches a "/storage/abc" line. A
		// missing file or a read error gives false.
		if (!(new File("/proc/mounts")).exists()) {
			return false;
		}

		BufferedReader bufferedReader = null;
		boolean is_contain;

		try {
			bufferedReader = new BufferedReader(new FileReader(new File("/proc/mounts")));
			is_contain = false;
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains(path_name)) {
					is_contain = true;
					break;
				}
			}

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return false;

		} catch (final IOException e) {
			e.printStackTrace();
			return false;

		} finally {
			try {
				bufferedReader.close();

			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return is_contain;
	}

	//====================================================================================================================
	/**
	 * 拡張子のフィルタを作成
	 */
	public void 拡張子フィルタの作成() {
		// 拡張子
		if (Hensu.拡張子 != null) {
			// Makes two passes: the first counts the tokens and the second fills an array of
			// exactly that size. ";" and space both split, so "gpx; kml" gives {"gpx","kml"}. A
			// null value or one with no tokens leaves the array untouched.
			StringTokenizer st = new StringTokenizer(Hensu.拡張子, "; ");
			int 数 = 0;
			String 拡張子 = "";
			while (st.hasMoreTokens()) {
				拡張子 = st.nextToken();
				数++;
			}

			if (数 != 0) {
				拡張子の配列 = new String[数];
				st = new StringTokenizer(Hensu.拡張子, "; ");
				数 = 0;
				while (st.hasMoreTokens()) {
					拡張子 = st.nextToken();
					拡張子の配列[数] = 拡張子;
					数++;
				}
			}
		}
	}

	//====================================================================================================================
	public void alert(String メッセージ) {
		// The message is parsed as HTML, so tags such as font color render. A single OK button
		// closes the alert.
		AlertDialog.Builder dialog = new AlertDialog.Builder(OpenListActivity.this);
		dialog.setTitle("確認");
		dialog.setMessage(Html.fromHtml(メッセージ));
		dialog.setNeutralButton("OK", null);
		Log.d("イベント", "Showing alert dialog: " + メッセージ);
		dialog.create().show();
	}

	//====================================================================================================================
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the MediaStore DATA column for the URI. It returns the first row's value, or null
		// when the query has no rows.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		String path = null;
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	//====================================================================================================================
	@Override
	public void onWindowFocusChanged(boolean flag_フォーカスあり) {
		super.onWindowFocusChanged(flag_フォーカスあり);

		// rect.top is the top of the visible frame, and the log shows its difference from the
		// content view's top. The screen sizes update on every focus change, both gain and loss.
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// ステータスバーの高さ
        int titleBarHeight = rect.top;

		// タイトルバーを含む描画領域の高さ
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		Log.d( "ディスプレー", "onWindowFocusChanged titleBarHeight=" + (contentViewTop - titleBarHeight ));
		Log.d( "ディスプレー", "fileTextViewPath=" + window.findViewById(R.id.open_list_activity_list_view).getHeight());

		screen_width = window.findViewById(R.id.open_list_activity_relative_layout).getWidth();
		screen_height = window.findViewById(R.id.open_list_activity_relative_layout).getHeight();
	}

	//====================================================================================================================
	/**
	 * 指定されたファイルを削除する
	 * 同時にギャラリーのデータベースからも削除する
	 * @param filePath
	 */
	public void ファイルの削除(final String filePath) {
		// On the external card the entry is deleted through its DocumentFile, then the MediaStore
		// rows are cleaned by walking the path. Elsewhere a recursive File delete also removes the
		// rows. A missing DocumentFile or entry only logs.
		if (openListActivity関数.外部かどうかの判定(filePath)) {
			Log.d("GalleryList", "外部");
			Hensu.sd_documentFile = Kansu_File.get_documentFile_SD_Card(this, filePath);

			if (Hensu.sd_documentFile != null) {
				if(Hensu.sd_documentFile.exists()) {
					Hensu.sd_documentFile.delete();
					//ギャラリーから削除する
					データベースのみ削除_再帰(new File(filePath));

				} else {
					Log.d("GalleryList", "外部 削除失敗");
				}
			}

		} else {
			Log.d("GalleryList", "内部");
			File file = new File(filePath);
			if(file.exists())
				ファイルの削除_再帰(file);
		}
	}

	// 再帰的にファイルを削除する
	private void ファイルの削除_再帰(File file) {
		// Deletes in post-order, so a folder is empty by the time its own delete runs. Each
		// entry's MediaStore row, matched by _data equal to its absolute path, is removed before
		// the entry itself.
		if (!file.exists()) {
			return;
		}

		// ディレクトリだった場合は再帰的に削除する
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				ファイルの削除_再帰(child);
			}
		}

		// ギャラリーから削除する
		getContentResolver().delete(
				MediaStore.Files.getContentUri("external"),
				"_data=?",
				new String[] { file.getAbsolutePath() }
		);

		// 自身を削除
		file.delete();
	}

	// 再帰的にギャラリーのデータベースからのみ削除する
	private void データベースのみ削除_再帰(File file) {
		// Walks the same way as ファイルの削除_再帰 but touches only MediaStore rows. flag_finish is
		// checked at every entry, so setting it stops the walk partway.
		if(flag_finish) return;

		if (!file.exists()) {
			return;
		}

		// ディレクトリだった場合は再帰的に削除する
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				データベースのみ削除_再帰(child);
			}
		}

		// ギャラリーから削除する
		getContentResolver().delete(
				MediaStore.Files.getContentUri("external"),
				"_data=?",
				new String[] { file.getAbsolutePath() }
		);
	}

	//================================================================================
	/**
	 * 現在のディレクトリの見出しを表示（矢印画像付き）
	 */
	private void ディレクトリ選択レイアウトの作成_イメージ() {
		// Builds one clickable LinearLayout per "/" segment, holding the segment text and an
		// arrow. The tag is the bare segment name, not a full path, and the text size is
		// Hensu.Density密度 × 10.
		if (linearLayout横 != null) {
			linearLayout横.removeAllViews();
		}
		if (Hensu.現在のディレクトリ.equals("")) {

		} else {
			String[] ss = Hensu.現在のディレクトリ.split("/", 0);
			for (String s : ss) {
				LinearLayout 見出しレイアウト = new LinearLayout(this);

				見出しレイアウト.setOnClickListener(this);
				見出しレイアウト.setTag(s);
				見出しレイアウト.setOrientation(LinearLayout.HORIZONTAL);
				見出しレイアウト.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				linearLayout横.addView(見出しレイアウト);

				TextView 見出しTextView = new TextView(this);
				見出しTextView.setText(s);
				見出しTextView.setTextSize(Hensu.Density密度 * 10);
				見出しTextView.setTextColor(Color.BLACK);
				ImageView 右向き矢印ImageView = new ImageView(this);
				右向き矢印ImageView.setImageResource(R.mipmap.ic_right_black_tomei);
				右向き矢印ImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				見出しレイアウト.addView(見出しTextView);
				見出しレイアウト.addView(右向き矢印ImageView);
			}

			// Posting defers the scroll until the new children are laid out, so the scroll view
			// ends at the deepest folder.
			horizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
				}
			});
		}
	}

	//================================================================================
	/**
	 * 現在のディレクトリの見出しを表示
	 */
	private void ディレクトリ選択レイアウトの作成() {
		// Builds the breadcrumb from the storage root plus one heading per deeper segment, each
		// tagged with its cumulative path. For example, an internal root "/storage/emulated/0"
		// with current "/storage/emulated/0/abc/def" gives "内部＞ ", "abc＞ " and "def＞ ", tagged
		// with the root, root/abc and root/abc/def.
		Log.d("現在のディレクトリ", "現在のディレクトリ=" + Hensu.現在のディレクトリ);

		if (linearLayout横 != null) {
			linearLayout横.removeAllViews();
		}
		if (Hensu.現在のディレクトリ.equals("")) {

		} else {
			List<TitlePath> tList = new ArrayList<>();

			String title = "";
			String path = "";

			//strでのマッチングなので、部分一致＝3　とかでうまく行かない可能性が有る
			for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {
				// indexOf == 0 is a prefix test, and the first matching root in list order wins.
				if (Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir) == 0) {  //strが現在のストレージの場所
					path = Hensu.ストレージリスト.get(i).dir;
					if (Hensu.ストレージリスト.get(i).内部外部.equals("外部")) {
						title = "外部＞ ";
					} else {
						title = "内部＞ ";
					}
					break;
				}
			}

			// With no matching root, path stays "" and the first heading has an empty title and
			// tag, which onClick ignores.
			Log.d("現在のディレクトリ", "path=" + path);
			tList.add(new TitlePath(title, path));

			//ホームを除いたパス　/abc/def
			String strPath = Hensu.現在のディレクトリ.replaceFirst(path + "/", "");
			Log.d("現在のディレクトリ", "ホームを除いたパス=" + strPath);
			if(!Hensu.現在のディレクトリ.equals(strPath)) { 		// 一致しないときは、strPath =　Hensu.現在のディレクトリと同じになる
				String[] ss = strPath.split("/"); //abc,def
				for (String s : ss) {
					title = s + "＞ ";
					path = path + "/" + s;
					tList.add(new TitlePath(title, path));
					Log.d("現在のディレクトリ", "title=" + title);
					Log.d("現在のディレクトリ", "path=" + path);
				}
			}

			for (TitlePath tp : tList) {
				TextView 見出しTextView = new TextView(this);
				見出しTextView.setText(tp.title);
				// onClick reads this tag as the path to open.
				見出しTextView.setTag(tp.path);
				見出しTextView.setTextSize(20);

                見出しTextView.setTextColor(Color.WHITE);

				見出しTextView.setBackgroundColor(Color.TRANSPARENT);
				見出しTextView.setClickable(true);
				見出しTextView.setOnClickListener(this);
				linearLayout横.addView(見出しTextView);
			}

			// Scrolls to the right end after layout, keeping the deepest heading visible.
			horizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
				}
			});
		}
	}

	//====================================================================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches defer to the default handling. Back navigation is handled in
		// onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//====================================================================================================================
	/**
	 * 現在のディレクトリが外部かどうかを調べる
	 *
	 * @param 現在のディレクトリ
	 * @return 外部SD ( 外部フラッシュカードの判定 )
	 */
	public boolean 外部かどうかの判定(String 現在のディレクトリ) {
		// Returns true for the first external root in Hensu.ストレージリスト that is a prefix of the path,
		// and records that root in Hensu.sd_card_name as a side effect. Otherwise it returns false
		// and leaves the name unchanged.
		boolean ret = false;

		for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {
			int len = 現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir);

			if (Hensu.ストレージリスト.get(i).内部外部.equals("外部") && len == 0) {
				ret = true;
				Hensu.sd_card_name = Hensu.ストレージリスト.get(i).dir;
				break;
			}
		}

		return ret;
	}

	//====================================================================================================================
	@Override
	public void onBackPressed() {
		// Ends selection mode, then goes up one level. On the storage list it finishes with the
		// current result, RESULT_CANCELED unless one was set. At a root it shows the storage list.
		if (Hensu.flag_削除項目の選択) {
			onButtonファイルの操作の終了();
		}
		if (Hensu.現在のディレクトリ.equals("")) {
			finish();

		} else if (Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)) {
			fill_ストレージ();

		} else {
			File file;
			file = (new File(Hensu.現在のディレクトリ)).getParentFile().getAbsoluteFile();
			fill(file);
		}
	}

	//====================================================================================================================
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When the activity is kept across a rotation, this repeats the orientation step of
		// onCreate: landscape hides folder creation and disables long-press selection.
		super.onConfigurationChanged(newConfig);
		Log.d("イベント", "回転");

		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Hensu.flag_画面よこ = false;
			Buttonフォルダ作成.setVisibility(View.VISIBLE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Hensu.flag_画面よこ = true;
			Buttonフォルダ作成.setVisibility(View.GONE);
		}
	}
}
