/*
 * Supplies the activity's thumbnail grid. Each row view is inflated once and reused, tinted red
 * when its entry is selected during delete-selection mode, and filled by Glide with a square,
 * center-cropped image of the entry's file. The constructor fixes the thumbnail edge from the
 * screen width and the activity's flag_縦. getCount and getItem read the passed list directly, so
 * removals and renames made to it appear after notifyDataSetChanged.
 */
package jp.welrelin.map.Picasso;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.Hensu;

public class PicassoAdapter extends ArrayAdapter<FileData> {
    PicassoActivity picassoActivity;
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    List<FileData> fileDataList=null;
    /**
     * Thumbnail edge in pixels: half the screen width when flag_縦 is set and a quarter otherwise,
     * so a width of 1080 gives 540 or 270; it stays 0 if no WindowManager is available.
     */
    private int ScreenWHalf = 0;

    public PicassoAdapter(PicassoActivity picassoActivity, Context context, int layoutId, List<FileData> fileDataList) {
        super(context, layoutId, fileDataList);
        this.context = context;
        this.picassoActivity = picassoActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.fileDataList = fileDataList;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display disp = wm.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);

            if(this.picassoActivity.flag_縦){
                ScreenWHalf = size.x/2;
                Log.d("debug", "ScreenWidthHalf="+ScreenWHalf);
            }else{
                ScreenWHalf = size.x/4;
                Log.d("debug", "ScreenWidthHalf="+ScreenWHalf);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; otherwise it inflates a new row without
        // attaching it to the parent, which the list view does itself.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }

        FileData fileData=fileDataList.get(position);

        //背景色の設定
        if(Hensu.flag_削除項目の選択){
            if(fileData.selected){
                convertView.setBackgroundColor(Color.RED);
            }else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }

        ImageView imageView=convertView.findViewById(R.id.picacco_activity_adapter_image_view);
        // override makes Glide decode at the computed square size instead of the full image, and a
        // new load into a reused ImageView replaces its earlier request.
        Glide.with(context)
                .load(fileDataList.get(position).getFile())
                .override(ScreenWHalf,ScreenWHalf)
                .centerCrop()
                .into(imageView);

        return convertView;
    }

    @Override
    public FileData getItem(int position) {
        return fileDataList.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the live list, so entries removed elsewhere vanish on the next
        // notifyDataSetChanged.
        return fileDataList.size();
    }

}
