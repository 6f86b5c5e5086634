/*
 * Moves the selected list entries into the current directory with File.renameTo on a background
 * thread, and keeps the MediaStore file paths in step with the move. The constructor starts the
 * thread at once. run first refuses the whole batch if any selected name already exists in the
 * target, and signals message 0 to the handler. Otherwise it rewrites every database path under
 * each selection to its new place, then renames each selection, and maps paths back for any rename
 * that fails. It then notifies media observers and signals message 1. The handler resets the
 * buttons, the selection and the listing on the thread that built this object.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileMove;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

public class Move内部を内部_renameTo extends Thread {
    /**
     * Activity whose file list, selection flags, buttons, dialog and adapter this thread reads and
     * the handler updates.
     */
    OpenListActivity listActivity = null;
    private static final int BUF_SIZE = 4096;

    public Move内部を内部_renameTo(OpenListActivity activity_openListActivity) {
        listActivity = activity_openListActivity;
        // Field initializers, including the handler below, run before the constructor body, so the
        // handler already exists when the thread starts here.
        this.start();
    }

    @Override
    public void run() {
        コピー();
    }

    public void コピー() {

        // Becomes true if any selected entry's name matches an entry already in the target
        // directory; one clash cancels the whole batch.
        boolean 同一ファイル存在 = false;

        for (FileData fileData_temp : listActivity.fileDataList) {
            if (fileData_temp.selected) {
                // The target is listed once per selected entry. The inner break only ends the scan
                // for that entry, and the flag stays set once it is set.
                File[] files = new File(Hensu.現在のディレクトリ).listFiles(); //ファイル・ディレクトリ一覧を取得
                for (File file : files) { //ファイル数分繰り返す
                    if (file.getName().equals(fileData_temp.getFile().getName())) {
                        同一ファイル存在 = true;
                        break;
                    }
                }
            }
        }

        if (同一ファイル存在==true) {
            handler.sendEmptyMessage(0);
        } else {

            for (FileData fileData : listActivity.fileDataList) {
                // An entry whose path is the target directory itself is skipped, here and in the
                // rename loop below.
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                } else {
                    if (fileData.selected) {
                        // All database paths are rewritten before any rename happens, so a rename
                        // that fails must undo them, which the next loop does.
                        データベース更新_再帰(listActivity, fileData.getFile(), new File(Hensu.現在のディレクトリ));
                    }
                }
            }


            for (FileData fileData : listActivity.fileDataList) {
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                } else {
                    if (fileData.selected) {
                        try {
                            File oldFile = fileData.getFile();
                            // The new path keeps the entry's own name under the target, e.g.
                            // /a/b.jpg moved into /c becomes /c/b.jpg.
                            File newFile = new File(Hensu.現在のディレクトリ, fileData.getFile().getName());
                            if (!oldFile.renameTo(newFile)) {
                                // renameTo reports failure by returning false rather than
                                // throwing, so the paths rewritten above are mapped back here; an
                                // exception takes the same route in the catch below.
                                データベース復元_再帰(listActivity, oldFile, new File(Hensu.現在のディレクトリ));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            データベース復元_再帰(listActivity, fileData.getFile(), new File(Hensu.現在のディレクトリ));
                        }

                    }
                }
            }

            //フォルダ更新
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //フォルダ通知
            // Tells observers of the external images collection that its content changed, so
            // anything watching it can reload.
            listActivity.getContentResolver().notifyChange(contentUri, null);

            handler.sendEmptyMessage(1);
        }
    }



    /**
     * Runs on the Looper of the thread that constructs this object. Message 0 means a name clash
     * and 1 means the move finished. Both end by resetting the buttons, clearing every selection
     * flag and reloading the current directory.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                listActivity.progressDialog.dismiss();

//ボタン配置の初期化
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Button全選択.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                ; // ボタン表示

                //全ての選択状態を解除
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }

                //  ListView上で複数項目選択状態の解除
                Hensu.flag_削除項目の選択 = false;

                //更新
                listActivity.listAdapter.notifyDataSetChanged();
                // Rebuilds the list from the current directory on disk, after the adapter refresh
                // above.
                listActivity.fill(new File(Hensu.現在のディレクトリ));

            } else if (msg.what == 1) {

                listActivity.progressDialog.dismiss();

//ボタン配置の初期化
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Button全選択.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                ; // ボタン非表示
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                ; // ボタン表示

                //全ての選択状態を解除
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }

                //  ListView上で複数項目選択状態の解除
                Hensu.flag_削除項目の選択 = false;

                //更新
                listActivity.listAdapter.notifyDataSetChanged();
                listActivity.fill(new File(Hensu.現在のディレクトリ));
            }
        }

    };

    /**
     * Walks the source tree and rewrites each regular file's database path to where it will sit
     * under dirdesti; directories add a path segment but get no update of their own. Example: /a/P
     * holding x.jpg with dirdesti /b recurses with /b/P and updates /a/P/x.jpg to /b/P/x.jpg.
     * Returns false only when the source does not exist.
     */
    private Boolean データベース更新_再帰(OpenListActivity activity_openListActivity, File fileSource, File dirdesti) {
        if (!fileSource.exists()) return false;

        if (fileSource.isDirectory()) {

            File dirdesti2 = new File(dirdesti.getPath() + "/" + fileSource.getName());

            File[] files = fileSource.listFiles();
            for (File file : files) {
                データベース更新_再帰(activity_openListActivity, file, dirdesti2);
            }
            dirdesti = dirdesti2;
        }
        if (fileSource.isFile()) {
            データベース更新(activity_openListActivity, fileSource.getAbsolutePath(), dirdesti.getAbsolutePath() + "/" + fileSource.getName());
        }
        return true;
    }


    /**
     * Puts back the database paths that データベース更新_再帰 rewrote, for a source that stayed in place.
     */
    private void データベース復元_再帰(OpenListActivity activity_openListActivity, File fileSource, File dirdesti) {
        // Same walk as the update above with the two paths swapped, so each rewritten destination
        // path becomes the file's own path again; a null listing is skipped.
        if (fileSource.isDirectory()) {
            File dirdesti2 = new File(dirdesti.getPath() + "/" + fileSource.getName());
            File[] files = fileSource.listFiles();
            if (files != null) {
                for (File file : files) {
                    データベース復元_再帰(activity_openListActivity, file, dirdesti2);
                }
            }
        } else if (fileSource.isFile()) {
            データベース更新(activity_openListActivity, dirdesti.getAbsolutePath() + "/" + fileSource.getName(), fileSource.getAbsolutePath());
        }
    }

    /////////////////////////////////////
    // ファイルを移動したときに実行している
    // 移動先のパスでデータベースを更新する
    /////////////////////////////////////
    public int データベース更新(
            OpenListActivity activity_openListActivity,
            String Source,
            String Destination
    ) {

        // Result is the count of rows changed: 0 when no row's DATA equals Source, and -1 when the
        // update throws.
        int affected = 0;

        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, Destination);

        try {
            // Matches rows of the external files table whose DATA equals Source exactly. A
            // directory path therefore changes only a row for that exact path and not the rows of
            // files inside it.
            affected = activity_openListActivity.getContentResolver().update(
                    MediaStore.Files.getContentUri("external"),
                    values,
                    MediaStore.MediaColumns.DATA + "=?", // Select
                    new String[]{Source} // Selection args
            );
        } catch (Exception e) {
            e.printStackTrace();
            affected = -1;
        }
        if (affected > 0) {
            Log.d("データベース更新", Source);
        }
        return affected;
    }
}
