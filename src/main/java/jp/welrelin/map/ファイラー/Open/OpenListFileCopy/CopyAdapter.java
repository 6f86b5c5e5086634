/*
 * Shows a list of FileData entries as rows of a folder picker, each with an icon and a label. The
 * constructor keeps the list and a layout inflater. getView reads the entry at the row's position
 * and picks the icon by the entry's title. getItem reads from the same list the base adapter was
 * given.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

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

public  class CopyAdapter extends ArrayAdapter<FileData>    {

    // __________________________________（メンバー）____________________________________________
    private Dialog fileCopyDialog ;
    private Context context ;
    private int layoutId ;
    private List<FileData> fileDataList = null ;
    private LayoutInflater inflater= null ;

    // __________________________________（第1イニシャライザ）__________________________________
    public CopyAdapter(
            Dialog fileCopyDialog,
            Context context,
            int layoutId,
            List<FileData> fileDataList)    {
        super(context, layoutId,fileDataList) ;

        this.fileCopyDialog = fileCopyDialog;
        this.context = context ;
        this.layoutId = layoutId ;
        this.fileDataList = fileDataList;
        inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
    }
    // ____________________________________________________________________________________________

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; the picker looks rows up by
        // position through getItem instead.
        return 0;
    }

    public FileData getItem(int position) { return this.fileDataList.get(position); }

    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null ){
            // A new row is inflated only when no recycled view is passed in. A non-directory entry
            // sets neither icon nor text, so its row keeps whatever the inflated or recycled view
            // already shows.
            convertView = inflater.inflate( layoutId, parent, false );
        }

        ImageView imageView = (ImageView) convertView.findViewById( R.id.file_copy_adapter_image_view ) ;
        TextView textView = (TextView) convertView.findViewById( R.id.file_copy_adapter_text_filename);

        FileData fileData = fileDataList.get(position);

        boolean isDirectory = fileData.getFile().isDirectory();
        if (isDirectory) {// フォルダがSDカードか あるいは内部ストレージならアイコンを別にする。
            // These two titles are the labels fill_ストレージ gives storage roots, so those rows get an
            // SD card or phone icon; every other folder gets the yellow folder icon.
            if (fileData.getタイトル().equals("外部ストレージ")) {
                Glide.with( context ).load( R.mipmap.ic_sdcard_square ).into( imageView ) ;
            }
            else if (fileData.getタイトル().equals("内部ストレージ")) {
                Glide.with( context ).load( R.mipmap.ic_smart_phone_square ).into( imageView ) ;
            }
            else {
                Glide.with( context ).load( R.mipmap.ic_folder_android_yellow ).into( imageView ) ;
            }
            // A slash is appended to mark a folder, so an entry titled "DCIM" shows as "DCIM/".
            textView.setText( fileData.getタイトル() + "/" ) ;
        }

        return convertView;
    }

}
