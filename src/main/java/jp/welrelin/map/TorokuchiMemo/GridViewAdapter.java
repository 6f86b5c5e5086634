/*
 * Binds each file entry of the memo dialog's photo grid to a cell view that holds an image and the
 * file name. The constructor gets the layout inflater and half of the default display's width
 * once. getView then uses that width for every cell, so each thumbnail is decoded and
 * center-cropped to a square of that size. Image and video files are given to Glide as the file
 * itself. Other files, and names with no extension, show the app's generic file icon. The list
 * passed in is read directly by position, so whoever changes it must call notifyDataSetChanged on
 * this adapter.
 */
package jp.welrelin.map.TorokuchiMemo;

import android.content.Context;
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

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

public class GridViewAdapter extends ArrayAdapter<FileData> {
    public MainActivity mainActivity;

    private LayoutInflater inflater;
    private int layoutId;
    private List<FileData> fileDataListImage;

    TorokuchiMemoDialog torokuchiMemoDialog;
    /**
     * Half the screen width in pixels, used as both width and height of every thumbnail; it stays
     * 0 if the window service is unavailable.
     */
    private float ScreenWHalf=0f;

    public GridViewAdapter(MainActivity pMainActivity, TorokuchiMemoDialog pTorokuchiMemoDialog, int pLayoutId,
                           List<FileData> pFileDataListImage) {
        super(pMainActivity, pLayoutId, pFileDataListImage);
        mainActivity = pMainActivity;
        torokuchiMemoDialog=pTorokuchiMemoDialog;

        inflater = (LayoutInflater) pMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cells are always inflated from this grid-item layout; pLayoutId only reaches the
        // ArrayAdapter superclass.
        layoutId = R.layout.torokuchi_memo_grid_view_adapter;
        fileDataListImage = pFileDataListImage;

        // ************************************************************************
        // 縦か横か判定
        // ************************************************************************
        int flag_orientation = pMainActivity.getResources().getConfiguration().orientation;//、縦＝Configuration.ORIENTATION_PORTRAIT、横＝Configuration.ORIENTATION_LANDSCAPE
        WindowManager w = (WindowManager) pMainActivity.getSystemService(Context.WINDOW_SERVICE);
        if (w != null) {
            Display d = w.getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            // Example: a display 1080 pixels wide gives 540f, so each thumbnail is requested at
            // 540 by 540. The size is read only here, so a later rotation does not change it for
            // this adapter.
            ScreenWHalf = (float) (p.x ) / 2.0f;
            Log.d("debug", "flag_縦==true ScreenWidthHalf=" + ScreenWHalf);
        }
    }

    @Override
    public View getView(int position, View pView, ViewGroup parent) {
        Log.d("内部ストレージ", "GridViewAdapter");

        // A view is inflated only when the grid has no recycled view to offer; a recycled view
        // keeps its previous image and text until a branch below overwrites them.
        if (pView == null) {
            pView = inflater.inflate(layoutId, parent, false);
        }

        ImageView imageView = (ImageView) pView.findViewById(R.id.list_view_grid_adapter_image_view);
        TextView textFilename = (TextView) pView.findViewById(R.id.list_view_grid_adapter_text_filename);

        FileData fileData = fileDataListImage.get(position);
        Log.d("内部ストレージ", fileData.getタイトル());
        // Only regular files get an image and a name bound; for any other entry the view is
        // returned as inflated or recycled.
        if (fileData.file.isFile()) {
            // ***********************************************************
            // 拡張子の判定
            // ***********************************************************
            String Extension = FilenameUtils.getExtension(fileData.file.getName());
            // getExtension returns null only for a null name, which shows the generic icon instead
            // of a thumbnail.
            if (Extension == null) {
                Glide.with(mainActivity)
                        .load(R.mipmap.ic_file_android_blue)
                        .override((int) ScreenWHalf, (int) ScreenWHalf)
                        .centerCrop()
                        .into(imageView);
                textFilename.setText(fileDataListImage.get(position).file.getName());
            }else {
                if (Extension.equalsIgnoreCase("gif") || Extension.equalsIgnoreCase("png") ||
                        Extension.equalsIgnoreCase("jpg") || Extension.equalsIgnoreCase("jpeg")) {
                    Glide.with(mainActivity)
                            .load(fileDataListImage.get(position).file)
                            .override((int) ScreenWHalf, (int) ScreenWHalf)
                            .centerCrop()
                            .into(imageView);
                    textFilename.setText(fileDataListImage.get(position).file.getName());
                } else if (Extension.equalsIgnoreCase("mp4") || Extension.equalsIgnoreCase("3gp")) {
                    Glide.with(mainActivity)
                            .load(fileDataListImage.get(position).file)
                            .override((int) ScreenWHalf, (int) ScreenWHalf)
                            .centerCrop()
                            .into(imageView);
                    textFilename.setText(fileDataListImage.get(position).file.getName());
                } else {
                    // 画像・動画以外の拡張子
                    Glide.with(mainActivity)
                            .load(R.mipmap.ic_file_android_blue)
                            .override((int) ScreenWHalf, (int) ScreenWHalf)
                            .centerCrop()
                            .into(imageView);
                    textFilename.setText(fileDataListImage.get(position).file.getName());
                }
            }
        }

        return pView;
    }
}
