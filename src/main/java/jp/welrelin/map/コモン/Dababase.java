/*
 * Creates and upgrades the app's SQLite tables through the shared static connection Hensu.DB,
 * which must already be open because every method uses it without a check. データベース初期化 is the entry
 * point: it seeds the torisetu help table first, then creates the other tables and adds columns
 * that older schemas lack, using either a column count or カラム存在チェック_1. 取説の表示 and 取説を今後表示しない read
 * and update the kongo flag of torisetu rows, so a help text stops showing once it is switched
 * off. Each step uses create-if-not-exists or an existence check, so running the initialisation
 * again keeps existing data.
 */
package jp.welrelin.map.コモン;

import android.database.Cursor;
import android.util.Log;

import jp.welrelin.map.メイン.Hensu;

public class Dababase {
    //データーベースの取説の作成
    public static void データベース取説の作成(){
        Hensu.DB.execSQL("create table if not exists torisetu(_id integer primary key, kongo integer, keyword text, setumei text default '')");
        {
            Cursor cursor = Hensu.DB.rawQuery("select * from torisetu" , null);
            // The row count stands for how many help entries are already seeded: with 0 rows both
            // inserts run, with 1 row only _id 2 is added, and with 2 or more nothing is inserted.
            int no = cursor.getCount();
            cursor.close();
            if (no<1) {
                Hensu.DB.execSQL("insert into torisetu (_id,kongo,keyword,setumei) values (1,1,'ナビ','タップした場所を経由地として、Google Map を起動します。')");
            }
            if (no<2) {
                Hensu.DB.execSQL("insert into torisetu (_id,kongo,keyword,setumei) values (2,1,'ログの表示','ファイル名を長押しすると、ファイル名の変更や削除などファイル操作ができます。')");
            }
        }
    }
    //データーベースの取説の表示 keyword:取説のキーワード
    public static String 取説の表示(String keyword){
        // Only rows whose kongo is 1 match, so a keyword switched off by 取説を今後表示しない yields null
        // just like an unknown keyword.
        String 検索 = "select setumei from torisetu where kongo=1 and keyword=?";
        // String.valueOf turns a null keyword into the text "null", so the query still runs and
        // normally finds no row.
        Cursor cursor = Hensu.DB.rawQuery(検索 , new String[]{String.valueOf(keyword)});
        String 文字列 = null;
        // Only the first row returned is used; with no row the method returns null.
        if (cursor.moveToNext()) {
            文字列 = cursor.getString(0);
        }
        cursor.close();
        return 文字列;
    }
    //データーベースの取説を今後表示しない
    public static void 取説を今後表示しない(String keyword){
        // Every row with this keyword gets kongo=0, which is what makes 取説の表示 return null for it
        // afterwards; nothing is deleted.
        Hensu.DB.execSQL("update torisetu set kongo=0 where keyword=?", new Object[]{String.valueOf(keyword)});
    }
    //データーベースの初期化
    public static void データベース初期化(){
        //データベースの作成
        データベース取説の作成();
        // The screensize and name tables are only created here; their columns are never checked or
        // upgraded.
        Hensu.DB.execSQL("create table if not exists screensize(_id integer primary key,aspect real not null,picture_width integer not null,picture_height integer not null,preview_width integer not null,preview_height integer not null)");
        Hensu.DB.execSQL("create table if not exists name(_id integer primary key autoincrement, name text)");
        //トラックログテーブルが無ければ、新規作成する
        Hensu.DB.execSQL("create table if not exists tracklog(_id integer primary key autoincrement, name_id integer, date integer not null, latitude real not null, longitude real not null, elevation real not null, photo_umu integer default 0)");
        // A newly created tracklog has 7 columns, so these counts only act on older tables: one
        // with 5 columns gains elevation here, then has 6 so the next block adds photo_umu, ending
        // at 7.
        try{ //標高のカラム なかったら追加
            // getColumnCount works on an empty result as well, so the check does not depend on the
            // table having rows.
            Cursor cursor = Hensu.DB.rawQuery("select * from tracklog" , null);
            int d = cursor.getColumnCount();
            cursor.close();
            if (d<=5) {
                Hensu.DB.execSQL("alter table tracklog add column elevation real");
            }
        }catch(Exception e){
            // A failure here is only printed; initialisation goes on with the next table.
            e.printStackTrace();
        }
        //写真ＵＭＵのカラム追加
        try{
            Cursor cursor = Hensu.DB.rawQuery("select * from tracklog" , null);
            int d = cursor.getColumnCount();
            cursor.close();
            if (d<=6) {
                Hensu.DB.execSQL("alter table tracklog add column photo_umu integer default 0");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //トラックログに付随する数枚の写真のファイルパスを保存するテーブル
        Hensu.DB.execSQL("create table if not exists tracklog_photo_now(_id integer primary key autoincrement, tracklog_id integer, path text default '')");
        //トラックログに付随する数枚の写真のファイルパスを保存するテーブル
        Hensu.DB.execSQL("create table if not exists tracklog_photo_past(_id integer primary key autoincrement, tracklog_no integer, path text default '')");

        // The later columns are part of this create statement too, so the checks below only alter
        // tables made with an older schema.
        Hensu.DB.execSQL("create table if not exists torokupoints (_id integer primary key autoincrement, name text, gurupu text default '未設定', latitude real not null, longitude real not null, memo text default '', jusho text default '', fuken text default '', icon text default 'red.png')");
        //メモカラムが無ければ追加
        if (!カラム存在チェック_1("torokupoints", "memo")) {
            Hensu.DB.execSQL("alter table torokupoints add column memo text default ''");
        }
        //住所カラムが無ければ追加
        if (!カラム存在チェック_1("torokupoints", "jusho")) {
            Hensu.DB.execSQL("alter table torokupoints add column jusho text default ''");
        }
        //都道府県カラムが無ければ追加
        if (!カラム存在チェック_1("torokupoints", "fuken")) {
            Hensu.DB.execSQL("alter table torokupoints add column fuken text default ''");
        }
        //アイコンカラムが無ければ追加
        if (!カラム存在チェック_1("torokupoints", "icon")) {
            Hensu.DB.execSQL("alter table torokupoints add column icon text default 'red.png'");
        }
        //グループカラムが無ければ追加
        if (!カラム存在チェック_1("torokupoints", "gurupu")) {
            Hensu.DB.execSQL("alter table torokupoints add column gurupu text default '未設定'");
            // Every existing row is set to '未設定', the same name as the default group row inserted
            // into gurupu below.
            Hensu.DB.execSQL("update torokupoints set gurupu='未設定'");
        }
        //記録テーブル
        Hensu.DB.execSQL("create table if not exists kiroku (_id integer primary key autoincrement," +
                "torokupoints_id integer not null,date integer default null,memo text default '')");
        //グループテーブル
        Hensu.DB.execSQL("create table if not exists gurupu (_id integer primary key autoincrement,name text default '未設定',hyoji integer default 1)");
        //未設定グループをデータベースに登録
        {
            // Inserting only when no '未設定' row exists keeps repeated initialisation from adding
            // duplicates.
            Cursor cursor = Hensu.DB.rawQuery("select * from gurupu where name='未設定'", null);
            if(cursor.getCount() <1){
                Hensu.DB.execSQL("insert into gurupu (name) values ('未設定');");
            }
            cursor.close();
        }
    }
    //指定した名前のテーブルの件数をログに出力する
    public void テーブル存在チェック(String テーブル名){
        // COUNT(*) always returns one row, 1 when a table of that name exists and 0 otherwise, so
        // the loop logs one value; unlike the other methods this one needs an instance.
        String 検索3 = "SELECT COUNT(*) FROM sqlite_master " +
                "WHERE TYPE='table' " +
                "AND name=?;";
        Cursor cursor = Hensu.DB.rawQuery(検索3, new String[]{String.valueOf(テーブル名)});
        while (cursor.moveToNext()) {
            Log.d("項目名を取得",cursor.getString(0));
        }
        cursor.close();
    }
    //指定したテーブルに指定したカラムが存在する場合は true を返す
    //テーブル,カラム     新しいバージョンのチェック方法
    public static boolean カラム存在チェック_1(String テーブル, String 項目名)
    {
        Cursor cursor = null;
        try
        {
            // The table name is joined into the SQL text, so it must be a plain identifier; limit
            // 1 is enough because only the cursor's column names are inspected.
            cursor = Hensu.DB.rawQuery("Select * from " + テーブル + " limit 1", null);

            if (cursor.getColumnIndex(項目名) != -1)
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            // Any error, such as a table that does not exist, is reported as a missing column.
            return false;
        }
        finally
        {
            // The finally block closes the cursor on both return paths and on error; a failing
            // close is ignored.
            if (cursor != null) {
                try{
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }
    //指定したテーブルに指定したカラムが存在する場合は true を返す
    //テーブル,カラム     古いバージョンのチェック方法
    public static boolean カラム存在チェック_2(String テーブル, String 項目名)
    {
        String 検索 = "PRAGMA table_info(" + テーブル + ")";
        Cursor cursor = Hensu.DB.rawQuery(検索, null);
        boolean flag = false;
        while (cursor.moveToNext()) {
            // The comparison is exact and case-sensitive, and the loop reads every row even after
            // a match.
            if (cursor.getString(1).equals(項目名)) {
                flag = true;
            }
        }
        cursor.close();
        return flag;
    }
}
