/*
 * A full-screen dialog that edits one row of the SQLite table torokupoints, keyed by place_id, and
 * shows that place's photos and videos as a strip of thumbnails. onCreate loads the row into the
 * text fields and fills the strip from the place's photo directory. The group and icon buttons
 * open sub-dialogs that receive this dialog. Saving writes the fields back to the database, then
 * patches the in-memory list entry at index line and the matching Place in
 * Hensu.Class登録地.ListPlace before dismissing. A global layout listener tracks whether the soft
 * keyboard is open and repurposes the cancel button accordingly.
 */
package jp.welrelin.map.TorokuchiIchiran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiGroup.TorokuchiGroupDialog;
import jp.welrelin.map.TorokuchiIcon.IconDialog;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

//リスナーのimplement

public class TorokuchiIchiranEditDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Root layout whose window token is used to hide the keyboard and which takes focus
	 * afterwards.
	 */
	private LinearLayout mainLayout;
	
	/**
	 * Set by casting the constructor's context, so constructing with any other Context type throws
	 * ClassCastException.
	 */
	MainActivity mainActivity = null;
	
	public LinearLayout linearLayout横 = null;
	public HorizontalScrollView horizontalScrollView = null;
	
	//ウイジェット
	public TextView TextViewグループ = null;
	public Button Buttonグループ = null;
	
	public ImageView ImageViewアイコン = null;
	public TextView TextViewアイコン = null;
	public Button Buttonアイコン = null;
	
	public EditText Edit名前 = null;
	public EditText Edit府県 = null;
	public EditText Edit住所= null;
	public EditText Editメモ= null;
	
	Button Button保存 = null;
	Button Buttonキャンセル = null;

	
	//データリスト
	List<TorokuchiIchiranData>List登録地 = null;
	/**
	 * Index into List登録地 of the entry patched on save; the constructor sets it from place_no.
	 */
	int line = 0; //リストのどこの行から実行されたか
	
	//渡ってきたパラメータ
	public int _id = -1;
	/**
	 * Key of the torokupoints row; it drives the select, the update's where clause, the photo
	 * directory and the ListPlace match.
	 */
	public int place_id = -1;
	/**
	 * Passed through to 写真を表示 when a thumbnail is tapped.
	 */
	public int place_no = 0;
	
	//保存用
	public String アイコンのファイル名 = "";

	
	/**
	 * Written by the global layout listener and by the cancel branch of onClick; it decides
	 * whether cancel hides the keyboard or dismisses.
	 */
	private boolean flag_キーボードオープン = false;
	
	private InputMethodManager inputMethodManager;

	
	/**
	 * One directory per place, e.g. place_id 12 gives Hensu.Gacoolフォルダ + "/map/photo/12".
	 */
	private String 写真の保存ディレクトリ = "";

	
	//コンストラクタ
	public TorokuchiIchiranEditDialog(Context context, TorokuchiIchiranAdapter adapter, int place_id, List<TorokuchiIchiranData>list, int place_no) {
		//ダイアログテーマ、ノーアクションバーを設定
		super(context, R.style.MyThemeNoActionBar);
		mainActivity = (MainActivity) context;
		this.place_id = place_id;
		this.place_no = place_no;
		this.List登録地 = list;
		this.line = place_no;
		
		// IMEを制御するインスタンスの取得
		inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + place_id;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("登録地の編集");

		//IMEを開く
		inputMethodManager.showSoftInput(Edit名前, 0);
		
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.torokuchi_ichiran_edit_dialog);
		
		this.horizontalScrollView = (HorizontalScrollView) findViewById(R.id.totokuchi_ichiran_edit_dialog_horizontal_scroll);
		this.linearLayout横 = (LinearLayout) findViewById(R.id.totokuchi_ichiran_edit_dialog_linear_yoko);

		mainLayout = (LinearLayout)findViewById(R.id.totokuchi_ichiran_edit_dialog_layout_main);
		
		//編集部分
		TextViewグループ = (TextView)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_group);
		Buttonグループ = (Button)findViewById(R.id.totokuchi_ichiran_edit_dialog_button_group);
		Buttonグループ.setOnClickListener(this);
		
		this.ImageViewアイコン = (ImageView)findViewById(R.id.totokuchi_ichiran_edit_dialog_image_icon);
		TextViewアイコン = (TextView)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_icon);
		Buttonアイコン = (Button)findViewById(R.id.totokuchi_ichiran_edit_dialog_button_icon);
		Buttonアイコン.setOnClickListener(this);

		Edit名前 = (EditText)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_name);
		Edit府県 = (EditText)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_fuken);
		Edit住所 = (EditText)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_jusho);
		Editメモ = (EditText)findViewById(R.id.totokuchi_ichiran_edit_dialog_text_memo);
		Button保存 = (Button)findViewById(R.id.totokuchi_ichiran_edit_dialog_button_save);
		Button保存.setOnClickListener(this);
		Buttonキャンセル = (Button)findViewById(R.id.totokuchi_ichiran_edit_dialog_button_cancel);
		Buttonキャンセル.setOnClickListener(this);
	
		//DBから読み込んでくる
		String sql = "select _id,name,fuken,jusho,memo,icon,gurupu from torokupoints where _id=" + place_id;
        //rawQueryを実行
        Cursor cursor = Hensu.DB.rawQuery(sql, null);
        //最初の行を読み込む
        if(cursor.moveToNext()) {
        	//string変数に格納
        	_id = cursor.getInt(cursor.getColumnIndex("_id"));
        	// Columns are read by position in the select list: 1 name, 2 fuken, 3 jusho, 4 memo, 5
        	// icon, 6 gurupu.
        	Edit名前.setText(cursor.getString(1));
        	Edit府県.setText(cursor.getString(2));
        	Edit住所.setText(cursor.getString(3));
        	Editメモ.setText(cursor.getString(4));
        	TextViewアイコン.setText(cursor.getString(5));
    		TextViewグループ.setText(cursor.getString(6));

    		//アイコン画像
    		アイコンのファイル名= cursor.getString(5);
            // A missing or undecodable icon file yields null, which leaves the ImageView empty.
            ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(アイコンのファイル名));
        }
        //カーソルは必ず閉じる
        cursor.close();

	    // Built once here after the row is loaded; calling it again clears and rebuilds the strip.
	    linearLayout横にImageViewを追加();

	    
	    final View activityRootView = findViewById(R.id.totokuchi_ichiran_edit_dialog_layout_main);
	    activityRootView.getViewTreeObserver()
	            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	                @Override
	                public void onGlobalLayout() {
	        			Log.d("activityRootView", "TorokuchiKirokuDialog");
	                    // Height the keyboard takes from the dialog layout, e.g. root 2000px minus
	                    // layout 1200px gives 800px.
	                    int heightDiff = activityRootView.getRootView()
	                            .getHeight() - activityRootView.getHeight();
	                    // With density 3, 200dp is 600px, so the 800px difference above counts as
	                    // keyboard open.
	                    if (heightDiff > Kansu.dpToPx(mainActivity,200.0F)) {
	                        // 画面が200dp以上縮んだら、キーボードが出たと判断
	                    	flag_キーボードオープン = true;
	                        //キャンセルを閉じるに変更
	                        Buttonキャンセル.setText("キーボードを閉じる");
	                        // While typing, save is hidden so only the cancel button, relabelled,
	                        // remains.
	                        Button保存.setVisibility(View.GONE);

	                    } else {
	                    	flag_キーボードオープン = false;
	                        //閉じるをキャンセルに変更
	                        Buttonキャンセル.setText("キャンセル");
	                        Button保存.setVisibility(View.VISIBLE);
	                    }
	                }
	            });
	    
	}
	
	//ボタンクリック
	@Override
	public void onClick(View view) {
		//グループ選択
		if (view == Buttonグループ) {
			// Passes the group currently shown so the group dialog starts from it.
			String now_group = TextViewグループ.getText().toString();
			new TorokuchiGroupDialog(mainActivity, this, now_group).show();
			return;
		}
		
		//アイコン選択
		if (view == Buttonアイコン) {
			// The icon dialog gets this dialog, the place key and the current icon file name.
			new IconDialog(mainActivity, this, place_id, アイコンのファイル名).show();
			return;
		}
		
		//保存
		if (view == Button保存) {
			onButton保存();
			return;
		}
		
		//キャンセル
		if (view == Buttonキャンセル) {
			//キーボードが押されている状態で、閉じるボタンなら、キーボードを閉じる
			if(flag_キーボードオープン){
				// First tap with the keyboard open only hides it and moves focus to mainLayout;
				// the dialog stays until a tap with the keyboard closed.
				inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mainLayout.requestFocus();
				flag_キーボードオープン = false;
				
			//キーボードが押されていない状態でキャンセルボタンなら、ダイアログを消す	
			}else{
				dismiss();
			}
			
			return;
		}
		
	}

	/**
	 * No-op; the dialog registers itself as an item listener nowhere in this code.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false reports the long click as not consumed.
		return false;
	}

	/**
	 * Touches that reach the dialog itself close the keyboard; returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		//どこかをタッチしたり、スクロールしたときに、IMEを閉じる
		inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mainLayout.requestFocus();
		return false;
	}

	
	//保存ボタンを押された時
	public void onButton保存() {

		// Group and icon come from TextViews, which the sub-dialogs and setアイコン update, not from
		// edit fields.
		String group = String.valueOf(TextViewグループ.getText());
		String name = String.valueOf(Edit名前.getText());
		String fuken = String.valueOf(Edit府県.getText());
		String jusho = String.valueOf(Edit住所.getText());
		String icon = String.valueOf(TextViewアイコン.getText());
		String memo = String.valueOf(Editメモ.getText());
		
		//SQLiteデータの更新
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("gurupu", group);
		cv.put("fuken", fuken);
		cv.put("jusho", jusho);
		cv.put("memo", memo);
		cv.put("icon", icon);
		// Returns the number of rows changed; on zero the failure is only logged and the method
		// still patches memory and dismisses.
		long result = Hensu.DB.update("torokupoints", cv, "_id = " + place_id, null);
		if(result <= 0){
			String[] s = new String[]{"データの更新に失敗","データの更新に失敗" + name};
			Log.d(s[0], s[1]);
		}
		
		//リストの更新
		List登録地.get(line).setName(name);
		// Only name and icon of the list entry are patched; the other fields of that entry stay as
		// they were.
		List登録地.get(line).setIcon_Filenam(icon);
		
		//表示フラグの取得
		String sql = "select hyoji from gurupu where name=?";
        //rawQueryを実行
        Cursor cursor = Hensu.DB.rawQuery(sql, new String[]{group});
        // Stays 0 when the chosen group has no row in gurupu.
        int hyoji = 0;
        if (cursor.moveToFirst()) {
        	//string変数に格納
        	hyoji= cursor.getInt(0);
        }
        //カーソルは必ず閉じる
        cursor.close();
		
		
		//地図上の登録地の更新
		for(Place d : Hensu.Class登録地.ListPlace){
			// The first Place with this key is patched and the loop stops; if none matches,
			// nothing on the map changes.
			if(d._id == place_id){
				d.名前 = name;
				d.グループ = group;
				Hensu.Class登録地.画像の変更(d); //名前を地図に書き込むための画像を作成
				d.TextureID_登録 = false; //まだテクスチャに登録されていない
				d.icon = String.valueOf(TextViewアイコン.getText()); //アイコン画像
				// The place's visibility follows the hyoji flag of its new group.
				d.表示 = hyoji;
				break;
			}
		}
		// Set even when no Place matched or the database update failed.
		Hensu.flag_登録地のアイコン追加 = true;
		
		dismiss();
	}

	
   	//ファイルから直接読み込む場合
	private Bitmap アイコンの読み込み_From_File(String filename) {
		// Icons live under the application folder, e.g. "a.png" gives Hensu.アプリケーションフォルダ +
		// "/Icon/a.png".
		String file = Hensu.アプリケーションフォルダ + "/Icon/" + filename;
		File CheckFile = new File(file);
		Bitmap bmp = null;
		// Returns null when the file is absent or decoding throws; BitmapFactory.decodeFile also
		// returns null for data it cannot decode.
		if (CheckFile.exists()) {
			try {
				bmp = BitmapFactory.decodeFile(file);
			} catch (Exception e) {
				bmp = null;
			}
		}
		return bmp;
	}
	
	
	//アイコンが選択されたときに名前を保存する
	public void setアイコン(String FileName){
		//TextViewにアイコンのファイル名を保存
		TextViewアイコン.setText(FileName);
		
		//ImageViewにアイコン画像を表示
		ImageViewアイコン.setImageBitmap(アイコンの読み込み_From_File(FileName));
	}
	
	//写真・動画のサムネイルを横スクロールビューに並べる
	public void linearLayout横にImageViewを追加() {
		// Thumbnails are square at a quarter of the display width, e.g. 1080 gives 270.
		int 画像サイズ = (int)(Hensu.ディスプレーの幅 / 4.0F);
		     List<FileData> listData = new ArrayList<>();
		     // ファイル名フィルタ(jpg、jpeg、mp4、3gpのみ)
		     FilenameFilter filter = new FilenameFilter() {
		         public boolean accept(File dir, String name) {
		             // Matches by suffix only, in the exact cases listed, so "a.Jpg" is skipped
		             // while a name such as "xjpg" with no dot is accepted.
		             return name.endsWith("jpg") || name.endsWith("jpeg") ||
		            	    name.endsWith("mp4") || name.endsWith("3gp") ||
		                    name.endsWith("JPG") || name.endsWith("JPEG") ||
		             	    name.endsWith("MP4") || name.endsWith("3GP");
		         }
		     };

		     // Any exception while listing is caught here, and the strip is built from whatever
		     // listData holds at that point.
		     try{
			     //ディレクトリから画像ファイルを読み込む
			     File[] files = new File(写真の保存ディレクトリ).listFiles(filter);
			     //逆順に並び替え
			     Arrays.sort(files, Collections.reverseOrder());
			     
			     if (files == null) {
			    	 return;
			     }

			     listData.clear();//リストをクリアする
			     //ファイルをリストに追加
			     for(int i= 0; i<files.length; i++) {
			    	 // Each entry pairs the bare file name with its File.
			    	 listData.add(new FileData(files[i].getName(), files[i]));
			     }

		     }catch(Exception e){
		    	e.getStackTrace();
		     }
			 
		     //リストをクリアする
		     if(linearLayout横 != null){
			     // Clearing first keeps repeated calls from duplicating thumbnails.
			     linearLayout横.removeAllViews();
		     }
		     
		     //リストに登録した分だけ、画像を横スクロールビューに追加する
		 	 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		 	 // 5dp margin on every side, e.g. density 3.0 gives 15px; the same params object is
		 	 // shared by all thumbnails.
		 	 int d5 = (int) ( Hensu.Density密度 * 5);
		 	 lp.setMargins(d5, d5,d5,  d5);

		     for(FileData fileData: listData){
		    	 
		    	 final ImageView imageView = new ImageView(getContext());
		    	 imageView.setBackgroundColor(Color.TRANSPARENT);
				 imageView.setClickable(true);
				 // A tap opens the file through 写真を表示, which picks the video or photo screen by
				 // extension.
				 imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//写真を表示する
						写真を表示(fileData.file.getAbsolutePath(), place_no);
					 }
				 });

				 // Long press asks for confirmation; OK removes the thumbnail from the strip and
				 // deletes its file if it still exists, and returning true consumes the press so
				 // no click follows.
				 imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						 AlertDialog.Builder b = new AlertDialog.Builder(mainActivity);
						 b.setTitle("確認");
						 b.setMessage("写真を削除します。");
						 b.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int which) {
								 linearLayout横.removeView(v);
								 File file = new File(fileData.file.getAbsolutePath());
					    		 if(file.exists()){
					    			 //ファイルを消す
					    			 file.delete();
					    		 }
							 }
						 });
						 b.setNegativeButton("キャンセル", null);
						 // Back and outside taps do not close the confirmation; only its two
						 // buttons do.
						 b.setCancelable(false);
						 b.show();
						 return true;
					}
				});

		    	 imageView.setLayoutParams(lp);
		         Log.d("ファイル名", fileData.getFile().getAbsolutePath());

					
					// Glide loads each file asynchronously, scaled to the square size and
					// center-cropped.
					Glide.with(mainActivity)
						.load(fileData.getFile())
						.override(画像サイズ, 画像サイズ)
						.centerCrop()
						.into(imageView);
					linearLayout横.addView(imageView);
		     }
		     // Posting defers the scroll until after layout, so the range includes the new
		     // children; it ends at the rightmost thumbnail, the smallest path under the
		     // descending sort.
		     horizontalScrollView.post(new Runnable() {
		    		@Override
		            public void run() {
		                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
		            }
		     });
	}
	 
		/**
		 * Videos (mp4 or 3gp in any case) open the video activity with the full path; every other
		 * extension opens the photo activity with the directory, the path, position -1 and caller
		 * "file".
		 */
		public void 写真を表示(String full_file_name, int 登録地のNo) {
			 
			 //拡張子を取得
			 String extension = PicassoMoveCommon.ファイル名から拡張子を取得(full_file_name);
			 //動画の場合
			 if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")){
				//新しいActivityを作成
				Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
				intent.putExtra("full_file_name", full_file_name);

				// The request codes let MainActivity tell results from these two screens apart in
				// its activity result handling.
				mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO_TOROKUCHI);
				
			 //写真の場合
			 }else{
					// Intent のインスタンス
				 Intent intent = new Intent(mainActivity, PhotoActivity.class);
				 intent.putExtra("写真の保存ディレクトリ", 写真の保存ディレクトリ);
				 intent.putExtra("写真のフルファイル名", full_file_name);
				 intent.putExtra("position", -1);
				 intent.putExtra("呼び出し元", "file");
				 
				 mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);
			 }
		 }
		
}
