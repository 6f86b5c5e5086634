/*
 * Moves the selected entries of listActivity.fileDataList into Hensu.現在のディレクトリ with File.renameTo,
 * on its own thread. If any selected name already exists in the target, nothing is moved.
 * Otherwise, MediaStore paths for every file under each selected item are rewritten before the
 * rename, and those rows are rolled back for any item whose rename returns false. The outcome goes
 * to a Handler as a code (0 for a name clash, 1 for done, 2 when some item failed). The handler
 * closes the activity's progress dialog, resets the buttons and selection, and reloads the
 * listing.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileMove;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

/**
 * The constructor calls start, so building an instance begins the move; calling start again would
 * throw IllegalThreadStateException.
 */
public class Move内部を内部_renameTo extends Thread {
    private static final int BUF_SIZE = 4096;
    SaveListActivity listActivity = null;

    public Move内部を内部_renameTo(SaveListActivity listActivity) {
        this.listActivity = listActivity;
        //スレッド開始
        start();
    }

    @Override
    public void run() {
        コピー();
    }

    //--------------------------------------------------------------------
    //---------　　ファイルコピー
    public void コピー() {

        //重なるファイルがある場合は移動しない
        int flag_ファイルが重複 = 0;//1の場合は重複している
        //現在のディレクトリ内のファイルを取得
        File currentDirectory = new File(Hensu.現在のディレクトリ);
        // The target's names are listed once and compared with each selected item's name; one
        // exact match stops every item.
        File files[] = currentDirectory.listFiles();
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected) {
                //選択したファイルが重なっているかをチェック
                for (File 現在のディレクトリに存在するファイル : files) {
                    if (現在のディレクトリに存在するファイル.getName().equals(fileData.getFile().getName())) {
                        flag_ファイルが重複 = 1;
                        // break only leaves the inner loop, but the flag stays 1 for the rest of
                        // the scan.
                        break;
                    }
                }
            }
        }

        //重なるファイルがある場合の処理
        if (flag_ファイルが重複 == 1) {
            // Code 0 makes the handler alert and reset the screen; no file or database row has
            // changed at this point.
            handler.sendEmptyMessage(0);
        } else {
            //重なるファイルがない場合は移動の作業を行う

            //データベース上のパスを移動先に更新
            for (FileData fileData : listActivity.fileDataList) {
                //移動元と移動先のフォルダが同じ場合は処理しない
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    //スキップする場合は何もしない。
                } else if (fileData.selected) {
                    // Rows are rewritten before renaming because updateDatabaseRecursive walks the
                    // source tree with exists and listFiles, which would find nothing once the
                    // item has moved.
                    updateDatabaseRecursive(listActivity, fileData.getFile(), new File(Hensu.現在のディレクトリ));
                }
            }

            //フォルダの移動
            boolean flag_移動失敗 = false;
            for (FileData fileData : listActivity.fileDataList) {
                //移動元と移動先のフォルダが同じ場合は処理しない
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    //スキップする場合は何もしない。
                } else if (fileData.selected) {
                    try {
                        //移動先のフォルダ名を指定
                        File directory_dest = new File(Hensu.現在のディレクトリ, fileData.getFile().getName());
                        //移動
                        if (!fileData.getFile().renameTo(directory_dest)) {
                            // The item stayed in place, so its database rows go back to the old paths.
                            restoreDatabaseRecursive(listActivity, fileData.getFile(), new File(Hensu.現在のディレクトリ));
                            flag_移動失敗 = true;
                        }
                    } catch (Exception e) {
                        // An exception here is only printed; this item's rows are not restored and
                        // the failure flag is not set.
                        e.printStackTrace();
                    }
                }
            }

            //メディアスキャン
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Notifies observers of the external images URI that its content changed.
            listActivity.getContentResolver().notifyChange(uri, null);

            // Code 2 adds a failure alert in the handler; otherwise it behaves like code 1.
            handler.sendEmptyMessage(flag_移動失敗 ? 2 : 1);
        }
    }

    //移動できなかった場合にデータベース上のパスを元に戻す
    private void restoreDatabaseRecursive(SaveListActivity listActivity, File file, File dest) {
        // Mirrors updateDatabaseRecursive in reverse: source /a/dir/p.jpg moved into /b looks up
        // the row /b/dir/p.jpg and sets it back to /a/dir/p.jpg.
        File d = dest;
        if (file.isDirectory()) {
            d = new File(dest.getPath() + "/" + file.getName());
            for (File f : file.listFiles()) {
                restoreDatabaseRecursive(listActivity, f, d);
            }
        }
        if (file.isFile()) {
            データベース更新(listActivity, d.getAbsolutePath() + "/" + file.getName(), file.getAbsolutePath());
        }
    }

    //フォルダの中身も再帰的に処理する
    private Boolean updateDatabaseRecursive(SaveListActivity listActivity, File file, File dest) {
        // Nothing is updated for a path that no longer exists.
        if (!file.exists())
            return false;
        File d = dest;
        if (file.isDirectory()) {
            // Each directory level appends its own name, so children keep their relative path
            // under the target.
            d = new File(dest.getPath() + "/" + file.getName());
            File[] files = file.listFiles();
            if (files != null) for (File f : files) {
                updateDatabaseRecursive(listActivity, f, d);
            }
        }
        //データベース更新
        if (file.isFile()) {
            // Only files have rows rewritten, e.g. /a/dir/p.jpg into /b becomes /b/dir/p.jpg;
            // directories get no row update.
            データベース更新(listActivity, file.getAbsolutePath(), d.getAbsolutePath() + "/" + file.getName());
        }
        return true;
    }

    //データベース更新
    public int データベース更新(SaveListActivity listActivity, String fpath_s, String fpath_d) {
        // Sets the DATA column to the new path for rows whose DATA equals the old path. Returns
        // the number of rows changed: 0 when none match and -1 when the update throws.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, fpath_d);//新パスで保存

        int count = 0;
        try {
            count = listActivity.getContentResolver().update(
                    MediaStore.Files.getContentUri("external"),
                    values,
                    MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{fpath_s});

        } catch (Exception e) {
            e.printStackTrace();
            count = -1; //ここでエラーとしておく
        }

        if (count > 0) {
            Log.d("データベース更新", fpath_s);
        }
        return count;
    }

    /**
     * Handler() binds to the Looper of the thread that builds this object, so the instance must be
     * created on the UI thread for these view changes to run there.
     */
    private Handler handler = new Handler() {//ハンドラを匿名クラスで作成
        @Override
        public void handleMessage(Message msg) {
            //重複があった場合の表示
            if (msg.what == 0) {
                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                listActivity.progressDialog.dismiss();
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }
                // Also clears the global selection-mode flag along with each entry's selected
                // state.
                Hensu.flag_削除項目の選択 = false;

                listActivity.listAdapter.notifyDataSetChanged();
                //ファイルのリストを取得して表示
                File selectedfile = new File(Hensu.現在のディレクトリ);
                // Reloads the listing from the target directory so moved items appear.
                listActivity.fill(selectedfile);
            } else if (msg.what == 1 || msg.what == 2) {
                // Code 2 differs from code 1 only by this alert; the reset that follows is the
                // same.
                if (msg.what == 2) {
                    listActivity.alert("移動できないファイルがありました。");
                }
                listActivity.progressDialog.dismiss();
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                for (FileData fileData : listActivity.fileDataList) {
                    fileData.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                listActivity.listAdapter.notifyDataSetChanged();
                //ファイルのリストを取得して表示
                File selectedfile = new File(Hensu.現在のディレクトリ);
                listActivity.fill(selectedfile);
            }
        }
    };
}
