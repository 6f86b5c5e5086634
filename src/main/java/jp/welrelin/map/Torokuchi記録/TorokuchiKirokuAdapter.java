/*
 * Renders each visit record of one registered place as a list row and handles the taps on that
 * row. getView binds the date, memo and buttons, then fills a horizontal photo strip. On Android R
 * and later it uses the DocumentFile variants, and below that it uses plain File access. Date,
 * memo and delete actions update both the in-memory list and the kiroku table through Hensu.DB,
 * then redraw through the owner dialog's placeKirokuAdapter. The camera buttons first persist the
 * target folder and a timestamp in preferences and Hensu statics, then start the camera with a
 * request code that MainActivity receives.
 */
package jp.welrelin.map.Torokuchi記録;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import jp.welrelin.map.Picasso.PicassoMoveCommon;
import jp.welrelin.map.Picasso.PicassoVideoActivity;
import jp.welrelin.map.R;
import jp.welrelin.map.file.FileData;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

import org.apache.commons.io.FilenameUtils;

/**
 * Adapter for the visit records of one registered place. Each row shows the date, the memo, a
 * delete button, a camera button and a horizontal strip of photos. Photos live in
 * map/photo/<place_id>/<kiroku_id> under the Welrelin folder.
 */
public class TorokuchiKirokuAdapter extends ArrayAdapter<TorokuchiKirokuData> {
    private LayoutInflater layoutInflater_;
    /**
     * The constructor casts its Context to this type, so the adapter can only be built from a
     * MainActivity; any other context fails with ClassCastException.
     */
    MainActivity mainActivity=null;
    /**
     * The owning dialog. Its placeKirokuAdapter is the adapter that deletes, date changes and
     * photo deletions notify or remove from.
     */
    TorokuchiKirokuDialog torokuchiKirokuDialog = null;
    /**
     * The same list passed to super, so a row position indexes both getItem and ListData.
     */
    List<TorokuchiKirokuData> ListData =null;
    /**
     * Month and day have no leading zeros, with the Japanese year, month and day suffixes after
     * each number.
     */
    DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy年M月d日", Locale.JAPAN);
    int place_no = 0;
    /**
     * The place's _id. It names the per-place photo folder under map/photo and is matched against
     * ListPlace entries when a visit is deleted.
     */
    int place_id = 0;

