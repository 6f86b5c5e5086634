/*
 * Copies the entries selected in listActivity.fileDataList, folders recursively, into
 * Hensu.現在のディレクトリ. It writes through that folder's DocumentFile on its own thread, behind a
 * horizontal progress dialog. The constructor shows the dialog and starts the thread; run calls
 * コピー, which stops at once if a selected name already exists there. Otherwise it counts the files
 * for the progress maximum and copies each one through Copy_Folder_再帰 and Copy_File_Stream.
 * Results reach the UI through handler: what 0 for a name clash, 1 when finished, 10 for progress.
 * The counters and the cancel flag are static, so every instance shares them.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

public class Copy外部を外部 extends Thread {
    /**
     * Supplies the selection, the alert and the buttons, and is the Context for the DocumentFile
     * and ContentResolver calls.
     */
    OpenListActivity listActivity = null;
    /**
     * Starts false for each instance and is only ever set, when a single file copy returns false.
     * Message 1 reads it to warn that some files were not copied.
     */
    boolean flag_失敗 = false;
    private ProgressDialog progressDialog;

    /**
     * Must run on a thread with a Looper, normally the UI thread. The handler field is created
     * with Handler() before this body runs and binds to the calling thread's Looper, and the
     * dialog is built and shown here.
     */
    public Copy外部を外部(OpenListActivity listActivity) {
        this.listActivity = listActivity;

        progressDialog = new ProgressDialog(listActivity);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ボタンが押された時の動作
                        Log.d("test", "BUTTON_CANCEL clicked");
                        // Cancel only sets the flag. Copy_Folder_再帰 sees it on its next call, so
                        // the file being copied at that moment is finished first.
                        flag_中止 = true;
                        dialog.cancel();
                    }
                });

        progressDialog.setTitle("ファイルコピー");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false); //true:不定 false:確定
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);// 戻るキーなどではキャンセルさせない
        progressDialog.setProgress(0);//プログレスの初期値を0に設定
        progressDialog.show();

        // Started last, once the dialog and handler exist, because run calls setMax on the dialog
        // and posts to the handler.
        Copy外部を外部.this.start();
    }

    @Override
    public void run() {
        コピー();
    }

