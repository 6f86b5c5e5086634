/*
 * Shows each visit record as a list row with its name, date, memo, delete and camera buttons, and
 * a horizontal strip of photo and video thumbnails; taps on these edit the record, its photos or
 * shared app state. getView stores the row position in view tags or captures it in listeners, and
 * each handler uses that position to look up the record in ListData. From API 30 the camera and
 * the thumbnails use DocumentFile folders map/photo/<place>/<record>, created if absent; below API
 * 30 they use File paths under Hensu.Gacoolフォルダ. Several handlers write shared Hensu fields and
 * preferences before starting activities with request codes defined on MainActivity.
 */
package jp.welrelin.map.Torokuchi記録一覧;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welrelin.map.Photo.PhotoActivity;
import jp.welrelin.map.Photo_Doc.PhotoActivity_Doc;
import jp.welrelin.map.Picasso.PicassoActivity;
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

/**
 * ListData is the list passed to the ArrayAdapter superclass, so getItem(position) and
 * ListData.get(position) return the same record while the list is unchanged.
 */
public class KirokuIchiranAdapter  extends ArrayAdapter<KirokuIchiranData> {

    /**
     * Obtained from the context in the constructor and used only when getView receives no recycled
     * row.
     */
    private LayoutInflater layoutInflater_;

    /**
     * Set by casting the constructor's context, so the adapter must be created with a
     * MainActivity; it owns the dialogs, preferences and activity launches below.
     */
    MainActivity mainActivity = null;
    /**
     * The delete, date and thumbnail handlers call the owning dialog's kirokuIchiranAdapter and
     * ListData to change and refresh the list.
     */
    KirokuIchiranDialog kirokuIchiranDialog = null;
    List<KirokuIchiranData> ListData = null;

    /**
     * Month and day are printed without leading zeros, following the single M and d pattern
     * letters.
     */
    DateFormat TIME_FORMAT_Date = new SimpleDateFormat("yyyy年M月d日", Locale.JAPAN);

    public KirokuIchiranAdapter(Context context, KirokuIchiranDialog ダイアログ, int textViewResourceId, List<KirokuIchiranData> KirokuData) {
        super(context, textViewResourceId, KirokuData);
        mainActivity = (MainActivity) context;
        kirokuIchiranDialog = ダイアログ;
        layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ListData = KirokuData;
    }

