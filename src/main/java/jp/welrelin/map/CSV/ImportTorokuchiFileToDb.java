/*
 * Imports map points and their visit records from fixed files in Hensu.Gacoolフォルダ into Hensu.DB,
 * replacing the torokupoints and kiroku tables while a horizontal progress dialog tracks the work.
 * onCreate counts the lines of map.csv and map_kiroku.csv to size the bar, then starts run() on a
 * background thread. run() picks one of four point-import methods from the first line of the file
 * named by the FullFileName extra. Background work reaches the UI only through handler: what 2
 * moves the bar, what 1 chains to the kiroku import on another thread, and what 0 closes the
 * dialog and finishes with RESULT_OK or RESULT_CANCELED according to the shared kekka flag.
 */
package jp.welrelin.map.CSV;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.welrelin.map.メイン.Hensu;

public class ImportTorokuchiFileToDb  extends AppCompatActivity implements Runnable{

	/**
	 * Path of the file whose first line decides the import format; set from the FullFileName extra
	 * in onCreate and read only by ファイルのチェック on the background thread.
	 */
	String FullFileName="";
    /**
     * Outcome flag written by each import method just before it posts to handler; the handler
     * reads it to choose between chaining to the kiroku import, RESULT_OK and RESULT_CANCELED.
     */
    boolean kekka=false;
	private ProgressDialog progressDialog;
	/**
	 * Built with the no-argument constructor in a field initializer, so it is bound to the looper
	 * of the thread that creates the activity, the main thread; messages posted from the import
	 * threads are handled there, where dialog and finish() calls must run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		//ダイアログの終了処理

			// Posted at the end of the kiroku import and on each caught failure, so the dialog is
			// dismissed before the activity finishes.
			if ( msg.what == 0) {							//プログレスダイアログの解除
				progressDialog.dismiss();

		    	if(kekka){
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				} else {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
				}

				finish();
			}
			
            // Posted only after a point import has committed; the kiroku import then carries on
            // from the same running count.
            if (msg.what == 1) {
                if(kekka){
                    // The kiroku import runs on a new background thread started here, not on the
                    // thread that created the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            タブ区切り_kiroku();
                        }
                    }).start();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);

                    finish();
                }
            }

			else if (msg.what == 2) {							//進行状況を表すバーの変更
				// arg1 holds kanryo_no, the count of inserted lines across both files.
				int cur = msg.arg1;
				progressDialog.setProgress(cur);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras there is no file name to check, so the activity cancels at once.
		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			progressDialog = new ProgressDialog(this);						//プログレスダイアログを表示
			progressDialog.setTitle("ファイルの読み込み");
			progressDialog.setMessage("処理中・・・");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);

			progressDialog.show();

			// A local int that shadows the boolean field; 1 means map.csv was found and the import
			// may start.
			int kekka=1;
			try {
				FullFileName = extras.getString("FullFileName");

				// kensu totals the lines of both files. For example 100 lines in map.csv and 40 in
				// map_kiroku.csv give a maximum of 140, which the bar reaches because kanryo_no is
				// not reset between the point and kiroku imports; lines skipped for having too few
				// fields leave it short.
				int kensu = 0;
				File csv_file = new File(Hensu.Gacoolフォルダ + "/map.csv");    	//そもそもファイルのチェック
				if (csv_file.exists()) {
					InputStream in = new FileInputStream(csv_file);
					InputStreamReader inReader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(inReader);

					String strLine;

					while ((strLine = bufReader.readLine()) != null) {
						kensu++;
					}
					bufReader.close();
					in.close();
				} else {
					// Only map.csv is required here; a missing map_kiroku.csv just adds nothing to
					// the count.
					kekka = 0;
				}

				File csv_kiroku_file = new File(Hensu.Gacoolフォルダ + "/map_kiroku.csv");
				if (csv_kiroku_file.exists()) {
					InputStream in = new FileInputStream(csv_kiroku_file);
					InputStreamReader inReader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(inReader);

					String strLine;

					while ((strLine = bufReader.readLine()) != null) {
						kensu++;
					}
					bufReader.close();
					in.close();
				}
				progressDialog.setMax(kensu);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(kekka ==1){
				Thread backthread = new Thread(this);         //読込処理
				backthread.start();

		    } else {
                progressDialog.dismiss();
                // The dialog is built only when map.csv is missing, after the progress dialog is
                // dismissed.
                AlertDialog.Builder bilder  = new AlertDialog.Builder(ImportTorokuchiFileToDb.this);
                bilder.setTitle("確認");
                bilder.setMessage("「map.csv」がありません！");
                // finish() follows the OK button, so this dialog is waited on.
                bilder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
                bilder.setCancelable(false);
                bilder.show();
            }

		} else {
            Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	/**
	 * Static, so it outlives the activity instance; run() zeroes it at the start of each import
	 * and both the point and kiroku imports keep adding to it.
	 */
	static int kanryo_no=0;	  //取込が終わった本数
	public void run(){			        //バックスグランド処理
		kanryo_no=0;
		// 0 means the file is missing, unreadable, empty or of an unknown shape; 4, 5, 8 and 9 are
		// the field counts of its first line and pick the matching import.
		int ファイルの種類 = ファイルのチェック();
        if(ファイルの種類==0){
            kekka=false;
            handler.sendEmptyMessage( 0 );
        } else if(ファイルの種類==4){
			コンマ区切り_torokupoints();
		} else if(ファイルの種類== 5){
            タブ区切り_torokupoints();
        } else if(ファイルの種類== 8){
            タブ区切り_torokupoints_icon();
        } else if(ファイルの種類== 9){
            タブ区切り_torokupoints_gurupu();
        }
	}