///////////////////////////////////////////////////////////////////////////////////////////
    //フォルダとファイルのコピー

    public void コピー() {
        // Only the top-level names of selected entries are compared with the direct children of
        // the destination. One clash anywhere aborts the whole copy before any file is written.
        boolean コピー先に同じ名前のファイルがあるか = false;

        /////////////////
        //  同じファイルがコピー先にあるかチェック
        for (FileData fileData : listActivity.fileDataList) {
            if (fileData.selected) {
                File[] files = new File(Hensu.現在のディレクトリ).listFiles();

                for (File copy_file : files) {
                    if (copy_file.getName().equals(fileData.getFile().getName())) {
                        コピー先に同じ名前のファイルがあるか = true;
                        break;
                    }
                }
            }
        }

        // On a clash the static counters and flag_中止 keep their old values; only the other branch
        // resets them.
        if (コピー先に同じ名前のファイルがあるか == true) {
            handler.sendEmptyMessage(0);
        } else {
            ///////////////////////////////////////////////////////////////
            // コピーするファイルの和の計算

            flag_中止 = false;
            // Reset here because they are static and still hold the values from an earlier copy.
            ファイル数 = 0;
            ファイルサイズ = 0;
            処理数 = 0;
            for (FileData fileData : listActivity.fileDataList) {
                // An entry whose path is the destination folder itself is neither counted nor
                // copied.
                if (!fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    if (fileData.selected) {
                        try {
                            ファイルサイズの取得(fileData.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("ファイルサイズの取得", "失敗 " + e.toString());
                        }
                        // Set after each counted entry, so after the loop the maximum is the total
                        // number of files beneath all selected entries. For example, a folder
                        // holding three files plus one loose file gives 4.
                        progressDialog.setMax(ファイル数);
                    }
                }
            }

            ////////////////////////////////////////////////////////////////

            for (FileData fileData : listActivity.fileDataList) {
                if (!fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    if (fileData.selected) {
                        File target = new File(Hensu.現在のディレクトリ);
                        // Each selected entry is copied under the destination, and a folder
                        // becomes a same-named subfolder there.
                        Copy_Folder_再帰(listActivity, fileData.getFile(), target);
                    }
                }
            }

            // メディアスキャン--------------------------------------------
            Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Tells observers of the external images URI that its content changed, so image lists
            // can reload.
            listActivity.getContentResolver().notifyChange(mediaUri, null);

            // ダイアログを閉じる。
            handler.sendEmptyMessage(1);
        }
    }


///////////////////////////////////////////////////////////////////////////////////////////
// handler

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the Looper of the thread that built this object. Message 0 warns, closes the
            // dialog, restores the normal layout with only フォルダ作成 visible, clears every selection
            // and reloads the listing.
            if (msg.what == 0) {
                listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");

                progressDialog.dismiss();
                // ファイルを操作モードボタンのレイアウト

                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

                for (FileData file : listActivity.fileDataList) {
                    file.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                listActivity.listAdapter.notifyDataSetChanged();// 表示更新

                // 変更を即時にリストに反映
                listActivity.fill(new File(Hensu.現在のディレクトリ));

            } else if (msg.what == 1) {
                // Message 1 does the same reset after the dialog closes, warning first if flag_失敗
                // was set.
                progressDialog.dismiss();
                if (flag_失敗 == true) {
                    listActivity.alert("コピーできなかったファイルがあります。");
                }
                listActivity.Buttonファイルの削除.setVisibility(View.GONE);
                listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
                listActivity.Buttonファイルの移動.setVisibility(View.GONE);
                listActivity.Button全選択.setVisibility(View.GONE);
                listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

                for (FileData file : listActivity.fileDataList) {
                    file.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;
                listActivity.listAdapter.notifyDataSetChanged();// 表示更新

                // 変更を即時にリストに反映
                listActivity.fill(new File(Hensu.現在のディレクトリ));
            } else if (msg.what == 10) // プログレスバー
            {
                // Message 10 carries in arg1 the number of files handled so far.
                int value = msg.arg1;
                progressDialog.setProgress(value);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 　関　数  フォルダの再帰コピー
    private Boolean Copy_Folder_再帰(OpenListActivity activity, File source, File target) {
        // Returns false without copying if the source is gone or the copy was cancelled, and true
        // otherwise, even when a file copy failed. File failures are recorded only in flag_失敗.
        if (source.exists() == false) return false;

        // ここに中止のフラグ
        if (flag_中止 == true) return false;

        // 移動先でディレクトリを作る
        if (source.isDirectory()) {
            File f_target = new File(target.getPath() + "/" + source.getName());
            // The subfolder is created through target's DocumentFile only when nothing exists at
            // that path yet. An existing folder is reused and merged into.
            if (f_target.exists() == false) {
                Log.d("移動先にディレクトリを作っておく", "" + target.getAbsolutePath());
                Kansu_File.get_documentFile_SD_Card(activity, target.getAbsolutePath())
                        .createDirectory(source.getName());
            }
            // From here on target is the subfolder, so each child lands one level deeper. For
            // example, copying /a/b into /x puts /a/b/c.jpg at /x/b/c.jpg.
            target = new File(target.getPath() + "/" + source.getName());
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    Copy_Folder_再帰(activity, child, target);
                }
            }
        }

        // Counted after each attempt, whether it succeeded or not, so progress advances toward the
        // ファイル数 from the sizing pass.
        if (source.isFile()) {
            if (Copy_File_Stream(activity, source, target) == false) {
                flag_失敗 = true;
            }

            処理数++;

            // プログレスバー
            Message message = new Message();
            message.what = 10;
            message.arg1 = 処理数;
            handler.sendMessage(message);
        }

        return true;
    }

////////////////////////////////////////////////////////////////////////////
// 関　数 　ファイルをコピー　2GB以上可能

    public boolean Copy_File_Chanenl_2GB以上可能
    (OpenListActivity activity, File source, File target)
    {
        // This path is used only to test whether the file already exists. If it does, nothing is
        // copied and true is returned.
        File targetファイル = new File(target.getPath() + "/" + source.getName());
        Log.d("Copy_File_Chanenl", "" + targetファイル.getName());
        // フォルダの上書きを防ぐ ---------------------------------------------
        if (targetファイル.exists() == true) {
            return true;
        }

        FileChannel in_channel = null;
        FileChannel out_channel = null;
        ParcelFileDescriptor pfd = null;

        try {
            // --------------------------------------------------
            //  SDカードへの書き込み
            DocumentFile sdCard = Kansu_File.get_documentFile_SD_Card(activity, target.getAbsolutePath());
            // MimeTypeMapクラスから拡張子からMIMEタイプを取得する
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            // The MIME type is chosen from the extension; getMimeTypeFromExtension yields null
            // when no type is mapped to it.
            String ext = MimeTypeMap.getFileExtensionFromUrl(source.getAbsolutePath());  // 拡張子の取得
            String mime = mtm.getMimeTypeFromExtension(ext);                                // MIMEタイプの取得

            // createFile makes the new document in the destination folder. Its Uri, not
            // targetファイル, is what gets written.
            DocumentFile output = sdCard.createFile(mime, source.getName());
            // --------------------------------------------------
            in_channel = new FileInputStream(source).getChannel();
            // --------------------------------------------------
            // 転送しきるまで繰り返す
            pfd =
                    activity.getContentResolver().openFileDescriptor(output.getUri(), "w");
            out_channel = new FileOutputStream(pfd.getFileDescriptor()).getChannel();
            long position = 0;
            long count = in_channel.size();
            // transferTo may move fewer bytes than asked, so the loop repeats until position
            // reaches the source size.
            while (position < count) {
                position += in_channel.transferTo(
                        position, count, out_channel);
            }
            // --------------------------------------------------
            in_channel.close();
            in_channel = null;

            out_channel.close();
            out_channel = null;

            // --------------------------------------------------
            try {
                // Errors while registering in the database are printed and do not make the copy
                // fail.
                CopyCommon.データベースに登録(activity, source.getAbsolutePath(), targetファイル.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;    // エラー

        } finally {
            // --------------------------------------------------
            // 最後は、リソースの片付け。正常時でもエラー時でも、実行
            try {
                if (in_channel != null) in_channel.close();
                if (out_channel != null) out_channel.close();
                if (pfd != null) pfd.close();

                // Runs on success and after an IOException alike. An IOException while closing
                // returns false from finally, which replaces any earlier result.
                targetファイル.setLastModified(source.lastModified());
            } catch (IOException e) {
                return false;    // エラー
            }
        }
        return true;        // 正常
    }


////////////////////////////////////////////////////////////////////////////
// 関　数 　ファイルをコピー　Channel

    public Boolean Copy_File_Channel
    (OpenListActivity activity, File source, File target)
    {
        // Same steps as the method above, with the type from getMIME. Here each transfer asks only
        // for the bytes still left: for 5000 bytes with 4096 moved first, the next call asks for
        // 904.
        File targetファイル = new File(target.getPath() + "/" + source.getName());
        Log.d("Copy_File_Chanenl", "" + targetファイル.getName());

        // フォルダの上書きを防ぐ ---------------------------------------------
        if (targetファイル.exists() == true)
            return true;

        FileChannel in_channel = null;
        FileChannel out_channel = null;

        try {

            // --------------------------------------------------
            //  SDカードへの書き込み
            DocumentFile sdCard = Kansu_File.get_documentFile_SD_Card(activity, target.getAbsolutePath());

            // MimeTypeMapクラスから拡張子からMIMEタイプを取得する
            String mime = CopyCommon.getMIME(source.getAbsolutePath());

            DocumentFile output = sdCard.createFile(mime, source.getName());
            // --------------------------------------------------
            in_channel = new FileInputStream(source).getChannel();
            // --------------------------------------------------
            ParcelFileDescriptor pfd =
                    activity.getContentResolver().openFileDescriptor(output.getUri(), "w");
            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
            out_channel = fos.getChannel();
            long position = 0;
            long count = in_channel.size();
            while (position < count) {
                position += in_channel.transferTo(
                        position, count - position, out_channel);
            }

            // --------------------------------------------------
            in_channel.close();
            in_channel = null;

            // fos and pfd are closed inside try only on success. After an IOException, the finally
            // block closes just the two channels.
            fos.close();

            pfd.close();

            // --------------------------------------------------
            try {
                CopyCommon.データベースに登録(activity, source.getAbsolutePath(), targetファイル.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            return false;    // エラー

        } finally {
            // --------------------------------------------------
            // 最後は、リソースの片付け。正常時でもエラー時でも、実行
            try {
                if (in_channel != null) in_channel.close();
                if (out_channel != null) out_channel.close();

                targetファイル.setLastModified(source.lastModified());
            } catch (IOException e) {
                return false;    // エラー
            }
        }
        return true;        // 正常
    }

////////////////////////////////////////////////////////////////////////////
// 関　数 　ファイルをコピー　Stream
    private static final int BUF_SIZE = 4096;
    /**
     * The copier that Copy_Folder_再帰 calls. Unlike the channel versions it does no existence check
     * first, and it returns false when createFile gives null.
     */
    public static boolean Copy_File_Stream(OpenListActivity activity, File source, File target) {
        Log.d("Copy_File_Chanenl", "" + source.getName());
        boolean コピー始めたか = false;
        //--------------------------------------------------
        //  SDカードへの書き込み
        DocumentFile sdCard = Kansu_File.get_documentFile_SD_Card(activity, target.getAbsolutePath());
        // MIMEタイプを取得する
        String mime = CopyCommon.getMIME(source.getAbsolutePath());

        // データを作成する場所を作成
        DocumentFile output = sdCard.createFile(mime, source.getName());

        if (output == null) return false;

        OutputStream out = null;
        InputStream in = null;
        try {
            out = activity.getContentResolver().openOutputStream(output.getUri());
            in = new FileInputStream(source.getAbsolutePath());

            // Copies in 10 KB chunks with its own buffer size, not BUF_SIZE.
            byte[] buf = new byte[10 * 1024];
            int si = 0;
            while ((si = in.read(buf)) != -1) {
                out.write(buf, 0, si);
            }
            in.close();
            out.flush();
            out.close();
            // Set only after the whole stream was written, flushed and closed, so a failure at any
            // step leaves the result false.
            コピー始めたか = true;
        } catch (FileNotFoundException e) {
            Log.d("エラー", e.getMessage());
        } catch (Exception e) {
            Log.d("エラー", e.getMessage());
        } finally {
            try {
                // These closes cover the exception path; on success both streams were already
                // closed inside try.
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (コピー始めたか) {
            try {
                // Registered as the destination folder plus the source name, the path the new copy
                // is expected to have.
                CopyCommon.データベースに登録(activity, source.getAbsolutePath(), target.getAbsolutePath() + "/" + source.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //--------------------------------------------------
        return コピー始めたか;
    }
////////////////////////////////////////////////////////////////////////////
// 関　数 　ファイルをコピー　Stream_New
    public static boolean Copy_File_Stream_New(OpenListActivity activity, File source, File target) {
        // Reads the source through a file Uri from DocumentFile.fromFile and the ContentResolver
        // instead of a FileInputStream, and copies in BUF_SIZE chunks.
        OutputStream os = null;
        InputStream fis = null;
        boolean 成功 = false;
        try {
            // ソースファイルからDocumentFileを取得
            DocumentFile sourceDocument = DocumentFile.fromFile(source);
            String ext = MimeTypeMap.getFileExtensionFromUrl(source.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            // ソースの入力ストリームを開く
            fis = activity.getContentResolver().openInputStream(sourceDocument.getUri());

            // SDカードからtargetまでのDocumentFileを取得
            DocumentFile sdCard = Kansu_File.get_documentFile_SD_Card(activity, target.getAbsolutePath());
            // If createFile returns null, the next line throws and the catch turns that into a
            // false result.
            DocumentFile output = sdCard.createFile(mime, source.getName());
            os = activity.getContentResolver().openOutputStream(output.getUri());

            // DocumentFileから読み取り・書き込み
            int read;
            byte[] buf = new byte[BUF_SIZE];
            while (-1 != (read = fis.read(buf))) {
                os.write(buf, 0, read);
            }
            // Set only after the last chunk was written; the streams are then closed in finally.
            成功 = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (成功) {
            try {
                CopyCommon.データベースに登録(activity, source.getAbsolutePath(), target.getAbsolutePath() + "/" + source.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 成功;
    }

///////////////////////////////////////////////////////////////////////////
// 関　数 　ファイルのサイズ取得
    static double ファイルサイズ = 0;
    /**
     * Static, so all instances share them. ファイル数 becomes the progress maximum and 処理数 counts files
     * handled; コピー resets both before counting.
     */
    static int ファイル数 = 0;

    static int 処理数 = 0;
    /**
     * volatile because the dialog's cancel button writes it on the UI thread while the copy thread
     * reads it.
     */
    static volatile boolean flag_中止 = false;

    /**
     * Walks the tree depth first, adding one to ファイル数 and the length in bytes to ファイルサイズ for each
     * file. Folders add nothing themselves, and a missing source adds nothing.
     */
    private void ファイルサイズの取得(File source) {
        if (source.exists() == false) return;
        if (source.isDirectory()) {
            for (File child : source.listFiles()) {
                ファイルサイズの取得(child);
            }
        }
        if (source.isFile()) {
            ファイル数++;
            ファイルサイズ = ファイルサイズ + source.length();
        }
        // Logs the running totals after every entry, folders included.
        Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + source.getName() + " size=" + source.length());
    }
}
