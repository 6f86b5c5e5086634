/*
 * Runs off the UI thread to read the photo at the camera URI as a bitmap, write it as a
 * full-quality JPEG named by the current time into the folder in Hensu.写真の保存ディレクトリ, and report the
 * result to a handler as message 1 for a written file or 0 otherwise. The write goes through a
 * DocumentFile when the folder is on the external SD card, a card URI is set and the SDK is M or
 * newer; otherwise it goes through a plain File. run sets full_name, and the handler reads it
 * afterwards to register the path in MediaStore and call the activity's follow-up methods.
 */
package jp.welrelin.map.Picasso;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.メイン.Hensu;

//カメラで撮影した写真を指定のフォルダーにjpg形式で保存する。
public class IntentCameraSaveToFileThread extends Thread {
    PicassoActivity picassoActivity = null;
    /**
     * Stays null when cameraUri is null or reading it fails, which leaves msg at 0 and skips every
     * save branch.
     */
    Bitmap bitmap = null;

    /**
     * Set by run before the message is sent and read by the handler; it stays empty when no bitmap
     * was loaded.
     */
    String full_name = "";
    String short_name = "";
    Uri cameraUri = null;

    public IntentCameraSaveToFileThread(PicassoActivity picassoActivity, Uri cameraUri) {
        this.picassoActivity = picassoActivity;
        this.cameraUri = cameraUri;
    }

    @Override
    public void run() {
        try {
            if (cameraUri != null) {
                // getBitmap decodes the whole image at full size; an IOException is only printed
                // and leaves bitmap null.
                bitmap = MediaStore.Images.Media.getBitmap(picassoActivity.getContentResolver(), cameraUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Result code for the handler: it becomes 1 only after a JPEG has been written and its
        // stream closed, and every failure path leaves it at 0.
        int msg=0;

        if (bitmap != null) {
            try{
                DocumentFile documentFile;
                OutputStream os;

                final String dirName = Hensu.写真の保存ディレクトリ; //保存先のフォルダーの指定
                File file = new File(dirName);
                if (!file.exists()) {
                    // The mkdirs result is not checked; a folder that cannot be created surfaces
                    // later in the File branch as an IOException from FileOutputStream.
                    file.mkdirs(); //指定したフォルダーが存在しなければ作成
                }

                //現在日付と時刻から名前を作成
                final String TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss";
                // The timestamp has one-second resolution, so two shots saved in the same second
                // get the same 15-character name plus .jpg, and in the File branch the second one
                // is not written because the file already exists.
                SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_STAMP_FORMAT);
                String timeStamp = dateFormat.format(new Date());

                // full_name is built from dirName in every branch; the SD-card branches write
                // through the document of dirName itself, so full_name names the written file.
                full_name = dirName + "/" + timeStamp + ".jpg";
                short_name = timeStamp + ".jpg";

                final boolean 外部SD = Kansu.外部かどうかの判定(dirName);
                // Both values are computed once, so the branches below differ only by SDK level;
                // sd_documentFile is null when the folder is not external or no card URI is set.
                final DocumentFile sd_documentFile = 外部SD && Hensu.sd_card_uri != null
                        ? Kansu_File.get_documentFile_SD_Card(picassoActivity, dirName) : null;
                // With dirName on the SD card but SDK below M, neither SD branch matches and the
                // photo is written to dirName by the plain File branch.
                if (外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //OSがAndroid-N（7）以降
                    if (sd_documentFile != null) {
                        try {
                            documentFile = sd_documentFile.createFile("image/jpeg", short_name);
                            // createFile returns null on failure; throwing here sends that case to
                            // the catch below, so msg stays 0.
                            if (documentFile == null) throw new FileNotFoundException(short_name);
                            os = picassoActivity.getContentResolver().openOutputStream(documentFile.getUri());
                            // Quality 100 is the highest JPEG setting; compress writes directly
                            // into the document's content stream.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.close();
                            msg=1;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else if (外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //OSがAndroid-6.0以降6.0.1（6.0）以前
                    if (sd_documentFile != null) {
                        try {
                            documentFile = sd_documentFile.createFile("image/jpeg", short_name);
                            if (documentFile == null) throw new FileNotFoundException(short_name);
                            os = picassoActivity.getContentResolver().openOutputStream(documentFile.getUri());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.close();
                            msg=1;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //内部SDの処理
                    // O is Android8.0.0 API level 26  Build.VERSION_CODES
                    // N is Android7.0.0 API level 24
                    // L is Android5.0.0 API level 21
                    // K is Android4.4.0 API level 19
                    //指定したファイル名が存在しなければ保存する
                    File file_full = new File(full_name);
                    //写真をSDカードに保存
                    if (!file_full.exists() && bitmap != null) {
                        // An existing file with the same name is never overwritten; msg then stays
                        // 0 and the handler takes the failure path.
                        FileOutputStream outputStream = new FileOutputStream(new File(full_name));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        msg = 1;
                    }
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The handler was created with the looper of the thread that constructed this object, so
        // handleMessage runs on that thread and not on this worker.
        handler.sendEmptyMessage(msg);
    }

    //カメラで撮影した写真をデータベースに登録する
    public void 写真をデータベースに登録する(String file) {
        // pictureを MediaStore に登録
        ContentResolver contentResolver = picassoActivity.getContentResolver();
        // Inserts a MediaStore image row whose DATA column is the given path; the URI returned by
        // insert is not used.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, file);
        // pictureを MediaStore へ登録
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){
            // Message 1 registers full_name, calls Kansu.プリインストールカメラが保存した写真を削除 and redraws through
            // 写真の表示; message 0 only makes the Kansu call.
            if(message.what == 0) {
                //Uri値 が null とか ファイルが存在しない場合等
                Kansu.プリインストールカメラが保存した写真を削除(picassoActivity,full_name);
            }else if(message.what == 1){
                写真をデータベースに登録する(full_name); //データベースに登録
                Kansu.プリインストールカメラが保存した写真を削除(picassoActivity,full_name);
                picassoActivity.写真の表示();
            }
        }
    };
}
