/*
 * Imports a CSV or tab-separated file, chosen by a Uri passed in the launching Intent, into the
 * torokupoints or kiroku table of the shared database Hensu.DB, while showing a horizontal
 * progress dialog. On the UI thread, onCreate counts the file's lines to set the dialog's maximum
 * and then starts this activity as a Runnable on a worker thread. run picks an import routine from
 * the Uri's path and the layout of the first line. Each routine drops and rebuilds its table
 * inside one transaction and posts row counts to the handler. A final message makes the handler
 * close the dialog and finish with RESULT_OK or RESULT_CANCELED, based on kekka.
 */
package jp.welrelin.map.CSV;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.welrelin.map.メイン.Hensu;

/**
 * Acts as both the screen and the worker's Runnable, so run shares the Uri, the result flag and
 * the handler with the UI-thread code.
 */
public class ImportTorokuchiFileToDb_Uri extends AppCompatActivity implements Runnable {
    private ProgressDialog progressDialog;

    /**
     * Number of rows inserted so far, sent as msg.arg1 in each progress message; it is static and
     * is reset to 0 at the start of each run.
     */
    static int kanryo_no = 0;
    /**
     * Outcome of the import; a routine sets it before posting its final message, and the handler
     * maps it to the activity result.
     */
    boolean kekka = false;
    /**
     * Source file, read from the Intent in onCreate; it is opened up to three times: to count
     * lines, to detect the layout, and to import.
     */
    Uri ファイルのURI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ファイルのフルパスを取得
        Intent intent = getIntent();
        // The extra under "FullFileName" must be a parcelable Uri; if it is absent, no dialog is
        // shown and the activity cancels at once.
        ファイルのURI = (Uri) intent.getParcelableExtra("FullFileName");

        if (ファイルのURI != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("ファイルの読み込み");
            progressDialog.setMessage("処理中・・・");
            // A determinate horizontal bar shows inserted rows against the line count set by
            // setMax below.
            progressDialog.setIndeterminate(false);
            // プログレスバーの形状を横棒に指定
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // キャンセルが可能であるかを設定
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.show();

            // 行数を数えてプログレスバーの最大値に設定
            try {
                // Counting all lines first gives the bar its maximum; blank or short rows that the
                // importers skip are still counted, so the bar may stop short of full.
                int lineNumber = 0;
                InputStream inStream = null;
                InputStreamReader inStreamReader = null;
                BufferedReader bufReader = null;
                String line = null;
                String fn = ファイルのURI.getPath();
                // Both branches count lines the same way; a path matching neither name leaves
                // lineNumber at 0, and run then cancels.
                if (fn.contains("map.csv") == true) {
                    inStream = getContentResolver()
                            .openInputStream(ファイルのURI);
                    inStreamReader = new InputStreamReader(inStream);
                    bufReader = new BufferedReader(inStreamReader);
                    while ((line = bufReader.readLine()) != null) {
                        lineNumber++;
                    }

                    bufReader.close();

                    inStream.close();
                } else if (fn.contains("map_kiroku.csv") == true) {
                    inStream = getContentResolver()
                            .openInputStream(ファイルのURI);
                    inStreamReader = new InputStreamReader(inStream);
                    bufReader = new BufferedReader(inStreamReader);
                    while ((line = bufReader.readLine()) != null) {
                        lineNumber++;
                    }

                    bufReader.close();
                    inStream.close();
                }

                // With a 0 maximum, progress updates have no visible effect on the bar.
                progressDialog.setMax(lineNumber);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // The import runs off the UI thread; all dialog changes come back through handler
            // messages.
            new Thread(ImportTorokuchiFileToDb_Uri.this).start();
        } else {
            // An empty Intent is returned as data with the cancelled result.
            Intent intent2 = new Intent();
            setResult(RESULT_CANCELED, intent2);
            finish();
        }
    }

