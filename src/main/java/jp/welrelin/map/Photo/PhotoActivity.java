package jp.welrelin.map.Photo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

import org.apache.commons.io.FilenameUtils;

/**
 * Full-screen viewer that pages through full_file_names_list (paths of files). With "呼び出し元"
 * "file" the list is the photos of "写真の保存ディレクトリ"; with "database" it is "list_paths".
 * A long press on the photo opens the delete / rename menu.
 */
public class PhotoActivity extends AppCompatActivity implements View.OnClickListener{

//	フィールド変数
    public PhotoSurfaceView photoSurfaceView = null;
    public FrameLayout frameLayoutMain = null;
    ImageButton Button終了 = null;
    ImageButton Button回転 = null;
    public List<String> full_file_names_list = new ArrayList<>();
    GestureDetector gestureDetector長押し = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String 呼び出し元 = getIntent().getStringExtra("呼び出し元");
        String 写真の保存ディレクトリ = getIntent().getStringExtra("写真の保存ディレクトリ");
        String 写真のフルファイル名 = getIntent().getStringExtra("写真のフルファイル名");
        int position = getIntent().getIntExtra("position", -1);
        ArrayList<String> list_paths = getIntent().getStringArrayListExtra("list_paths");
        // finish() does not leave onCreate by itself.
        if (写真の保存ディレクトリ == null && list_paths == null) { finish(); return; }
        // With "file", the folder is scanned and only jpg/jpeg files are kept, newest first.
        // With "database", the given paths keep their order, so position indexes into them.
        if ("file".equals(呼び出し元)) {
            写真のリスト作成_File(写真の保存ディレクトリ);
        } else if ("database".equals(呼び出し元)) {
            full_file_names_list.addAll(list_paths);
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
        // The surface view is created only after the photo list and layout exist.
        photoSurfaceView = new PhotoSurfaceView(this, 写真のフルファイル名, position);
        frameLayoutMain.addView(photoSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 写真の長押しで、削除・名前の変更のメニューを表示
        gestureDetector長押し = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // No menu while zoomed.
                if (photoSurfaceView.flag_拡大縮小) {return;}
                new PhotoFileDeleteRenamelDialog(PhotoActivity.this, full_file_names_list.get(Hensu.表示中の写真の番号)).show();
            }
        });
        // The listener sees each touch on the photo first and returns false, so the surface view
        // still handles it as before.
        photoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector長押し.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Appends to full_file_names_list the absolute paths of the jpg/jpeg files in the folder, newest
     * first.
     */
    public void 写真のリスト作成_File(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        //更新日の新しい順に並べ替え
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                } else if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (File file : files) {
            if (file.isFile()) {
                String 拡張子 = FilenameUtils.getExtension(file.getName());
                if (拡張子.equalsIgnoreCase("jpg") || 拡張子.equalsIgnoreCase("jpeg")) {
                    full_file_names_list.add(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the shared lists before the activity goes away.
        if (photoSurfaceView != null && photoSurfaceView.photoDataThreads != null) {
            photoSurfaceView.photoDataThreads.clear();
        }
        if (full_file_names_list != null) {
            full_file_names_list.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Quit returns RESULT_OK with an empty Intent. Rotate flips the requested orientation and
        // mirrors it in photoSurfaceView.flag_縦.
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

    /**
     * Back behaves like the quit button. Other keys return false without calling super.
     */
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

    public void reload_sample_2() {
        Intent intent = getIntent();
        // Transitions are suppressed on both sides of finish(), along with
        // FLAG_ACTIVITY_NO_ANIMATION, so the reload does not animate.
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

    public void ファイルの削除(String full_file_name) {
        File file = new File(full_file_name);
        if (file.exists()) {
            file.delete();
        }
        // The MediaStore row whose DATA equals the path is deleted even when the file did not
        // exist.
        getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{full_file_name});
    }

    public void ファイルの名前の変更(String current_path, String named_file_name) {
        File 変更前のfile = new File(current_path);
        if (変更前のfile.exists()) {
            File 変更後のfile = new File(変更前のfile.getParent() + "/" + named_file_name);
            if (変更前のfile.renameTo(変更後のfile)) {
                // 表示中の写真のリストも新しい名前にする (current_path is the shown photo's entry)
                full_file_names_list.set(Hensu.表示中の写真の番号, 変更後のfile.getAbsolutePath());
            }
        }
        // The MediaStore row for current_path is removed whether or not the file existed or the
        // rename took place.
        getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{current_path});
    }
}