    public TorokuchiKirokuAdapter(Context context, TorokuchiKirokuDialog toro, int textViewResourceId, List<TorokuchiKirokuData> objects, int no, int id) {
        super(context, textViewResourceId, objects);
        mainActivity = (MainActivity) context;
        torokuchiKirokuDialog = toro;
        layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListData =objects;
        place_no = no;
        place_id = id;
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Captured as final so the camera listener acts on the record that was bound to this row.
        final TorokuchiKirokuData item = getItem(position);

        // A recycled row is reused as is, so every view below is rebound and its listener replaced
        // on each call.
        if (convertView == null) {
            convertView = layoutInflater_.inflate(R.layout.torokuchi_kiroku_adapter, null);
        }
        convertView.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
            }
        });
        TextView tvDate = (TextView) convertView.findViewById(R.id.torokuchi_kiroku_adapter_textview_日付);
        tvDate.setGravity(Gravity.CENTER|Gravity.LEFT);
        // The record's date is stored as epoch milliseconds.
        Date date = new Date(item.getDate());
        tvDate.setText(TIME_FORMAT.format(date));
        tvDate.setTag(position);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                日付の変更(position);
            }
        });
        Button btn_minus = (Button) convertView.findViewById(R.id.torokuchi_kiroku_adapter_button_削除);
        btn_minus.setTag(position);
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                訪問記録の削除(position);
            }
        });
        ImageButton ibtn_camera = (ImageButton) convertView.findViewById(R.id.torokuchi_kiroku_adapter_button_カメラ);
        ibtn_camera.setTag(position);
        ibtn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android R and later go through DocumentFile folders; earlier versions write to a
                // plain file path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) onButtonカメラ_Doc(item);
                else onButtonカメラ(item);
            }
        });
        TextView edMemo = (TextView) convertView.findViewById(R.id.item_メモ);
        edMemo.setGravity(Gravity.TOP|Gravity.LEFT);
        edMemo.setText(item.getMemo());
        edMemo.setTag(position);
        edMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                メモの編集(position);
            }
        });
        // Only the pre-R variant reads the record's stored photo path. The _Doc variant rebuilds
        // the folder from place_id and the record id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) レイアウト横にImageViewを追加_Doc(convertView, position,item.getPhoto_Path());
        else レイアウト横にImageViewを追加(convertView, position,item.getPhoto_Path());

        return convertView;
    }

    /**
     * Asks for confirmation, then removes the row, deletes the kiroku row by id and decrements the
     * visit count of the matching place. The id is read before the dialog opens, so the SQL
     * targets the record that was tapped.
     */
    private void 訪問記録の削除(int position_kiroku) {
        final int kiroku_id = ListData.get(position_kiroku).getKiroku_id();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("確認");
        builder.setCancelable(false);
        builder.setMessage("訪問を削除します。");
        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // ArrayAdapter.remove notifies the adapter by default, so the list redraws without
                // a separate notifyDataSetChanged.
                torokuchiKirokuDialog.placeKirokuAdapter.remove(torokuchiKirokuDialog.placeKirokuAdapter.getItem(position_kiroku));
                String sql = "delete from kiroku where _id=" + kiroku_id;
                Hensu.DB.execSQL(sql);
                //訪問回数の更新
                for(int i=0; i< Hensu.Class登録地.ListPlace.size(); i++){
                    if(Hensu.Class登録地.ListPlace.get(i)._id == place_id){
                        Hensu.Class登録地.ListPlace.get(i).訪問回数--;
                    }
                }
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }

    /**
     * The folder path and capture time go to the 地図検索 preferences. commit writes synchronously, so
     * both are stored before the camera activity starts.
     */
    public void onButtonカメラ(TorokuchiKirokuData item) {
        // 訪問記録のidの取得
        int kiroku_id = item.getKiroku_id();
        // 保存フォルダのパス
        String folda = Hensu.Gacoolフォルダ + "/map/photo/" + place_id + "/" + kiroku_id;
        // 最後に撮られた写真日付
        Hensu.最後に撮られた写真の日付 = new Date();
        // The flag and the date are set on shared Hensu statics, which other screens also read.
        Hensu.flag_スタンプ写真更新 = true;
        // プリファレンスに保存
        SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("写真の保存ディレクトリ", folda);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        editor.commit();

        // カメラのキックン
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_CAMERA_SYSTEM_DIALOG_KIROKU);
    }

    /**
     * Same as onButtonカメラ, but it also makes sure map/photo/<place_id>/<kiroku_id> exists as
     * DocumentFiles. It stores that folder's Uri in Hensu.写真の保存先_Uri and uses a different request
     * code.
     */
    public void onButtonカメラ_Doc(TorokuchiKirokuData item) {
        // 訪問記録のidの取得
        int kiroku_id = item.getKiroku_id();
        // 保存フォルダのパス
        String folda = Hensu.Gacoolフォルダ + "/map/photo/" + place_id + "/" + kiroku_id;
        // 最後に撮られた写真日付
        Hensu.最後に撮られた写真の日付 = new Date();
        Hensu.flag_スタンプ写真更新 = true;
        // プリファレンスに保存
        SharedPreferences preferences = mainActivity.getSharedPreferences("地図検索",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("写真の保存ディレクトリ", folda);
        editor.putLong("最後に撮られた写真の日付_Long", Hensu.最後に撮られた写真の日付.getTime());
        editor.commit();
        //--- フォルダの作成・取得 ---
        DocumentFile srcDir1 = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo");
        // Each level is get-or-create: findFile first, createDirectory only when missing. Repeated
        // taps therefore reuse the same folder.
        DocumentFile srcDir2 = srcDir1.findFile(""+place_id);
        if(srcDir2 == null) srcDir2 = srcDir1.createDirectory(""+place_id);
        DocumentFile srcDir3 = srcDir2.findFile(""+kiroku_id);
        if(srcDir3 == null) srcDir3 = srcDir2.createDirectory(""+kiroku_id);
        Hensu.写真の保存先_Uri = srcDir3.getUri();

        // カメラのキックン
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        mainActivity.startActivityForResult(intent, MainActivity.RESULT_INTENT_ACTION_CAMERA);
    }

    /**
     * Only "mp4" or "3gp" extensions, in any case, go to the video player. Everything else opens
     * in PhotoActivity with the record's folder.
     */
    public  void 写真の表示_Photo(String Path, final int position) {
        String extension = PicassoMoveCommon.ファイル名から拡張子を取得(Path);
        if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")){
            Intent intent =new Intent(mainActivity, PicassoVideoActivity.class);

            intent.putExtra("full_file_name",Path);
            mainActivity.startActivityForResult(intent,MainActivity.RESULT_VIDEO_TOROKUCHI);
        }else{
            // The record id comes from the tapped row's position, so the viewer opens that
            // record's folder.
            int kiroku_id = ListData.get(position).getKiroku_id();
            String noの写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + place_id + "/" + kiroku_id;

            Intent intent = new Intent(mainActivity, PhotoActivity.class);
            intent.putExtra("写真の保存ディレクトリ", noの写真の保存先);
            intent.putExtra("写真のフルファイル名", Path);
            // -1 is passed as the position extra to PhotoActivity.
            intent.putExtra("position", -1);
            intent.putExtra("呼び出し元", "file");

            mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO_TOROKUCHI);
        }
    }


    /**
     * Sets the shared Hensu statics for the viewed Uri, folder path and caller before launching.
     * Videos go to PicassoVideoActivity and everything else to PhotoActivity_Doc with the parent
     * folder's Uri. Both use startActivity, so no result comes back.
     */
    public  void 写真の表示_Photo_Doc(DocumentFile file, final int position) {
        int kiroku_id = ListData.get(position).getKiroku_id();
        Hensu.表示中の写真の_Uri = file.getUri();
        Hensu.写真の保存先 = Hensu.Gacoolフォルダ + "/map/photo/" + place_id + "/" + kiroku_id;
        Hensu.Photoの呼び出し元 = "file";
        // The parent Uri is wrapped again with fromTreeUri so the viewer receives a tree-based
        // folder Uri.
        DocumentFile viewFileDir = DocumentFile.fromTreeUri(mainActivity, file.getParentFile().getUri());
        String extension = FilenameUtils.getExtension(file.getName());
        if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")){
            Intent intent =new Intent(mainActivity, PicassoVideoActivity.class);
            intent.putExtra("full_file_name", file.getUri().toString());
            mainActivity.startActivity(intent);
        }else{
            Intent intent = new Intent(mainActivity, PhotoActivity_Doc.class);
            intent.putExtra("dir_Uri", viewFileDir.getUri());
            mainActivity.startActivity(intent);
        }
    }

    /**
     * The picker starts at today's date, not the record's current date. The chosen day is written
     * to the list and then to the DB.
     */
    private void 日付の変更(final int position) {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //DBに日付の更新
                String str日附 = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d", Locale.JAPAN);
                    Date date = sdf.parse(str日附);
                    //リストの更新
                    ListData.get(position).setDate(date.getTime());
                    torokuchiKirokuDialog.placeKirokuAdapter.notifyDataSetChanged();
                    ContentValues values = new ContentValues();
                    values.put("date", date.getTime());
                    // Only the kiroku row whose _id matches this record's id is updated.
                    long id = Hensu.DB.update("kiroku", values, "_id = "+ListData.get(position).getKiroku_id(),null);
                    if(id < 0){
                        Log.e("データの更新に失敗", "データの更新に失敗" + ListData.get(position).getKiroku_id());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        new DatePickerDialog(mainActivity, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE))
                .show();
    }

    /**
     * Opens the memo editor with the record id as a string, the current memo and the position. It
     * cannot be cancelled by tapping outside, and the soft keyboard is requested once the dialog
     * is shown.
     */
    private void メモの編集(final int position) {
        String str_kiroku_id = Integer.toString(ListData.get(position).getKiroku_id());
        final TorokuchiKirokuEditDialog placeKirokuEditDialog = new TorokuchiKirokuEditDialog(mainActivity, torokuchiKirokuDialog, str_kiroku_id, ListData.get(position).getMemo(), position);
        placeKirokuEditDialog.setCancelable(false);
        placeKirokuEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard can only be shown once the dialog's EditTextメモ field exists, which
                // is why this runs in onShow and not before show().
                inputMethodManager.showSoftInput(placeKirokuEditDialog.EditTextメモ, 0);
            }
        });
        placeKirokuEditDialog.show();
    }

    /**
     * Fills the row's strip from the files in path, newest name first. Each thumbnail opens a
     * viewer on tap and offers deletion on long press.
     */
    public void レイアウト横にImageViewを追加(View convertView, final int position, String path) {
        // Thumbnails are squares a quarter of the display width; for example, 1080 px gives 270
        // px.
        final int photoWidth = (int) (Hensu.ディスプレーの幅 / 4.0f);

        List<FileData> ListFile = new ArrayList<>();
        {
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Matching is on the raw suffix without a dot. Only all-lowercase or
                    // all-uppercase jpg, jpeg, mp4 and 3gp endings pass, so a mixed-case ending
                    // such as "Jpg" is skipped.
                    return name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("mp4") || name.endsWith("3gp") || name.endsWith("JPG") || name.endsWith("JPEG") || name.endsWith("MP4") || name.endsWith("3GP");
                }
            };
            try {
                File dir = new File(path);
                File[] allFiles = dir.listFiles(filter);
                // File's natural order compares path names, so reverseOrder puts names in
                // descending lexicographic order.
                Arrays.sort(allFiles, Collections.reverseOrder());
                if (allFiles == null) {
                    return ;
                }
                ListFile.clear();
                for (int i = 0; i < allFiles.length; i++) {
                    FileData child = new FileData(allFiles[i].getName(), allFiles[i]);
                    ListFile.add(child);
                }
            }catch (Exception e){
                e.getStackTrace();
            }
        }
        final LinearLayout linearLayout横 = (LinearLayout)convertView.findViewById(R.id.torokuchi_kiroku_adapter_linear_yoko);

        if(linearLayout横 != null) {
            // The row may be recycled, so thumbnails from its previous binding are cleared before
            // adding new ones.
            linearLayout横.removeAllViews();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A 5 dp margin converted to pixels; for example, density 3.0 gives 15 px on each side.
        final int 写真の間隔 = (int) (5.0f * Hensu.Density密度);
        layoutParams.setMargins(写真の間隔, 写真の間隔, 写真の間隔, 写真の間隔);
        for(FileData file :  ListFile) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    写真の表示_Photo(file.file.getAbsolutePath(), position);
                }
            });
            // Long press asks for confirmation, then removes the view, deletes the file if it
            // still exists and notifies the adapter. The notify rebinds rows, which rescans the
            // folder.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // アラートダイアログを表示
                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                    alert.setTitle("確認");
                    alert.setMessage("写真を削除します。");
                    alert.setPositiveButton("ＯＫ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    linearLayout横.removeView(v);
                                    File deleteFile = new File(file.file.getAbsolutePath());
                                    if(deleteFile.exists()) {
                                        deleteFile.delete();
                                    }
                                    torokuchiKirokuDialog.placeKirokuAdapter.notifyDataSetChanged();
                                }
                            });
                    alert.setNegativeButton("キャンセル", null);
                    alert.setCancelable(false);
                    alert.show();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            imageView.setLayoutParams(layoutParams);
            // Glide decodes at the square size and center-crops, so photos of any aspect ratio
            // fill the same cell.
            Glide.with(mainActivity).load(file.getFile())
                    .override(photoWidth, photoWidth)
                    .centerCrop()
                    .into(imageView);
            linearLayout横.addView(imageView);
        }
        final HorizontalScrollView horizontalScrollView = convertView.findViewById(R.id.torokuchi_kiroku_adapter_horizontal_scroll);
        // Posted so the scroll runs after layout. Scrolling fully left shows the first,
        // newest-sorted item.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);	//	左へ
            }
        });
    }
    /**
     * DocumentFile counterpart of the strip. It locates or creates
     * map/photo/<place_id>/<kiroku_id> itself, so binding a row can create an empty folder for a
     * record that has no photos.
     */
    public void レイアウト横にImageViewを追加_Doc(View convertView, final int position, String path) {
        List<DocumentFile> ListFile = new ArrayList<DocumentFile>();
        {
            DocumentFile srcFolda = null;
            {
                int kiroku_id = ListData.get(position).getKiroku_id();
                //--- フォルダの作成・取得 ---
                DocumentFile srcDir1 = Kansu_File.get_DocumentFile_No_Replace(mainActivity, "map/photo");
                DocumentFile srcDir2 = srcDir1.findFile(""+place_id);
                if(srcDir2 == null) {
                    srcDir2 = srcDir1.createDirectory(""+place_id);
                }
                DocumentFile srcDir3 = srcDir2.findFile(""+kiroku_id);
                if(srcDir3 == null) {
                    srcDir3 = srcDir2.createDirectory(""+kiroku_id);
                }
                srcFolda = srcDir3;
            }
            DocumentFile files[] = srcFolda.listFiles();
            if(files == null){
                return;
            }
            try {
                // Sorts by lastModified, newest first. Object sorts are stable, so files with
                // equal times keep their listFiles order.
                Arrays.sort(files, new Comparator<DocumentFile>() {
                    // 比較メソッドをオーバーライド。降順でソートします。
                    @Override
                    public int compare(DocumentFile entry1, DocumentFile entry2) {
                        if (entry1.lastModified() < entry2.lastModified())
                        {
                            return 1;
                        }else if(entry1.lastModified() > entry2.lastModified())
                        {
                            return -1;
                        }else{ return 0;}
                    }
                });
                for(DocumentFile doc_File : files){
                    // Same suffix rule as the pre-R filter: only all-lowercase or all-uppercase
                    // endings match.
                    if(doc_File.getName().endsWith("mp4") || doc_File.getName().endsWith("MP4")
                            || doc_File.getName().endsWith("3gp") || doc_File.getName().endsWith("3GP")
                            || doc_File.getName().endsWith("jpeg") || doc_File.getName().endsWith("JPEG")
                            || doc_File.getName().endsWith("jpg") || doc_File.getName().endsWith("JPG")
                    ){
                        ListFile.add(doc_File);
                    }
                }
            }catch (Exception e){
                e.getStackTrace();
            }
        }
        final int photoWidth = (int) (Hensu.ディスプレーの幅 / 4.0f);

        final LinearLayout linearLayout横 = (LinearLayout)convertView.findViewById(R.id.torokuchi_kiroku_adapter_linear_yoko);

        // Clears the recycled row's old thumbnails, as in the pre-R variant.
        if(linearLayout横 != null) {
            linearLayout横.removeAllViews();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        final int 写真の間隔 = (int) (5.0f * Hensu.Density密度);
        layoutParams.setMargins(写真の間隔, 写真の間隔, 写真の間隔, 写真の間隔);
        for(final DocumentFile doc_File :  ListFile) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    写真の表示_Photo_Doc(doc_File, position);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // アラートダイアログを表示
                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                    alert.setTitle("確認");
                    alert.setMessage("写真を削除します。");
                    alert.setPositiveButton("ＯＫ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    linearLayout横.removeView(v);
                                    // Deletes through the DocumentFile provider instead of
                                    // java.io.File, which is what Android R and later use here.
                                    if(doc_File != null) {
                                        doc_File.delete();
                                    }
                                    torokuchiKirokuDialog.placeKirokuAdapter.notifyDataSetChanged();
                                }
                            });
                    alert.setNegativeButton("キャンセル", null);
                    alert.setCancelable(false);
                    alert.show();
                    return true;
                }
            });
            imageView.setLayoutParams(layoutParams);
            // Loads by content Uri, since these files are reached through DocumentFile and not a
            // file path.
            Glide.with(mainActivity).load(doc_File.getUri())
                    .override(photoWidth, photoWidth)
                    .centerCrop()
                    .into(imageView);
            linearLayout横.addView(imageView);
        }
        final HorizontalScrollView horizontalScrollView = convertView.findViewById(R.id.torokuchi_kiroku_adapter_horizontal_scroll);
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);	//	左へ
            }
        });
    }
}
