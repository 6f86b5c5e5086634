/*
 * Turns each FileData into a list row with an icon chosen by type and title. File rows also show
 * the modification time and absolute path. Hensu.flag_削除項目の選択 and each item's selected flag are
 * read on every getView, so the activity only needs notifyDataSetChanged after changing them.
 */
package jp.welrelin.map.ファイラー.FilerSearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SearchAdapter extends ArrayAdapter<FileData> {
    /**
     * Formats year, month, day, 24-hour hour and minute, each followed by its Japanese unit
     * marker.
     */
    DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日HH時mm分");
    private Context context;
    private int layoutId;
    private List<FileData> listFileData;
    private LayoutInflater inflater;

    public SearchAdapter(Context context, int layoutId, List<FileData> listFileData) {
        super(context, layoutId, listFileData);
        this.context = context;
        this.layoutId = layoutId;
        // Keeps the caller's list instance, so changes to its items show after
        // notifyDataSetChanged.
        this.listFileData = listFileData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FileData getItem(int position) {
        // Reads the held list directly by position.
        return listFileData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Background, icon and text are all set below on every call, so
        // no stale values remain.
        if (null == convertView) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.search_adapter_image_view);
        TextView textViewFilename = (TextView) convertView.findViewById(R.id.search_adapter_text_filename);

        // filedata を使って各種データを取得
        FileData fileData = listFileData.get(position);

        // Rows are highlighted yellow only in selection mode. Everything else is reset to white.
        if(Hensu.flag_削除項目の選択 == true){
            if(fileData.selected){
                convertView.setBackgroundColor(Color.YELLOW);
            }else{
                convertView.setBackgroundColor(Color.WHITE);
            }
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }

        if (fileData.getFile().isDirectory()) {
            // These two titles are the ones fill_ストレージ gives storage roots.
            if(fileData.getタイトル().equals("外部ストレージ")){
                Glide.with(context)
                        .load(R.mipmap.ic_sdcard_square)
                        .into(imageView);
            }else if(fileData.getタイトル().equals("内部ストレージ")) {
                Glide.with(context)
                        .load(R.mipmap.ic_smart_phone_square)
                        .into(imageView);
            }else{
                Glide.with(context)
                        .load(R.mipmap.ic_folder_android_yellow)
                        .into(imageView);
            }
            //文字列に
            textViewFilename.setText(fileData.getタイトル() + "/");
        } else if (fileData.getFile().isFile()) {
            Glide.with(context)
                    .load(R.mipmap.ic_file_android_blue)
                    .into(imageView);
            long size = fileData.getFile().length();
            long 更新日 = fileData.getFile().lastModified();
            String targetDateTime = TIME_FORMAT.format(更新日);
            textViewFilename.setText(fileData.getタイトル() + "\n" + targetDateTime + "\n" + fileData.getFile().getAbsolutePath());
        } else {
            imageView.setImageResource(R.mipmap.ic_folder_android_yellow);
            //文字列に
            textViewFilename.setText(fileData.getタイトル() + "/");
        }
        return convertView;
    }
}