    /**
     * Binds every child view of the row to the record at position, reusing convertView when one is
     * given.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final KirokuIchiranData data = getItem(position);
        View view = convertView;

        // A recycled row keeps the previous record's thumbnails until the strip is rebuilt at the
        // end of this method.
        if (null == view) {
            view = layoutInflater_.inflate(R.layout.torokuchi_kiroku_ichiran_adapter, null);
        }

        // The tag is rewritten on each bind because recycled rows move between positions, and the
        // row listener reads it to find the tapped record.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int line = (int) v.getTag();
                // The gallery reads File paths under Hensu.Gacoolフォルダ, which is set below API 30 only.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    ピカソを起動(line);
                }
            }
        });

        Button button_消す = (Button) view.findViewById(R.id.torokuchi_kiroku_ichiran_button_削除);
        button_消す.setTag(position);
        button_消す.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int line = (int) view.getTag();
                onClick_Button削除(line);
            }
        });

        // カメラボタン
        ImageButton button_カメラ = (ImageButton) view.findViewById(R.id.torokuchi_kiroku_ichiran_button_カメラ);
        button_カメラ.setTag(position);
        // Uses the captured position rather than the tag; both hold the position bound in this
        // call.
        button_カメラ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Android Ver 11 以上の処理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    onButtonカメラ_Doc(position);

                } else {
                    onButtonカメラ(position);
                }

            }
        });

        TextView textViewタイトル = (TextView) view.findViewById(R.id.text_タイトル);
        textViewタイトル.setText(data.getName());
        textViewタイトル.setTag(position);
        textViewタイトル.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int line = (int) v.getTag();
            }
        });

        TextView textView日付 = (TextView) view.findViewById(R.id.torokuchi_kiroku_ichiran_text_日付);
        textView日付.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 左寄せ

        // getDate holds epoch milliseconds, which TIME_FORMAT_Date formats in the device's default
        // time zone.
        Date dateJST = new Date(data.getDate());
        textView日付.setText(TIME_FORMAT_Date.format(dateJST));
        textView日付.setTag(position);
        textView日付.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int line = (int) v.getTag();
                // The tapped view is passed on, but the date handler uses only the position.
                onClick_TextView日付(line, v);
            }
        });

        TextView textViewメモ = (TextView) view.findViewById(R.id.text_メモ);
        textViewメモ.setGravity(Gravity.LEFT | Gravity.TOP);
        // The full memo is shown; the layout decides how much of it fits.
        textViewメモ.setText(data.getMemo());
        textViewメモ.setTag(position);
        textViewメモ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int line = (int) v.getTag();
                onClick_TextViewメモ(line);
            }
        });

        // The strip is built the same way as the camera buttons choose a path: DocumentFile from
        // API 30, plain files below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            レイアウト横にImageViewを追加_Doc(view, position, data);

        } else {
            レイアウト横にImageViewを追加(view, position, data);
        }

        return view;
    }

    public void onClick_Buttonタイトル(int line) {

    }

    /**
     * Reads the record id, place id and name before asking, so the confirmation text and the later
     * delete use the values of the row that was tapped.
     */
    public void onClick_Button削除(final int line_ex) {

        final int line_final = line_ex;

        int id_kiroku = ListData.get(line_ex).getId_kiroku();

        int place_id = ListData.get(line_ex).getId_place();

        String title = ListData.get(line_ex).getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("確認");
        builder.setCancelable(false);
        String 文字 = title + " への訪問を削除します。";
        builder.setMessage(文字);

        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The row is removed from the list first; id_kiroku and place_id were read
                // earlier, so the next steps do not depend on the shifted positions.
                kirokuIchiranDialog.kirokuIchiranAdapter.remove(kirokuIchiranDialog.kirokuIchiranAdapter.getItem(line_final));

                // ここに記録を削除
                String sql;
                // The record id is an int, so the SQL text is just the id appended, e.g. record
                // 345 gives "delete from kiroku where _id=345".
                sql = "delete from kiroku where _id=" + id_kiroku;
                Hensu.DB.execSQL(sql);

                // 訪問回数を減らす
                for (int i=0; i < Hensu.Class登録地.ListPlace.size(); i++) {
                    if (Hensu.Class登録地.ListPlace.get(i)._id == place_id) {
                        Hensu.Class登録地.ListPlace.get(i).訪問回数 --;
                    }
                }
                // Asks the map view to redraw so that the changed visit count is shown.
                mainActivity.mainView.requestRender();
            }
        });

        // Cancel leaves the list, the database and the visit counts untouched.
        builder.setNegativeButton("キャンセル", null);
        builder.show();

    }

    /**
     * Checks the record's own folder for any entry at all, of any file type, and warns if it is
     * empty before opening the gallery for the whole place.
     */
    private void ピカソを起動(int line) {

        int id_kiroku = ListData.get(line).getId_kiroku();
        int torokupoints_id = ListData.get(line).getId_place();

        // E.g. place 12 and record 345 give <Welrelin folder>/map/photo/12/345. This also overwrites
        // the shared Hensu.写真の保存ディレクトリ.
        Hensu.写真の保存ディレクトリ = Hensu.Gacoolフォルダ + "/map/photo/" + torokupoints_id  + "/" + id_kiroku;
        Log.d("eki_name", "else if (view == Button写真)" + Hensu.写真の保存ディレクトリ);
        // listFiles returns null for a missing or unreadable folder; null and an empty array both
        // lead to the no-photo warning.
        File[] 最新のJpegファイルArray = new File(Hensu.写真の保存ディレクトリ).listFiles();

        boolean 写真があるか = false;

        if (最新のJpegファイルArray != null) {

            if (最新のJpegファイルArray.length > 0) {
                写真があるか = true;
            }
        }

        if (写真があるか == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

            builder.setTitle("確認");
            builder.setMessage("保存されている写真はありません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // After the warning the gallery is opened with startActivity, so no result
                    // comes back; with photos present it opens with RESULT_PICASSO.
                    Intent intent = new Intent(mainActivity, PicassoActivity.class);
                    intent.putExtra("place_id", torokupoints_id); // 場所ID
                    mainActivity.startActivity(intent);
                }
            });
            builder.setCancelable(false);
            builder.show();

        } else { // 画像フォルダーの中に写真がある場合
            Intent intent = new Intent(mainActivity, PicassoActivity.class);
            intent.putExtra("place_id", torokupoints_id); // 場所ID
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PICASSO);
        }
    }

    /**
     * Prepares for a system camera shot below API 30: the still-image camera intent carries no
     * output location, so the record folder and the start time go to shared Hensu fields and to
     * the 地図検索 preferences first.
     */
    public void onButtonカメラ(int line) {
        int id_place = ListData.get(line).getId_place();
        int id_kiroku = ListData.get(line).getId_kiroku();

        // 写真の保存先決定
        String 写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + id_place + "/" + id_kiroku;

        // *************************************************************
        // 最後に撮られた写真の日付＝今とする
        // *************************************************************
        Hensu.最後に撮られた写真の日付 = new Date();
        // The flag and the date are set together with the preferences below, before the camera
        // starts.
        Hensu.flag_スタンプ写真更新 = true;

        SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("写真の保存ディレクトリ", 写真の保存先);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        // commit writes synchronously, so the values are stored before the camera activity is
        // launched.
        editor.commit();

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_CAMERA_SYSTEM_DIALOG_KIROKU);
    }

    /**
     * Does the same as onButtonカメラ, then also makes sure the DocumentFile folder
     * map/photo/<place>/<record> exists and stores its Uri in Hensu.写真の保存先_Uri; the request code
     * is RESULT_INTENT_ACTION_CAMERA.
     */
    public void onButtonカメラ_Doc(int line) {
        int id_place = ListData.get(line).getId_place();
        int id_kiroku = ListData.get(line).getId_kiroku();

        // 写真の保存先決定
        String 写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + id_place + "/" + id_kiroku;

        // *************************************************************
        // 最後に撮られた写真の日付＝今とする
        // *************************************************************
        Hensu.最後に撮られた写真の日付 = new Date();
        Hensu.flag_スタンプ写真更新 = true;

        SharedPreferences sharedPref = mainActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("写真の保存ディレクトリ", 写真の保存先);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        editor.commit();

        // ドキュメントファイルを取得、無ければ作成
        DocumentFile DirFile_map_photo = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo");

        // 場所IDディレクトリを取得、無ければ作成
        DocumentFile DirFile_place = DirFile_map_photo.findFile(id_place + "");
        if (DirFile_place == null) {
            DirFile_place = DirFile_map_photo.createDirectory(id_place + "");
        }

        // 写真記録IDディレクトリを取得、無ければ作成
        DocumentFile DirFile_kiroku = DirFile_place.findFile(id_kiroku + "");
        if (DirFile_kiroku == null) {
            DirFile_kiroku = DirFile_place.createDirectory(id_kiroku + "");
        }

        // 写真の保存先_Uri(ドキュメントディレクトリ)をセット
        Hensu.写真の保存先_Uri = DirFile_kiroku.getUri();

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_INTENT_ACTION_CAMERA);
    }

    /**
     * Opens a date picker preset to today rather than the record's date; on OK the chosen day
     * replaces the record's date both in the dialog's list and in the kiroku table.
     */
    public void onClick_TextView日付(final int line_ex, View view_ex) {

        final int line_final = line_ex;

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // DatePicker months run from 0 to 11, hence the +1; e.g. month index 2 is written
                // as 3, matching the M in the parse pattern.
                String 文字列 = year + "/" + (month + 1) + "/" + day;
                Date date = null;
                try {
                    // Parsing the text yields midnight of that day in the device time zone, so any
                    // time of day the record held is dropped.
                    date = new SimpleDateFormat("yyyy/M/d", Locale.JAPAN).parse(文字列);

                    // The in-memory record is changed and the list refreshed before the database
                    // write.
                    kirokuIchiranDialog.ListData.get(line_final).setDate(date.getTime());
                    kirokuIchiranDialog.kirokuIchiranAdapter.notifyDataSetChanged();


                    // Only the date column is updated; other columns of the record keep their
                    // values.
                    ContentValues 保存データ = new ContentValues();

                    // 保存データのセット
                    // 保存したいデータを追加していく (第1引数 : key, 第2引数 : value)
                    保存データ.put("date", date.getTime()); // 5-日付

                    // 書き込みするレコードを指定 (where _id = −)
                    int return_int = Hensu.DB.update(
                            "kiroku",
                            保存データ,
                            "_id = " + ListData.get(line_final).getId_kiroku(),
                            null);

                    if (return_int < 0) {
                        Log.e("データの更新に失敗", "データの更新に失敗" + ListData.get(line_final).getId_kiroku());

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        dateDialog.show();
    }

    /**
     * Opens the memo editor with the record id as text, the current memo and the row position;
     * setCancelable(false) blocks closing it with back or an outside touch.
     */
    public void onClick_TextViewメモ(int line) {

        String idString = Integer.toString(ListData.get(line).getId_kiroku());
        KirokuIchiranEditDialog editメモDialog = new KirokuIchiranEditDialog(mainActivity, kirokuIchiranDialog, idString, ListData.get(line).getMemo(), line);
        editメモDialog.setCancelable(false);

        //ソフトキーボードの表示
        editメモDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager mgr = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested once the dialog is shown, when its EditText has a
                // window and can take input.
                mgr.showSoftInput(editメモDialog.EditTextメモ, 0);
            }
        });
        editメモDialog.show();
    }

    /**
     * Opens a File thumbnail: mp4 and 3gp files go to the video player with the absolute path, any
     * other file to the photo viewer with its folder and full name.
     */
    public void 写真の表示(String photo_path, int line) {

        // 動画再生
        String extension = PicassoMoveCommon.ファイル名から拡張子を取得(photo_path);

        // Only "mp4" and "3gp", in any case, open the video player here; every other extension
        // opens the photo viewer.
        if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {

            Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", photo_path);
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO_TOROKUCHI);

        } else {

            // The folder is rebuilt from the record's ids, e.g. place 12 and record 345 give
            // .../map/photo/12/345.
            int id_place = ListData.get(line).getId_place();
            int place_id = ListData.get(line).getId_kiroku();
            String 写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + id_place  + "/" + place_id;

            Intent intent = new Intent(mainActivity, PhotoActivity.class);

            // 写真のフォルダ
            intent.putExtra("写真の保存ディレクトリ", 写真の保存先); //写真のフォルダ

            intent.putExtra("写真のフルファイル名", photo_path); // 写真のファイル名
            // The photo viewer receives -1 as the position and "file" as the caller, as given
            // here.
            intent.putExtra("position", -1);
            intent.putExtra("呼び出し元", "file");
            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);
        }
    }

    /**
     * DocumentFile version: the shown Uri, save path and caller go to shared Hensu fields before
     * the viewer starts, since its intent carries only a folder Uri.
     */
    public void 写真の表示(DocumentFile file, int line) {

        int id_place = ListData.get(line).getId_place();
        int id_kiroku = ListData.get(line).getId_kiroku();

        // 表示中の写真のファイルUriをセット
        Hensu.表示中の写真の_Uri = file.getUri();

        Hensu.写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + id_place  + "/" + id_kiroku;

        // Photoの呼び出し元をセット
        Hensu.Photoの呼び出し元 = "file";

        // 親ディレクトリのドキュメントファイルを取得
        DocumentFile DirFile_kiroku = DocumentFile.fromTreeUri(mainActivity, file.getParentFile().getUri());

        String extension = FilenameUtils.getExtension(file.getName());

        // Same extension rule as the File version: mp4 and 3gp in any case play as video.
        if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {

            Intent intent = new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", file.getUri().toString());
            // Both branches use startActivity, so unlike the File version no result code comes
            // back.
            mainActivity.startActivity(intent);

        } else {

            Intent intent = new Intent(mainActivity, PhotoActivity_Doc.class);
            intent.putExtra("dir_Uri", DirFile_kiroku.getUri());
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Rebuilds the thumbnail strip from the files in the record's photo path, newest name first,
     * adding a tap to view and a long press to delete for each.
     */
    public void レイアウト横にImageViewを追加(View view, int position, KirokuIchiranData data) {
        String 写真の保存先 = data.getPhoto_Path();

        List<FileData> fileDatas = new ArrayList<>();

        // フォルダのファイルの拡張子を調べる　.jpg/*,mp4
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Names are matched by suffix only, in all-lower or all-upper case, so a
                // mixed-case suffix such as "Jpg" is not listed.
                return ((name.endsWith("jpg"))
                        || (name.endsWith("jpeg"))
                        || (name.endsWith("mp4"))
                        || (name.endsWith("3gp"))
                        || (name.endsWith("JPG"))
                        || (name.endsWith("JPEG"))
                        || (name.endsWith("MP4"))
                        || (name.endsWith("3GP"))
                );
            }
        };

        // フィルタを通ったファイルのみ吸い込む
        try {
            // Errors from listing or sorting are caught below and leave fileDatas empty, so the
            // strip ends up with no thumbnails.
            File[] current = new File(写真の保存先).listFiles(filter);
            // reverseOrder compares File pathnames as text, so e.g. IMG_2.jpg comes before
            // IMG_10.jpg because '2' is greater than '1'.
            Arrays.sort(current, Collections.<File>reverseOrder()); //降順 ファイル

            if (current == null) {
                return;
            }

            fileDatas.clear();
            for (int i = 0; i < current.length; i++) {
                fileDatas.add(new FileData(current[i].getName(), current[i]));
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Each thumbnail is a square a quarter of the display width, e.g. a width of 1080 gives
        // 270.
        int photoWidth = (int) (Hensu.ディスプレーの幅 / 4.0F);

        // 既存のImageViewを削除
        LinearLayout linearLayout横 = (LinearLayout) view.findViewById(R.id.torokuchi_kiroku_ichiran_linear_yoko);
        // A recycled row may still hold another record's thumbnails, so the strip is emptied
        // before new ones are added.
        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }

        // ImageViewを追加
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, //横幅
                ViewGroup.LayoutParams.WRAP_CONTENT //縦幅
        );

        // 5 dp converted to pixels, e.g. density 3.0 gives a 15 pixel margin on each side.
        int layout_margin = (int) (5.0F * Hensu.Density密度);
        // The same params object is given to every ImageView, so all thumbnails share these
        // margins.
        params.setMargins(
                layout_margin, // 左マージン
                layout_margin, // 上マージン
                layout_margin, // 右マージン
                layout_margin  // 下マージン
        );

        for (FileData fileData : fileDatas) { // 写真ファイルの個数だけループ

            ImageView imageView = new ImageView(getContext());

            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setClickable(true);

            //setOnClickListener
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The file is captured per thumbnail, and position identifies the record whose
                    // folder is rebuilt in 写真の表示.
                    写真の表示(fileData.file.getAbsolutePath(), position);
                }
            });

            //setOnLongClickListener
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Asks first; on OK the thumbnail leaves the strip at once, the file is
                    // deleted if it exists, then the dialog's adapter is told to refresh.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                    final View view_final = view;

                    builder.setTitle("確認");
                    builder.setMessage("写真を削除します。");
                    builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ImageViewを削除
                            linearLayout横.removeView(view_final);

                            // 写真ファイルの削除
                            File file = new File(fileData.file.getAbsolutePath());
                            if (file.exists()) {
                                file.delete();
                            }

                            // 表示を更新
                            kirokuIchiranDialog.kirokuIchiranAdapter.notifyDataSetChanged();

                        }
                    });
                    builder.setNegativeButton("キャンセル", null);
                    builder.setCancelable(false);
                    builder.show();

                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }


            });

            imageView.setLayoutParams(params);


            // Glide scales the file to a photoWidth square and center-crops it so all thumbnails
            // are equal in size.
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(mainActivity)
                            .load(fileData.getFile())
                            .override(photoWidth, photoWidth) // 画像サイズを設定
                            .centerCrop();

            requestBuilder.into(imageView);

            linearLayout横.addView(imageView);

        }

        // 最左に自動スクロール
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.torokuchi_kiroku_ichiran_horizontal_scroll);
        // The scroll is posted so it runs after the new thumbnails are laid out, leaving the first
        // one, the newest, in view.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    /**
     * API 30 and later version of the strip, read through DocumentFile: binding a row creates
     * map/photo/<place>/<record> if missing, and files are sorted newest first by lastModified
     * before their names are filtered.
     */
    public void レイアウト横にImageViewを追加_Doc(View view, int position, KirokuIchiranData data) {

        List<DocumentFile> fileDatas = new ArrayList<>();

        int id_place = data.getId_place();
        int id_kiroku = data.getId_kiroku();

        // ドキュメントファイルを取得、無ければ作成
        DocumentFile DirFile_map_photo = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo");

        // 場所IDディレクトリを取得、無ければ作成
        DocumentFile DirFile_place = DirFile_map_photo.findFile(id_place + "");
        if (DirFile_place == null) {
            DirFile_place = DirFile_map_photo.createDirectory(id_place + "");
        }

        // 写真記録IDディレクトリを取得、無ければ作成
        DocumentFile DirFile_kiroku = DirFile_place.findFile(id_kiroku + "");
        if (DirFile_kiroku == null) {
            DirFile_kiroku = DirFile_place.createDirectory(id_kiroku + "");
        }

        // フォルダのファイルを調べる
        DocumentFile[] picture_InFolder = DirFile_kiroku.listFiles();

        // 取得できない場合は終了
        if (picture_InFolder == null) {
            return;
        }

        // 降順にソート
        try {
            // Returns 1 when doc1 is older, so newer files come first; e.g. times 200 and 100 put
            // the 200 file first, and equal times keep their order.
            Arrays.sort(picture_InFolder, new Comparator<DocumentFile>() {
                @Override
                public int compare(DocumentFile doc1, DocumentFile doc2) {

                    if (doc1.lastModified() < doc2.lastModified()) {
                        return 1;
                    }
                    else if (doc1.lastModified() > doc2.lastModified()) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }
            });

            fileDatas = new ArrayList<>();

            for (DocumentFile docFile: picture_InFolder) {
                // Same suffix rule as the File strip: all-lower or all-upper mp4, 3gp, jpeg and
                // jpg.
                if ( (docFile.getName().endsWith("mp4"))
                        || (docFile.getName().endsWith("MP4"))
                        || (docFile.getName().endsWith("3gp"))
                        || (docFile.getName().endsWith("3GP"))
                        || (docFile.getName().endsWith("jpeg"))
                        || (docFile.getName().endsWith("JPEG"))
                        || (docFile.getName().endsWith("jpg"))
                        || (docFile.getName().endsWith("JPG"))

                ) {
                    fileDatas.add(docFile);
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }

        int photoWidth = (int) (Hensu.ディスプレーの幅 / 4.0F);

        // 既存のImageViewを削除
        LinearLayout linearLayout横 = (LinearLayout) view.findViewById(R.id.torokuchi_kiroku_ichiran_linear_yoko);
        if (linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }

        // ImageViewを追加
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, //横幅
                ViewGroup.LayoutParams.WRAP_CONTENT //縦幅
        );

        int layout_margin = (int) (5.0F * Hensu.Density密度);
        params.setMargins(
                layout_margin, // 左マージン
                layout_margin, // 上マージン
                layout_margin, // 右マージン
                layout_margin  // 下マージン
        );

        for (DocumentFile docFile : fileDatas) { // 写真ファイルの個数だけループ

            ImageView imageView = new ImageView(getContext());

            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setClickable(true);

            //setOnClickListener
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The DocumentFile itself is passed, so the viewer works from its Uri rather
                    // than a file path.
                    写真の表示(docFile, position);

                }
            });

            //setOnLongClickListener
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                    final View view_final = view;

                    builder.setTitle("確認");
                    builder.setMessage("写真を削除します。");
                    builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // ImageViewを削除
                            linearLayout横.removeView(view_final);

                            // ドキュメントファイル
                            if (docFile != null) {
                                // DocumentFile.delete removes the document through its provider;
                                // the thumbnail has already left the strip.
                                docFile.delete();
                            }

                            // 表示を更新
                            kirokuIchiranDialog.kirokuIchiranAdapter.notifyDataSetChanged();

                        }
                    });
                    builder.setNegativeButton("キャンセル", null);
                    builder.setCancelable(false);
                    builder.show();

                    return true;
                }


            });

            imageView.setLayoutParams(params);


            // Glide loads the content Uri, which the DocumentFile access grants, instead of a file
            // path.
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(mainActivity)
                            .load(docFile.getUri())
                            .override(photoWidth, photoWidth) // 画像サイズを設定
                            .centerCrop();

            requestBuilder.into(imageView);

            linearLayout横.addView(imageView);

        }

        // 最左に自動スクロール
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.torokuchi_kiroku_ichiran_horizontal_scroll);
        // Posted for the same reason as in the File strip: the scroll must follow layout of the
        // new thumbnails.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

}
