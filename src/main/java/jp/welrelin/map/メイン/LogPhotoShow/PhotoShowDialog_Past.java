/*
 * Shows the photos and videos attached to one past track log as a horizontal strip of square
 * thumbnails, and opens a tapped item full screen. onCreate sizes the window to a square, then
 * builds one of two lists from Hensu.過去ログの位置[tracklog_no].list_photo: DocumentFile entries on
 * Android R (API 30) and above, or full path strings below it. The matching add method fills the
 * strip from that list with Glide. Each thumbnail's click handler passes its item and index to the
 * 写真の表示 overload for that type, which starts a video or photo activity. On the DocumentFile path,
 * static fields in Hensu carry the current index, Uri and caller kind to the next activity.
 */
package jp.welrelin.map.メイン.LogPhotoShow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Photo_Doc.PhotoActivity_Doc;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

public class PhotoShowDialog_Past extends Dialog{

    MainActivity mainActivity=null;

    public HorizontalScrollView scrollView=null;
    public LinearLayout linearLayout横=null;

    List<String> ListPhotoPath=new ArrayList<>();                  //写真のファイル名or画像名のリスト
    /**
     * Filled only on API 30 and above, while ListPhotoPath is filled only below it, so at most one
     * list is non-empty.
     */
    List<DocumentFile> ListPhotoPath_Doc=new ArrayList<>();                  //写真のDocumentFileのリスト

    /**
     * Index into Hensu.過去ログの位置, read in onCreate; it must be in range or the array access throws.
     */
    int tracklog_no;

