/*
 * Builds list rows for FileData entries, each with an icon loaded by Glide and a text line. A
 * row's background turns yellow for a selected entry while the delete-selection flag in Hensu is
 * on. Folders get a storage or folder icon chosen by title; files get a thumbnail of the file
 * itself plus its modified time and its size in MB. Icon size comes from half the screen width,
 * measured once in the constructor. getView and getItem read the list reference passed in, so
 * callers change that list and then call notifyDataSetChanged.
 */
package jp.welrelin.map.ファイラー.Open;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.メイン.Hensu;

public class OpenListAdapter extends ArrayAdapter<FileData> {

    //----------------------------------------- 外部パラメータ

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private List<FileData> listFileData;
    /**
     * The default of 120 stays only if the WindowManager lookup returns null.
     */
    private int PhotoSize = 120;
    /**
     * Formats the last-modified time with Japanese year, month, day, hour and minute labels.
     */
    DateFormat TIME_FORMAT = new SimpleDateFormat( "yyyy年MM月dd日HH時mm分" );

    //-------------------------------------------------------------------------------------------------------------

    //コンストラクタ
    public OpenListAdapter(Context context, int layoutId, List<FileData> listFileData) {

        super(context, layoutId, listFileData);

        //初期化
        this.context = context ;
        this.layoutId = layoutId ;
        this.listFileData = listFileData;

        //初期化
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // 表示領域設定
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display disp = wm.getDefaultDisplay();
            Point point = new Point();
            disp.getSize(point);
            // Half the width, e.g. 1080 pixels give 540. Icons use 40% of that, which is 216
            // pixels square.
            PhotoSize = point.x / 2;
            Log.d("debug", "ScreenWidthHalf=" + PhotoSize);
        }

    }



    //オーバーライド
    public View getView(int position, View convertView, ViewGroup parent) {

        //------------------------------------------------------- convertView は再利用のView

        if (null == convertView) {
            // A recycled row keeps its old background and image, so each branch below sets both
            // again.
            convertView = inflater.inflate(this.layoutId, parent, false);
        }

        //Viewの初期化
        ImageView いめーじびゅ = (ImageView) convertView.findViewById(R.id.open_list_adapter_image_view);
        TextView てきすとびゅ = (TextView) convertView.findViewById(R.id.open_list_adapter_text_filename);






        FileData fd = listFileData.get(position);






        // Yellow marks a selected entry only while the delete-selection mode is on. Otherwise
        // every row is white, whatever the selected flag says.
        if(Hensu.flag_削除項目の選択 == true) {
            // チェックボックスフラグ
            if (fd.selected){
                convertView.setBackgroundColor(Color.YELLOW);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }












        // ディレクトリの場合
        if (fd.getFile().isDirectory()) {

            // The storage icons are chosen by comparing the displayed title, not the path.
            if (fd.getタイトル().equals("外部ストレージ")) {
                Glide.with(context).load(R.mipmap.ic_sdcard_square).override((int)(PhotoSize*0.4),(int)(PhotoSize*0.4)).into(いめーじびゅ);
            } else if(fd.getタイトル().equals("内部ストレージ")) {
                Glide.with(context).load(R.mipmap.ic_smart_phone_square).override((int)(PhotoSize*0.4),(int)(PhotoSize*0.4)).into(いめーじびゅ);
            } else {
                Glide.with(context).load(R.mipmap.ic_folder_android_yellow).override((int)(PhotoSize*0.4),(int)(PhotoSize*0.4)).into(いめーじびゅ);
            }

            てきすとびゅ.setText(fd.getタイトル() + "/" );

        }
        else if (fd.getFile().isFile()) {


            // ファイルの場合

            Glide.with(context).load(listFileData.get(position).getFile()).override((int) (PhotoSize * 0.4), (int) (PhotoSize * 0.4)).centerCrop().into(いめーじびゅ);


            // The size is held in bytes as a double so the MB division keeps its fraction, e.g.
            // 1572864 bytes show as 1.50MB.
            double size = fd.getFile().length(); // バイト

            long 日付;
            String 日付文字列;

            日付 = fd.getFile().lastModified();// 最終更新日
            日付文字列 = TIME_FORMAT.format( 日付 );

            てきすとびゅ.setText(fd.getタイトル() + "\n" + 日付文字列 + "  " + String.format( "%.2f", (size / 1024 / 1024) ) + "MB");
        }
        else {
            // Reached when the path is neither a folder nor a file, e.g. it no longer exists. The
            // image is set directly, without Glide.
            いめーじびゅ.setImageResource(R.mipmap.ic_folder_android_yellow);
            てきすとびゅ.setText(fd.getタイトル() + "/" );
        }

        return convertView;
    }



    //------------------------------------------------------
    // 引数で指定されたポジションに位置する FileData オブジェクトを返す。
    //------------------------------------------------------
    @Override
    public FileData getItem(int position) {
        return listFileData.get(position);
    }



}
