/*
 * A full-screen viewer that builds an ordered list of JPEG documents and shows them in a
 * PhotoSurfaceView_Doc. onCreate reads two intent extras and uses the shared caller tag
 * Hensu.Photoの呼び出し元 to choose between them: "file" lists a folder tree, newest first, keeping only
 * .jpg files, and "documentfile" wraps each passed URI, keeping those that are files. The list is
 * filled before the surface view is created with this activity. onPause and onSaveInstanceState
 * read the entry at the shared index Hensu.表示中の写真の番号. The quit button and the back key both finish
 * with RESULT_OK, and the rotate button swaps the locked orientation together with the view's
 * flag_縦.
 */
package jp.welrelin.map.Photo_Doc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

import org.apache.commons.io.FilenameUtils;

public class PhotoActivity_Doc extends AppCompatActivity implements View.OnClickListener{

    private final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
//	フィールド変数
    public PhotoSurfaceView_Doc photoSurfaceView = null;
    public String full_file_name = "";
    public FrameLayout frameLayoutMain = null;
    ImageButton Button終了 = null;
    ImageButton Button回転 = null;
    /**
     * Photos in display order, indexed by Hensu.表示中の写真の番号; appended to in onCreate and emptied in
     * onDestroy.
     */
    public ArrayList<DocumentFile> documentFileArrayList = new ArrayList<>();

    public PhotoActivity_Doc(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read up front: dir_Uri is used only for the "file" caller and list_uris
        // only for "documentfile".
        Uri dir_Uri = getIntent().getParcelableExtra("dir_Uri");
        ArrayList<Uri> odn_list_uris = getIntent().getParcelableArrayListExtra("list_uris");
        // finish() does not leave onCreate by itself.
        if (dir_Uri == null && odn_list_uris == null) { finish(); return; }
        if (Hensu.Photoの呼び出し元.equals("file")) {
            写真のリスト作成_DocumentFile(dir_Uri);
        } else if (Hensu.Photoの呼び出し元.equals("documentfile")) {
            for (Uri uri : odn_list_uris) {
                // Each URI is opened as a tree document; directories are skipped, and unlike the
                // folder path no extension filter is applied, so any file type passed in is kept
                // in the given order.
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
                if (documentFile.isFile()) {
                    documentFileArrayList.add(documentFile);
                }
            }
        } else {
            finish();
        }
        //全画面表示（ステータスバーを非表示）
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_activity);
        frameLayoutMain = (FrameLayout) findViewById(R.id.photo_activity_frame_main);
        Button終了 = (ImageButton) findViewById(R.id.photo_activity_button_quit);
        Button終了.setOnClickListener(this);
        Button回転 = (ImageButton) findViewById(R.id.photo_activity_button_kaiten);
        Button回転.setOnClickListener(this);
        // The view is built only after the list is filled and the layout is inflated, then added
        // to frameLayoutMain at its wrapped size.
        photoSurfaceView = new PhotoSurfaceView_Doc(this);
        frameLayoutMain.addView(photoSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends to the existing list rather than replacing it, and keeps only names whose extension
     * matches "jpg" ignoring case, so "a.JPG" is kept and "a.jpeg" or an extension-less name is
     * dropped.
     */
    public void 写真のリスト作成_DocumentFile(Uri dir_Uri) {
        DocumentFile[] documentFiles = DocumentFile.fromTreeUri(this, dir_Uri).listFiles();
        //更新日の新しい順に並べ替え
        Arrays.sort(documentFiles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (((DocumentFile) o1).lastModified() < ((DocumentFile) o2).lastModified()) {
                    return 1;
                } else if ((((DocumentFile) o1).lastModified() > ((DocumentFile) o2).lastModified())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isFile()) {
                if (FilenameUtils.getExtension(documentFile.getName()).equalsIgnoreCase("jpg")) {
                    documentFileArrayList.add(documentFile);
                }
            }
        }
    }

    /**
     * Same filtering as the Uri overload, but it sorts the caller's array in place, so the caller
     * sees the new order.
     */
    public void 写真のリスト作成_DocumentFile(DocumentFile[] documentFiles) {
        //更新日の新しい順に並べ替え
        Arrays.sort(documentFiles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (((DocumentFile) o1).lastModified() < ((DocumentFile) o2).lastModified()) {
                    return 1;
                } else if ((((DocumentFile) o1).lastModified() > ((DocumentFile) o2).lastModified())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isFile()) {
                if (FilenameUtils.getExtension(documentFile.getName()).equalsIgnoreCase("jpg")) {
                    documentFileArrayList.add(documentFile);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The list is empty when the folder holds no .jpg or the caller tag is unknown.
        if (!documentFileArrayList.isEmpty())
            Hensu.表示中の写真の_Uri=documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Empties the view's photoDataThreads collection before the activity goes away; the null
        // checks cover a view that was never created.
        if (photoSurfaceView != null && photoSurfaceView.photoDataThreads != null) {
            photoSurfaceView.photoDataThreads.clear();
        }
        if (documentFileArrayList != null) {
            documentFileArrayList.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Quit ends with an empty RESULT_OK intent, the same result the back key gives.
        if (v == Button終了) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            this.finish();
        } else if (v == Button回転) {
            //指定の向きに変更.
            int orientation = getResources().getConfiguration().orientation;
            //縦か横か判定
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //縦ならば横向きに変更
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //向きフラグを変更
                photoSurfaceView.flag_縦 = false;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横ならば縦向きに変更
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //向きフラグを変更
                photoSurfaceView.flag_縦 = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンが押された場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            this.finish();
            return true;
        } else {
            // 戻るボタン以外の場合
            return false;
        }
    }

    /**
     * Shows a dialog titled "確認" with a single neutral button whose null listener only dismisses
     * it.
     */
    public void alert(String strMessage) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle("確認");
        alertDlg.setMessage(strMessage);
        alertDlg.setNeutralButton("ＯＫ", null);
        alertDlg.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the path part of the current photo's Uri, which for a content Uri is not a
        // file-system path; onRestoreInstanceState reads it back into full_file_name.
        if (!documentFileArrayList.isEmpty())
            outState.putString("full_file_name", documentFileArrayList.get(Hensu.表示中の写真の番号).getUri().getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        full_file_name = savedInstanceState.getString("full_file_name");
    }

    /**
     * Finishes and relaunches with the same intent, so the new instance's onCreate rebuilds the
     * list from the same extras.
     */
    public void reload_sample_1() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();//今のactivityを終了する
        startActivity(intent); //自分自身を呼び出す
    }

    public void reload_sample_2() {
        Intent intent = getIntent();
        // overridePendingTransition(0, 0) around both finish and start, plus
        // FLAG_ACTIVITY_NO_ANIMATION, suppresses the transition so the reload looks in place.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//アニメーション無し
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void 終了() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();//今のactivityを終了する
    }

    /**
     * The document is deleted only if it exists, but the MediaStore delete always runs, matching
     * rows whose DATA column equals the Uri's path.
     */
    public void ファイルの削除(DocumentFile documentFile) {
        if (documentFile.exists()) {
            documentFile.delete();
        }
        getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{documentFile.getUri().getPath()});
    }

    /**
     * Renames within the same parent folder through java.io.File; the MediaStore row for the old
     * path is deleted whether or not the file existed.
     */
    public void ファイルの名前の変更(String current_path, String named_file_name) {
        File 変更前のfile = new File(current_path);
        if (変更前のfile.exists()) {
            変更前のfile.renameTo(new File(変更前のfile.getParent() + "/" + named_file_name));
        }
        getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{current_path});
    }
}