    /**
     * Takes MainActivity rather than a plain Context because its window manager is used for sizing
     * and it starts the viewer activities.
     */
    public PhotoShowDialog_Past(MainActivity context, int tracklog_no) {
        super(context, R.style.MyThemeDialogNoActionBar);
        mainActivity=context;
        this.tracklog_no = tracklog_no;
    } // コンストラクタ

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_show_dialog_past);

        scrollView = (HorizontalScrollView) findViewById ( R.id.photo_show_dialog_past_horizontal_scroll );
        linearLayout横=(LinearLayout)findViewById(R.id.photo_show_dialog_past_linear_yoko);

        //⭐ ⭐dialogの大きさ
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();

        // getRealMetrics measures the full display, system bars included.
        mainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        // Sizes the square from the shorter screen side: height in landscape, width in portrait,
        // e.g. a 1080x2340 portrait screen gives a 594x594 dialog.
        if(Hensu.flag_画面よこ) {
            lp.width = (int) (outMetrics.heightPixels * 0.55f);
            lp.height = (int) (outMetrics.heightPixels * 0.55f);
            getWindow().setAttributes(lp);
        }else {
            lp.width = (int) (outMetrics.widthPixels * 0.55f);
            lp.height = (int) (outMetrics.widthPixels * 0.55f);
            getWindow().setAttributes(lp);
        }
        this.getWindow().setAttributes(lp);

        // 過去ログのなかの写真へのpathのリストを取得し、ListPhotoPath に入れる
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DocumentFile doc=null;

            // An empty photo list leaves both lists empty, so the strip shows nothing.
            if (Hensu.過去ログの位置[tracklog_no].list_photo.size() > 0) {
                for (String photo_path : Hensu.過去ログの位置[tracklog_no].list_photo) {
                    // Only the first two segments of the stored path, folder and file name, are
                    // used to build the relative path; a path without "/" makes folder[1] throw.
                    String[] folder = photo_path.split("/");

                    doc = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/log/photo/" + folder[0] + "/" + folder[1]);
                    ListPhotoPath_Doc.add(doc);
                    Log.d("過去ログの写真の表示", doc.getName());
                }
            }

        }else {
            if (Hensu.過去ログの位置[tracklog_no].list_photo.size() > 0) {
                for (String photo_path : Hensu.過去ログの位置[tracklog_no].list_photo) {

                    // Below API 30 the photo is addressed by an absolute path under
                    // Hensu.Gacoolフォルダ instead of a DocumentFile.
                    String full_file_path = Hensu.Gacoolフォルダ + "/map/log/photo/" + photo_path;
                    ListPhotoPath.add(full_file_path);
                }
            }
        }

        //⭐写真の一覧の表示
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            レイアウト横にImageViewを追加_Doc();
        }else{
            レイアウト横にImageViewを追加();
        }

    }

    /**
     * スクロール可能なレイアウトに、RequestManagerで横並びにImageViewを追加(ファイル名)
     */
    public void レイアウト横にImageViewを追加(){
        // RequestManagerで横並びにImageViewを追加
        String file_path;
        int size=0;

        //画面サイズの取得
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display ds = wm.getDefaultDisplay();
            Point size_point = new Point();
            ds.getSize(size_point);
            // Thumbnail edge is a quarter of the screen width in landscape and half in portrait,
            // e.g. 2340 px wide in landscape gives 585 px squares.
            if(Hensu.flag_画面よこ) size = size_point.x / 4;
            else size = size_point.x / 2;
        }

        if (linearLayout横 != null) {
            // Clearing first keeps a repeated call from appending a second copy of every
            // thumbnail.
            linearLayout横.removeAllViews();
        }

        int position=0;
        for(final String file_path_title: ListPhotoPath){

            ImageView imageView_sub_photo=new ImageView(getContext());

            //背景の色
            imageView_sub_photo.setBackgroundColor(0);

            //タッチ可能にする
            imageView_sub_photo.setClickable(true);

            //タッチ時の処理を登録します。
            final int photo_int=position;
            imageView_sub_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    写真の表示(file_path_title,photo_int);
                }});

            file_path=file_path_title;

            // override decodes at size x size and centerCrop fills that square, so every thumbnail
            // has the same edge whatever the photo's aspect ratio.
            RequestBuilder requestBuilder = Glide.with(mainActivity).load(file_path).override(size,size);
            ((RequestBuilder) requestBuilder.centerCrop()).into(imageView_sub_photo);
            position++;

            linearLayout横.addView(imageView_sub_photo);

        }

    }

    /**
     * スクロール可能なレイアウトに、RequestManagerで横並びにImageViewを追加(DocumentFile)
     */
    public void レイアウト横にImageViewを追加_Doc(){
        // RequestManagerで横並びにImageViewを追加
        int size=0;

        //画面サイズの取得
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display ds = wm.getDefaultDisplay();
            Point size_point = new Point();
            ds.getSize(size_point);
            if(Hensu.flag_画面よこ) size = size_point.x / 4;
            else size = size_point.x / 2;
        }

        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }

        int position=0;
        // Same layout as the path-based version, but Glide loads each DocumentFile's content Uri.
        for(final DocumentFile documentFile: ListPhotoPath_Doc){

            ImageView imageView_sub_photo=new ImageView(getContext());

            //背景の色
            imageView_sub_photo.setBackgroundColor(0);

            //タッチ可能にする
            imageView_sub_photo.setClickable(true);

            //タッチ時の処理を登録します。
            final int photo_int=position;
            imageView_sub_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    写真の表示(documentFile,photo_int);
                }});

            RequestBuilder requestBuilder = Glide.with(mainActivity).load(documentFile.getUri()).override(size,size);
            ((RequestBuilder) requestBuilder.centerCrop()).into(imageView_sub_photo);
            position++;

            linearLayout横.addView(imageView_sub_photo);

        }

    }

    /**
     * 写真の表示
     */
    public void 写真の表示(String full_file_name,int photo_int){


        String photo_full_path_or_image=full_file_name;

        // Files ending in mp4 or 3gp open in PicassoVideoActivity with just their path; anything
        // else opens PhotoActivity.
        String 拡張子=PicassoMoveCommon.ファイル名から拡張子を取得(photo_full_path_or_image);

        if(拡張子.equals("mp4")||拡張子.equals("3gp")) {
            Intent intent=new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name",photo_full_path_or_image);
            mainActivity.startActivity(intent);

        }else {
            Intent intent = new Intent(mainActivity, PhotoActivity.class);

            intent.putExtra("呼び出し元", "database");
            // PhotoActivity gets the tapped index together with the whole path list, so it can
            // start on that photo and page through the rest.
            intent.putExtra("position", photo_int);
            intent.putExtra("写真のフルファイル名", photo_full_path_or_image);

            // The cast holds because the field is created as an ArrayList.
            intent.putStringArrayListExtra("list_paths", (ArrayList<String>) ListPhotoPath);
            mainActivity.startActivity(intent);
        }

    }


    /**
     * 写真の表示
     */
    public void 写真の表示(DocumentFile documentFile,int photo_int){

        // These statics are written before the activity starts, so the next screen can read the
        // current index and Uri from Hensu.
        Hensu.表示中の写真の番号 = photo_int;
        Hensu.表示中の写真の_Uri = documentFile.getUri();

        // FilenameUtils.getExtension returns the text after the last dot of the name, or an empty
        // string when there is no dot, which then falls through to the photo branch.
        String extension = FilenameUtils.getExtension(documentFile.getName());

        if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {

            // Records which kind of viewer was opened, "file" for video and "documentfile" for
            // photos, in shared state for later screens.
            Hensu.Photoの呼び出し元 = "file";

            Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", documentFile.getUri().toString());
            mainActivity.startActivity(intent);

        } else {

            Hensu.Photoの呼び出し元 = "documentfile";

            //⭐ ⭐ PhotoActivity_Doc
            Intent intent = new Intent(mainActivity, PhotoActivity_Doc.class);
            intent.putExtra("position", photo_int);

            // Uris are collected in thumbnail order, so the position extra indexes the tapped
            // photo in list_uris.
            ArrayList<Uri> uris=new ArrayList<>();
            for(DocumentFile doc:ListPhotoPath_Doc){
                uris.add(doc.getUri());
            }
            intent.putParcelableArrayListExtra("list_uris", uris);
            intent.setType("*/*");

            mainActivity.startActivity(intent);

        }

    }
}
