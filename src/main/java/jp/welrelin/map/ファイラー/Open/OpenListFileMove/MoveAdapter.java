/*
 * Shows FileData entries as rows of a list built from the layout id given to the constructor,
 * reusing a recycled row view when one is passed in. Only entries whose file is a directory get an
 * icon, loaded through Glide, and a caption of the title plus a trailing slash. The icon is chosen
 * by comparing the title with two fixed storage labels. The same list object is handed to
 * ArrayAdapter and is also read directly by getView and getItem.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.ファイラー.FileData;

public class MoveAdapter extends ArrayAdapter<FileData> {

    private Dialog fileMoveDialog;
    private Context context;
    private int layoutId;
    private List<FileData> fileDataList;

    private LayoutInflater inflater;

    public MoveAdapter(Dialog fileMoveDialog, Context context, int layoutId, List<FileData> fileDataList) {
        super(context, layoutId, fileDataList);
        this.fileMoveDialog = fileMoveDialog;

        this.context = context;
        this.layoutId = layoutId;
        this.fileDataList = fileDataList;

        // The inflater is fetched once here and reused for every row that getView has to create.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 受け取ったビューがnullなら新しくビューを生成
        if(convertView == null){
            // attachToRoot is false because the list view adds the returned row to parent itself;
            // the parent is still passed so the row's layout parameters are resolved.
            convertView = inflater.inflate(layoutId, parent,false);
        }
        ImageView imageView = (ImageView)convertView.findViewById(R.id.file_move_adapter_image_view);
        TextView textView_filename = convertView.findViewById(R.id.file_move_adapter_text_filename); // フォルダ名を表示するテキストビュー

        FileData d = fileDataList.get(position);
        // The title "外部ストレージ" gets the SD card icon, "内部ストレージ" gets the phone icon, and any other
        // directory gets the yellow folder icon.
        if(d.getFile().isDirectory()){
            if(d.getタイトル().equals("外部ストレージ")){
                Glide.with(context).load(R.mipmap.ic_sdcard_square).into(imageView);
            }else if(d.getタイトル().equals("内部ストレージ")){
                Glide.with(context).load(R.mipmap.ic_smart_phone_square).into(imageView);
            }else {
                Glide.with(context).load(R.mipmap.ic_folder_android_yellow).into(imageView);
            }
            // For example, a title of "DCIM" is shown as "DCIM/".
            textView_filename.setText(d.getタイトル() + "/");
        }
        return convertView;
    }

    @Override
    public FileData getItem(int position){
        // Reads from the same list that getView uses, so an index passed here maps to the row
        // shown at that position.
        return fileDataList.get(position);
    }

    @Override
    public long getItemId(int position){
        return 0;
    }
}
