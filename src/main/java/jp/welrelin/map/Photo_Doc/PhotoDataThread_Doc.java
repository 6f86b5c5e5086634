/*
 * Decodes one photo from its document URI at reduced size on a separate thread, then works out its
 * on-screen size and offset so it fits the screen. The constructor takes the owning activity, the
 * document, an index, a starting x offset and the portrait flag. run() decodes through
 * decodeBitmapFromDocumentFile, formats the file size, and fits the image to Hensu.画面の幅 and
 * Hensu.画面の高さ. It leaves its results in the fields 写真, width, height, px, py and 写真のファイルサイズ.
 */
package jp.welrelin.map.Photo_Doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.メイン.Hensu;

public class PhotoDataThread_Doc extends Thread {
    Bitmap 写真 = null;
    public String 写真のファイルサイズ = "";
    float px;
    float py = 0;
    int width = 0;
    int height = 0;
    int no;
    boolean flag_縦;
    PhotoActivity_Doc photoActivity_doc;
    DocumentFile documentFile;
    /**
     * 調整X is the horizontal centering offset added to px; 調整Y stays 0.
     */
    float 調整X;
    float 調整Y;

    //コンストラクタ
    public PhotoDataThread_Doc(PhotoActivity_Doc photoActivity_doc, DocumentFile documentFile, int no, float par_px, boolean par_flag_縦) {
        this.photoActivity_doc = photoActivity_doc;
        this.documentFile = documentFile;
        this.no = no;
        this.px = par_px;
        this.flag_縦 = par_flag_縦;
        調整X = 0;
        調整Y = 0;
    }

    // スレッド実行
    @Override
    public void run() {
        try {
            写真 = decodeBitmapFromDocumentFile(photoActivity_doc, this.documentFile.getUri(), 1200, 1200);
            Log.d("Hotodoc内部ストレージ", "写真.getWidth()" + 写真.getWidth());
            if (写真 == null) {
                Log.d("Hotodoc内部ストレージ", "if(写真==null)");
            }
            long ファイルのサイズ = documentFile.length();
            // Bytes divided twice by 1024, with two decimals: 3,145,728 bytes gives "3.00M". The
            // default locale may print a comma instead of the point.
            写真のファイルサイズ = String.format("%.2f", (double) ファイルのサイズ / 1024 / 1024) + "M";

            double 元の写真の横 = (double) 写真.getWidth();
            double 元の写真の高さ = (double) 写真.getHeight();
            //
            if (this.flag_縦) {
                width = (int) Hensu.画面の幅;//画面全体
                height = (int) ((double) width * (元の写真の高さ / 元の写真の横));
                if (height > Hensu.画面の高さ) {
                    height = (int) Hensu.画面の高さ;
                    width = (int) ((double) height * (元の写真の横 / 元の写真の高さ));
                    調整X = (Hensu.画面の幅 - width) / 2.0f;
                    px += 調整X;
                }
                py = (Hensu.画面の高さ - height) / 2.0f;
            } else {
                // Landscape fits height first. On 1920x1080, a 4000x3000 image gives width 1440,
                // so it is centered with 調整X 240 and py 0. A too-wide image is fitted to the width
                // instead, with no horizontal offset.
                height = (int) Hensu.画面の高さ;
                width = (int) ((double) height * (元の写真の横 / 元の写真の高さ));
                if (width > Hensu.画面の幅) {
                    width = (int) Hensu.画面の幅;
                    height = (int) ((double) width * (元の写真の高さ / 元の写真の横));
                    調整X = 0;
                    px += 調整X;
                } else {
                    調整X = (Hensu.画面の幅 - width) / 2.0f;
                    px += 調整X;
                }
                py = (Hensu.画面の高さ - height) / 2.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first pass with inJustDecodeBounds reads only the dimensions, and
     * Kansu.calculateInSampleSize turns them and the requested size into a sample factor. The
     * stream is reopened for the real decode because the first pass used it up. The result is null
     * on an I/O failure or an undecodable image.
     */
    public Bitmap decodeBitmapFromDocumentFile(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = Kansu.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (FileNotFoundException e) {
            Log.d("Hotodoc内部ストレージ", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("Hotodoc内部ストレージ", e.toString());
            e.printStackTrace();
        }

        return bitmap;
    }
}
