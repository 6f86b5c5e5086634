package jp.welrelin.map.コモン;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. MainActivity, GpsService and GpsLocationCallback each open it under
 * the same file name. Only the maps table (saved map tiles) is made here; the other tables are
 * made and migrated by Dababase.データベース初期化.
 */
public class MainSQLiteOpenHelper extends SQLiteOpenHelper {

    static final String DB名 = "map.db";
    static final int DBバージョン = 1;

    public MainSQLiteOpenHelper(Context context) {
        super(context, DB名, null, DBバージョン);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //保存した地図画像 (SaveMapActivity が登録し、FileDeleteActivity が zoom, x, y で削除する)
        db.execSQL("create table if not exists maps(_id integer primary key autoincrement, date text, zoom integer, x integer, y integer, size integer, count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //列の追加は Dababase.データベース初期化 が行う
    }
}