    /**
     * Created while the activity is being constructed on the UI thread, so its messages are
     * handled there: what 0 and what 1 both end the activity, and what 2 moves the bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent on success by the kiroku import and on any failure or unsupported file; the
            // result still depends on kekka, not on the message code.
            if (msg.what == 0) {
                // プログレスダイアログを閉じる
                progressDialog.dismiss();

                if (kekka == true) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }

                finish();
            }
            // This block does the same as the block above, and the else-if below it runs only when
            // msg.what is not 1.
            if (msg.what == 1) {
                // プログレスダイアログを閉じる
                progressDialog.dismiss();

                if (kekka == true) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }

                finish();
            } else if (msg.what == 2) {
                // arg1 carries the running kanryo_no count, an absolute value rather than an
                // increment.
                int total = msg.arg1;

                // プログレスダイアログに処理状況を反映する
                progressDialog.setProgress(total);
            }
        }
    };

    @Override
    public void run() {
        // Resets the shared counter so a second run does not start from an old count.
        kanryo_no = 0;
        // Opens and reads the first line only; the type code is 0 for unsupported layouts, empty
        // files or read errors.
        int CSV_タイプ = ファイルのチェック(ファイルのURI);
        String fn = ファイルのURI.getPath();

        // "map_kiroku.csv" does not contain "map.csv", so the two names never compete; any other
        // path is rejected.
        if (fn.contains("map.csv") == true) {
            if (CSV_タイプ == 0) {
                /*　未対応ファイル　*/
                kekka = false;
                // No table is touched for an unsupported layout, so existing rows stay as they
                // are.
                handler.sendEmptyMessage(0);
            } else if (CSV_タイプ == 4) {
                /*　コンマ区切り_torokupoints　*/
                コンマ区切り_torokupoints();
            } else if (CSV_タイプ == 5) {
                /*　タブ区切り_torokupoints　*/
                タブ区切り_torokupoints();
            } else if (CSV_タイプ == 8) {
                /*　タブ区切り_icon　*/
                タブ区切り_icon();
            } else if (CSV_タイプ == 9) {
                /*　タブ区切り_gurupu　*/
                タブ区切り_gurupu();
            }
        } else if (fn.contains("map_kiroku.csv") == true) {
            // The kiroku file is imported without the first-line layout check; rows with fewer
            // than 4 tab fields are skipped.
            タブ区切り_kiroku();
        } else {
            // The path names neither known file, so nothing is imported and the activity cancels.
            kekka = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Imports comma-separated rows of _id, name, latitude and longitude, leaving other columns at
     * their defaults, such as gurupu '未設定' and icon 'red.png'.
     */
    void コンマ区切り_torokupoints() {
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = null;

        Hensu.DB.beginTransaction();    // the old rows stay unless the whole file is read
        try {
            // The table is dropped before the file is opened; a failure after this point rolls
            // back to the old rows.
            Hensu.DB.execSQL("drop table if exists torokupoints");
            // This schema is repeated in every torokupoints importer; a column change must be
            // copied to all four, or imported tables will differ by file type.
            Hensu.DB.execSQL("create table if not exists torokupoints "
                    + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "gurupu text default '未設定', "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "memo text default '', "
                    + "jusho text default '', "
                    + "fuken text default '', "
                    + "icon text default 'red.png')");

            inStream = getContentResolver()
                    .openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);
            ContentValues values = new ContentValues();

            while ((line = bufReader.readLine()) != null) {
                // A limit of -1 keeps trailing empty fields, so "1,a,35.6," still splits into 4
                // fields with the last one "". A shorter row, such as a blank last line, is skipped.
                String[] st = line.split(",", -1);
                if (st.length < 4) continue;
                values.clear();
                // The file's own _id values are stored, so ids keep matching kiroku rows that
                // refer to them through torokupoints_id.
                values.put("_id", st[0]);
                values.put("name", st[1]);
                values.put("latitude", st[2]);
                values.put("longitude", st[3]);
                Hensu.DB.insert("torokupoints", null,values);

                // プログレスの処理状況を送るメッセージを作成
                kanryo_no++;
                // A fresh Message is built for each row because a sent message belongs to the
                // queue and cannot be reused.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = kanryo_no;

                // プログレスの処理状況を送る
                handler.sendMessage(msg);
            }

            // Closing bufReader would also close the reader and stream beneath it; the later close
            // calls on already-closed streams are harmless.
            bufReader.close();
            inStreamReader.close();
            inStream.close();

            // 結果を設定
            Hensu.DB.setTransactionSuccessful();
            // setTransactionSuccessful has already run, so endTransaction in finally commits the
            // new rows; the handler then reports RESULT_OK through message 1.
            kekka = true;

            // 終了を示すメッセージを送る
            handler.sendEmptyMessage(1);
        } catch (FileNotFoundException ex) {
            // Each caught failure leaves the transaction unmarked, so endTransaction rolls back
            // the drop and inserts, and the handler cancels.
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (SQLException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (Throwable tr) {
            // Other errors are rethrown after finally ends the transaction without success; no
            // final message is sent, so the dialog stays open.
            throw tr;
        } finally {
            // endTransaction must run on every path, or the database would keep an open
            // transaction that blocks later work.
            Hensu.DB.endTransaction();
            try {
                // Closing bufReader also closes the stream below it; the stream is closed directly
                // only when the reader was never built.
                if (bufReader != null) {
                    bufReader.close();
                } else if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the comma importer, for 5 tab-separated fields with a memo column after
     * longitude.
     */
    void タブ区切り_torokupoints() {
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = null;

        Hensu.DB.beginTransaction();    // the old rows stay unless the whole file is read
        try {
            Hensu.DB.execSQL("drop table if exists torokupoints");
            Hensu.DB.execSQL("create table if not exists torokupoints "
                    + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "gurupu text default '未設定', "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "memo text default '', "
                    + "jusho text default '', "
                    + "fuken text default '', "
                    + "icon text default 'red.png')");

            inStream = getContentResolver()
                    .openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);
            ContentValues values = new ContentValues();

            while ((line = bufReader.readLine()) != null) {
                String[] st = line.split("\t", -1);
                // With limit -1, a row like "3\tA\t35.1\t139.2\t" still gives 5 fields, with an
                // empty memo.
                if (st.length < 5) continue;
                values.clear();
                values.put("_id", st[0]);
                values.put("name", st[1]);
                values.put("latitude", st[2]);
                values.put("longitude", st[3]);
                // "<br>" in the file stands for a line break, since a real newline would end the
                // row; e.g. "a<br>b" becomes "a", newline, "b".
                values.put("memo", st[4].replace("<br>","\n"));
                Hensu.DB.insert("torokupoints", null,values);

                // プログレスの処理状況を送るメッセージを作成
                kanryo_no++;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = kanryo_no;

                // プログレスの処理状況を送る
                handler.sendMessage(msg);
            }

            bufReader.close();
            inStreamReader.close();
            inStream.close();

            // 結果を設定
            Hensu.DB.setTransactionSuccessful();
            kekka = true;

            // 終了を示すメッセージを送る
            handler.sendEmptyMessage(1);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (SQLException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (Throwable tr) {
            throw tr;
        } finally {
            Hensu.DB.endTransaction();
            try {
                if (bufReader != null) bufReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Imports 8 tab fields: the 5 above plus address (jusho), fuken and icon file name; gurupu is
     * not in this layout and takes its default.
     */
    void タブ区切り_icon() {
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = null;

        Hensu.DB.beginTransaction();    // the old rows stay unless the whole file is read
        try {
            Hensu.DB.execSQL("drop table if exists torokupoints");
            Hensu.DB.execSQL("create table if not exists torokupoints "
                    + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "gurupu text default '未設定', "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "memo text default '', "
                    + "jusho text default '', "
                    + "fuken text default '', "
                    + "icon text default 'red.png')");

            inStream = getContentResolver()
                    .openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);
            ContentValues values = new ContentValues();

            while ((line = bufReader.readLine()) != null) {
                String[] st = line.split("\t", -1);
                // Rows that are too short are skipped; rows with extra fields are accepted, and
                // only the first 8 are used.
                if (st.length < 8) continue;
                values.clear();
                values.put("_id", st[0]);
                values.put("name", st[1]);
                values.put("latitude", st[2]);
                values.put("longitude", st[3]);
                values.put("memo", st[4].replace("<br>","\n"));
                values.put("jusho", st[5]);
                values.put("fuken", st[6]);
                values.put("icon", st[7]);
                Hensu.DB.insert("torokupoints", null,values);

                // プログレスの処理状況を送るメッセージを作成
                kanryo_no++;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = kanryo_no;

                // プログレスの処理状況を送る
                handler.sendMessage(msg);
            }

            bufReader.close();
            inStreamReader.close();
            inStream.close();

            // 結果を設定
            Hensu.DB.setTransactionSuccessful();
            kekka = true;

            // 終了を示すメッセージを送る
            handler.sendEmptyMessage(1);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (SQLException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (Throwable tr) {
            throw tr;
        } finally {
            Hensu.DB.endTransaction();
            try {
                if (bufReader != null) bufReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Imports the full 9-field layout, with gurupu as the third field, then rebuilds the gurupu
     * table from the imported points.
     */
    void タブ区切り_gurupu() {
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = null;

        Hensu.DB.beginTransaction();    // the old rows stay unless the whole file is read
        try {
            Hensu.DB.execSQL("drop table if exists torokupoints");
            Hensu.DB.execSQL("create table if not exists torokupoints "
                    + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "gurupu text default '未設定', "
                    + "latitude real not null, "
                    + "longitude real not null, "
                    + "memo text default '', "
                    + "jusho text default '', "
                    + "fuken text default '', "
                    + "icon text default 'red.png')");

            inStream = getContentResolver()
                    .openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);
            ContentValues values = new ContentValues();

            while ((line = bufReader.readLine()) != null) {
                String[] st = line.split("\t", -1);
                // Because of this check, a 9-field row has every column filled, including gurupu
                // and icon.
                if (st.length < 9) continue;
                values.clear();
                values.put("_id", st[0]);
                values.put("name", st[1]);
                // In this layout latitude and longitude shift to fields 3 and 4 (0-based), after
                // gurupu.
                values.put("gurupu", st[2]);
                values.put("latitude", st[3]);
                values.put("longitude", st[4]);
                values.put("memo", st[5].replace("<br>","\n"));
                values.put("jusho", st[6]);
                values.put("fuken", st[7]);
                values.put("icon", st[8]);
                Hensu.DB.insert("torokupoints", null,values);

                // プログレスの処理状況を送るメッセージを作成
                kanryo_no++;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = kanryo_no;

                // プログレスの処理状況を送る
                handler.sendMessage(msg);
            }

            bufReader.close();
            inStreamReader.close();
            inStream.close();

            // The gurupu table is rebuilt only after every point row is in, inside the same
            // transaction, so a failure rolls back both tables together.
            Hensu.DB.execSQL("drop table if exists gurupu");
            Hensu.DB.execSQL("create table if not exists gurupu (_id integer primary key autoincrement,"
                    + "name text default '未設定',"
                    + "hyoji integer default 1)");

            // torokupointsにあるgurupuをすべて取得
            Cursor csr = Hensu.DB
                    .rawQuery("select distinct gurupu from torokupoints", null);
            // One gurupu row is added for each distinct group name found in the imported points,
            // e.g. points in "A", "A" and "B" give two rows.
            while (csr.moveToNext()) { // gurupu名を取れた場合
                String gurupu名 = csr.getString(0);
                String strSQL = "insert into gurupu (name,hyoji) values (?,1);";
                // The name is passed as a bound argument, so quotes in a group name do not break
                // the statement; each group starts visible with hyoji 1.
                Hensu.DB.execSQL(strSQL, new Object[]{gurupu名});
            }
            csr.close();

            // 結果を設定
            Hensu.DB.setTransactionSuccessful();
            kekka = true;

            // 終了を示すメッセージを送る
            handler.sendEmptyMessage(1);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (SQLException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (Throwable tr) {
            throw tr;
        } finally {
            Hensu.DB.endTransaction();
            try {
                if (bufReader != null) bufReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replaces the kiroku table with 4 tab-separated fields: _id, torokupoints_id, date and memo.
     */
    void タブ区切り_kiroku() {
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = null;

        Hensu.DB.beginTransaction();    // the old rows stay unless the whole file is read
        try {
            // Only kiroku is dropped; torokupoints and gurupu are left as they are.
            Hensu.DB.execSQL("drop table if exists kiroku");
            Hensu.DB.execSQL("create table if not exists kiroku  "
                    + "(_id integer primary key autoincrement, "
                    + "torokupoints_id integer not null, "
                    + "date integer, "
                    + "memo text default '')");

            inStream = getContentResolver()
                    .openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);
            ContentValues values = new ContentValues();

            while ((line = bufReader.readLine()) != null) {
                String[] st = line.split("\t", -1);
                if (st.length < 4) continue;
                values.clear();
                values.put("_id", st[0]);
                values.put("torokupoints_id", st[1]);
                // The date field is stored as given in the file into an integer column, with no
                // conversion here.
                values.put("date", st[2]);
                values.put("memo", st[3].replace("<br>","\n"));
                Hensu.DB.insert("kiroku", null,values);

                // プログレスの処理状況を送るメッセージを作成
                kanryo_no++;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = kanryo_no;

                // プログレスの処理状況を送る
                handler.sendMessage(msg);
            }

            bufReader.close();
            inStreamReader.close();
            inStream.close();

            // 結果を設定
            Hensu.DB.setTransactionSuccessful();
            // Success ends with message 0 rather than 1; the handler treats both alike, so the
            // result comes from kekka being true.
            kekka = true;

            // 終了を示すメッセージを送る
            handler.sendEmptyMessage(0);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (SQLException ex) {
            ex.printStackTrace();
            kekka = false;
            handler.sendEmptyMessage(0);
        } catch (Throwable tr) {
            throw tr;
        } finally {
            Hensu.DB.endTransaction();
            try {
                if (bufReader != null) bufReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Detects the layout from the first line alone, by field counts; the code it returns matches
     * the field count that run uses to pick a routine.
     */
    int ファイルのチェック(Uri ファイルのURI) {
        //関数からの戻り値
        int CSV_タイプ = 0;

        // 読み込みデータ格納用の変数作成。
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader bufReader = null;
        String line = "";

        //1行目の区切り文字と列数でファイルの種類を判定する。
        try {
            // Any exception from opening or reading is swallowed, and the method returns whatever
            // type has been set, which is 0 unless detection already finished.
            inStream = getContentResolver().openInputStream(ファイルのURI);
            inStreamReader = new InputStreamReader(inStream);
            bufReader = new BufferedReader(inStreamReader);

            //1行目
            line = bufReader.readLine();

            // An empty file gives a null first line and type 0.
            if (line != null) {
                String[] comma = line.split(",", -1);
                String[] tab = line.split("\t", -1);

                // The comma count is tested first, so a tab row whose fields contain exactly three
                // commas in total is detected as the comma layout.
                if (comma.length == 4) {
                    Log.d("ImportTorokuchiFileToDb", "コンマ区切り");
                    CSV_タイプ = 4;
                } else if (tab.length == 5) {
                    Log.d("ImportTorokuchiFileToDb", "タブ区切り");
                    CSV_タイプ = 5;
                } else if (tab.length == 8) {
                    Log.d("ImportTorokuchiFileToDb", "タブ区切り");
                    CSV_タイプ = 8;
                } else if (tab.length == 9) {
                    Log.d("ImportTorokuchiFileToDb", "タブ区切り");
                    CSV_タイプ = 9;
                } else {
                    /*　未対応ファイル　*/
                    CSV_タイプ = 0;
                }
            }

            // These closes are skipped if reading throws, because the catch below does nothing.
            bufReader.close();
            inStreamReader.close();
            inStream.close();
        } catch (Exception e) {
        }

        // 0 means unsupported; run then reports failure without dropping any table.
        return CSV_タイプ;
    }

    /**
     * Formats a count of seconds as hours, minutes and seconds, each truncated; e.g. 3725.5 gives
     * 1 hour, (3725.5 - 3600) / 60 = 2.09, so 2 minutes, and 3725.5 - 3720 = 5.5, so 5 seconds:
     * "1時2分5秒".
     */
    String 所要時間の計算(double 秒) {
        // 時間・分・秒の計算
        int 時間 = (int) (秒 / 3600);
        // Hours are taken away before dividing by 60, so the minutes stay below 60; the seconds
        // are then what remains after both.
        int 分 = (int) ((秒 - 時間 * 3600.0) / 60);
        int 秒2 = (int) (秒 - (double) (時間 * 3600 + 分 * 60));

        String strResult = 時間 + "時" + 分 + "分" + 秒2 + "秒";

        return strResult;
    }

}