	/**
	 * Format 4: comma-separated lines of _id, name, latitude, longitude. The table is dropped and
	 * recreated inside the transaction, so a rollback restores the previous table as well as its
	 * rows.
	 */
	void コンマ区切り_torokupoints() {	//標準csvファイルを読み込む
		Hensu.DB.beginTransaction();	// the old rows stay unless the whole file is read
		try {
	        File csv_file = new File(Hensu.Gacoolフォルダ + "/map.csv");    //そもそもファイルのチェック
	        if (csv_file.exists()) {
	        	Hensu.DB.execSQL("drop table if exists torokupoints");
				Hensu.DB.execSQL("create table if not exists torokupoints (_id integer primary key autoincrement, name text, gurupu text default '未設定', latitude real not null, longitude real not null, memo text default '', jusho text default '', fuken text default '', icon text default 'red.png')");

	            InputStream in = new FileInputStream(csv_file);
	            InputStreamReader inReader = new InputStreamReader(in);
	            BufferedReader bufReader = new BufferedReader(inReader);

	            String[] strRet;
	            String strLine;
	            ContentValues values = new ContentValues();

	            while ((strLine = bufReader.readLine()) != null) {		//一行読み込み
	            	// The -1 limit keeps trailing empty fields, so "1,a,," splits into four fields
	            	// instead of two and passes the length check.
	            	strRet = strLine.split(",", -1);    			//区切り文字", "
	            	if (strRet.length < 4) continue;

	                values.clear();
	                // The _id comes from the file instead of autoincrement, so torokupoints_id
	                // values written in map_kiroku.csv still match the imported points.
	                values.put("_id", strRet[0]);
	                values.put("name", strRet[1]);
	                // Coordinates are stored as text values; SQLite's REAL column affinity
	                // converts numeric text such as "35.68" to a real number.
	                values.put("latitude", strRet[2]);
	                values.put("longitude", strRet[3]);

	     			// SQLiteDatabase.insert returns -1 on a conflict such as a duplicate _id
	     			// instead of throwing. That row is skipped but still counted. A line with
	     			// fewer fields than indexed is skipped earlier and not counted.
	     			Hensu.DB.insert("torokupoints", null, values); 		//ﾃｰﾌﾞﾙに登録
	     			kanryo_no++;

					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = kanryo_no;
					handler.sendMessage(msg);           //ハンドラに処理を依頼
	            }

	            bufReader.close();
	            inReader.close();
	            in.close();

                // Reached only after every line has been read; any caught exception skips this
                // call, and endTransaction in finally then rolls back.
                Hensu.DB.setTransactionSuccessful();
                // kekka is set before the message is posted, so the handler sees true when it
                // runs.
                kekka=true;
                handler.sendEmptyMessage( 1 );       //記録ファイルの読み込みへ

	        } else {
                kekka=false;
	            handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除
	        }

	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        kekka=false;
	        handler.sendEmptyMessage( 0 );
	    } catch (IOException e) {
	        e.printStackTrace();
	        kekka=false;
	        handler.sendEmptyMessage( 0 );
	    } catch (SQLException e) {
	    	e.printStackTrace();
	        kekka=false;
	        handler.sendEmptyMessage( 0 );
		} finally {
			Hensu.DB.endTransaction();
		}
	}

	/**
	 * Format 5: tab-separated _id, name, latitude, longitude, memo. The table is created here
	 * without the icon column that formats 4, 8 and 9 define.
	 */
	void タブ区切り_torokupoints() {	//標準mapファイルを読み込む
		Hensu.DB.beginTransaction();	// the old rows stay unless the whole file is read
		try {
			File csv_file = new File(Hensu.Gacoolフォルダ + "/map.csv");    //そもそもファイルのチェック
			if (csv_file.exists()) {
				Hensu.DB.execSQL("drop table if exists torokupoints");
				Hensu.DB.execSQL("create table if not exists torokupoints (_id integer primary key autoincrement, name text, gurupu text default '未設定', latitude real not null, longitude real not null, memo text default '', fuken text default '', jusho text default '')");

				InputStream in = new FileInputStream(csv_file);
				InputStreamReader inReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(inReader);

				String[] strRet;
				String strLine;
				ContentValues values = new ContentValues();

				while ((strLine = bufReader.readLine()) != null) {		//一行読み込み
					strRet = strLine.split("\t", -1);    			//区切り文字タブ
					if (strRet.length < 5) continue;

					values.clear();
					values.put("_id", strRet[0]);
					values.put("name", strRet[1]);
					values.put("latitude", strRet[2]);
					values.put("longitude", strRet[3]);
					// "<br>" in a memo becomes a newline, since each record has to stay on one
					// line for readLine.
					values.put("memo", strRet[4].replace("<br>","\n"));


					Hensu.DB.insert("torokupoints", null, values); 		//ﾃｰﾌﾞﾙに登録
					kanryo_no++;

					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = kanryo_no;
					handler.sendMessage(msg);           //ハンドラに処理を依頼
				}

				bufReader.close();
				inReader.close();
				in.close();

                Hensu.DB.setTransactionSuccessful();
                kekka=true;
                handler.sendEmptyMessage( 1 );       //記録ファイルの読み込みへ

            } else {
                kekka=false;
                handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (IOException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (SQLException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} finally {
			Hensu.DB.endTransaction();
		}
	}

	/**
	 * Format 8: tab-separated _id, name, latitude, longitude, memo, jusho, fuken, icon; gurupu is
	 * left to its column default.
	 */
	void タブ区切り_torokupoints_icon() {	//標準mapファイルを読み込む
		Hensu.DB.beginTransaction();	// the old rows stay unless the whole file is read
		try {
			File csv_file = new File(Hensu.Gacoolフォルダ + "/map.csv");    //そもそもファイルのチェック
			if (csv_file.exists()) {
				Hensu.DB.execSQL("drop table if exists torokupoints");
				Hensu.DB.execSQL("create table if not exists torokupoints (_id integer primary key autoincrement, name text, gurupu text default '未設定', latitude real not null, longitude real not null, memo text default '', jusho text default '', fuken text default '', icon text default 'red.png')");

				InputStream in = new FileInputStream(csv_file);
				InputStreamReader inReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(inReader);

				String[] strRet;
				String strLine;
				ContentValues values = new ContentValues();

				while ((strLine = bufReader.readLine()) != null) {		//一行読み込み
					strRet = strLine.split("\t", -1);    			//区切り文字タブ
					if (strRet.length < 8) continue;

					values.clear();
					values.put("_id", strRet[0]);
					values.put("name", strRet[1]);
					values.put("latitude", strRet[2]);
					values.put("longitude", strRet[3]);
					values.put("memo", strRet[4].replace("<br>","\n"));
					values.put("jusho", strRet[5]);
					values.put("fuken", strRet[6]);
					values.put("icon", strRet[7]);

					Hensu.DB.insert("torokupoints", null, values); 		//ﾃｰﾌﾞﾙに登録
					kanryo_no++;

					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = kanryo_no;
					handler.sendMessage(msg);           //ハンドラに処理を依頼
				}

				bufReader.close();
				inReader.close();
				in.close();

                Hensu.DB.setTransactionSuccessful();
                kekka=true;
                handler.sendEmptyMessage( 1 );       //記録ファイルの読み込みへ

            } else {
                kekka=false;
                handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (IOException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (SQLException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} finally {
			Hensu.DB.endTransaction();
		}
	}

	/**
	 * Format 9: like format 8 with gurupu as the third field, which shifts latitude and longitude
	 * to fields 3 and 4 and the rest one place on.
	 */
	void タブ区切り_torokupoints_gurupu() {	//標準mapファイルを読み込む
		Hensu.DB.beginTransaction();	// the old rows stay unless the whole file is read
		try {
			File csv_file = new File(Hensu.Gacoolフォルダ + "/map.csv");    //そもそもファイルのチェック
			if (csv_file.exists()) {
				Hensu.DB.execSQL("drop table if exists torokupoints");
				Hensu.DB.execSQL("create table if not exists torokupoints (_id integer primary key autoincrement, name text, gurupu text default '未設定', latitude real not null, longitude real not null, memo text default '', jusho text default '', fuken text default '', icon text default 'red.png')");

				InputStream in = new FileInputStream(csv_file);
				InputStreamReader inReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(inReader);

				String[] strRet;
				String strLine;
				ContentValues values = new ContentValues();

				while ((strLine = bufReader.readLine()) != null) {		//一行読み込み
					strRet = strLine.split("\t", -1);    			//区切り文字タブ
					if (strRet.length < 9) continue;

					values.clear();
					values.put("_id", strRet[0]);
					values.put("name", strRet[1]);
					values.put("gurupu", strRet[2]);
					values.put("latitude", strRet[3]);
					values.put("longitude", strRet[4]);
					values.put("memo", strRet[5].replace("<br>","\n"));
					values.put("jusho", strRet[6]);
					values.put("fuken", strRet[7]);
					values.put("icon", strRet[8]);

					Hensu.DB.insert("torokupoints", null, values); 		//ﾃｰﾌﾞﾙに登録
					kanryo_no++;

					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = kanryo_no;
					handler.sendMessage(msg);           //ハンドラに処理を依頼
				}

				bufReader.close();
				inReader.close();
				in.close();
				// The gurupu table is rebuilt from the imported points within the same
				// transaction, so a failure rolls back both tables together.
				String SQL1 = "drop table if exists gurupu";		//既に存在するテーブルを削除
				Hensu.DB.execSQL(SQL1);

				Hensu.DB.execSQL("create table if not exists gurupu (_id integer primary key autoincrement,name text default '未設定',hyoji integer default 1)");
				String sql = "select distinct gurupu from torokupoints";
				Cursor c2 = Hensu.DB.rawQuery(sql, null);

				String name="";
				// One gurupu row per distinct value in torokupoints, each with hyoji 1; values are
				// bound as parameters, so quotes in a group name need no escaping.
				while ( c2.moveToNext() ) {		//１個ずつ呼び出す
					name = c2.getString(0);

					String SQL2 = "insert into gurupu (name,hyoji) values (?,1);";
					Hensu.DB.execSQL(SQL2, new Object[]{name});
				}
				c2.close();

                Hensu.DB.setTransactionSuccessful();
                kekka=true;
                handler.sendEmptyMessage( 1 );       //記録ファイルの読み込みへ

            } else {
                kekka=false;
                handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (IOException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} catch (SQLException e) {
			e.printStackTrace();
			kekka=false;
			handler.sendEmptyMessage( 0 );
		} finally {
			Hensu.DB.endTransaction();
		}
	}

    /**
     * Imports map_kiroku.csv into a fresh kiroku table from tab-separated _id, torokupoints_id,
     * date, memo. It runs on the thread started by the handler's what 1 branch after the point
     * import has committed, so a failure here rolls back kiroku only.
     */
    void タブ区切り_kiroku() {	//標準csvファイルを読み込む
        Hensu.DB.beginTransaction();	// the old rows stay unless the whole file is read
        try {
            File csv_file = new File(Hensu.Gacoolフォルダ + "/map_kiroku.csv");    //そもそもファイルのチェック
            if (csv_file.exists()) {
                Hensu.DB.execSQL("drop table if exists kiroku");
                Hensu.DB.execSQL("create table if not exists kiroku  (_id integer primary key autoincrement, torokupoints_id integer not null, date integer, memo text default '')");

                InputStream in = new FileInputStream(csv_file);
                InputStreamReader inReader = new InputStreamReader(in);
                BufferedReader bufReader = new BufferedReader(inReader);

                String[] strRet;
                String strLine;
                ContentValues values = new ContentValues();

                while ((strLine = bufReader.readLine()) != null) {		//一行読み込み
                    strRet = strLine.split("\t", -1);
                    if (strRet.length < 4) continue;
                    values.clear();
                    values.put("_id", strRet[0]);
                    values.put("torokupoints_id", strRet[1]);
                    values.put("date", strRet[2]);
                    values.put("memo", strRet[3].replace("<br>","\n"));

                    Hensu.DB.insert("kiroku", null, values); 		//ﾃｰﾌﾞﾙに登録
                    kanryo_no++;

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = kanryo_no;
                    handler.sendMessage(msg);           //ハンドラに処理を依頼
                }

                bufReader.close();
                inReader.close();
                in.close();

                Hensu.DB.setTransactionSuccessful();
                kekka=true;
                // The only path that posts 0 with kekka true, which gives RESULT_OK.
                handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除

            } else {
                // A missing map_kiroku.csv ends the activity with RESULT_CANCELED, though
                // torokupoints has already been replaced.
                kekka=false;
                handler.sendEmptyMessage( 0 );       //プログレスダイアログの解除
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            kekka=false;
            handler.sendEmptyMessage( 0 );
        } catch (IOException e) {
            e.printStackTrace();
            kekka=false;
            handler.sendEmptyMessage( 0 );
        } catch (SQLException e) {
            e.printStackTrace();
            kekka=false;
            handler.sendEmptyMessage( 0 );
        } finally {
            Hensu.DB.endTransaction();
        }
    }

	/**
	 * Classifies FullFileName by the field count of its first line alone. The comma test runs
	 * first, so a tab line holding exactly three commas is taken as format 4; for example a
	 * five-field tab line whose memo is "a,b,c,d" splits into four parts on commas.
	 */
	int ファイルのチェック(){
		Log.d("グループ","ファイルのチェック()");
		File csv_file = new File(FullFileName);
		if (csv_file.exists()) {
			try {
				InputStream in = new FileInputStream(csv_file);
				InputStreamReader inReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(inReader);
				String strLine;
				String[] strRet;
		        int 種類確認;

				strLine = bufReader.readLine();					//一行読み込み
				if (strLine != null) {
					strRet = strLine.split(",", -1);		//コンマ区切り
					String[] strRet2 = strLine.split("\t", -1);		//タブ区切り
					int 数1 = strRet.length;
					int 数2 = strRet2.length;

					if (数1 == 4) {
						種類確認 = 4;
						Log.d("ImportTorokuchiFileToDb","コンマ区切り");

					} else if (数2 == 5) {
						種類確認 = 5;
						Log.d("ImportTorokuchiFileToDb","タブ区切り");

					} else if (数2 == 8) {
						種類確認 = 8;
						Log.d("ImportTorokuchiFileToDb","タブ区切り");

					} else if (数2 == 9) {
						種類確認 = 9;
						Log.d("ImportTorokuchiFileToDb","タブ区切り");
                    } else {
                        種類確認 = 0;
                    }
                } else {
                    種類確認 = 0;
                }
                bufReader.close();
                inReader.close();
                in.close();

                // Each stream is closed before returning; if readLine throws, the exception skips
                // the closes and the method falls through to return 0.
                return 種類確認;

            } catch (Exception e) {

			}
		}
		// Reached when the file does not exist or reading throws, both treated as an unknown
		// format.
		return 0;
	}

	/**
	 * Splits a duration in seconds into hours, minutes and seconds, truncating each part. For 3725
	 * seconds: 時 is 1, 分 is (3725-3600)/60 truncated to 2, 余った秒 is 3725-3720 = 5, giving "1時2分5秒".
	 */
	String 所要時間の計算(double 秒){
		int 時=(int)(秒/3600.0);
		int 分=(int)((秒-(時*3600))/60.0);
		int 余った秒=(int)(秒-(時*3600+分*60));
		String 時間=時+"時"+分+"分"+余った秒+"秒";

		return 時間;
	}
}
