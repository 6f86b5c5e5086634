/*
 * Copies the content behind a Uri from another app into テンポラリー.gpx in the application folder on
 * its own thread, then saves Hensu.過去の歩行記録のファイル as a preference. Any failure is only logged.
 */
package jp.welrelin.map.メイン;

import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

// 他のアプリから渡された GPX をテンポラリーファイルに保存する
public class ThreadGpxTempFileSave extends Thread{
    Uri uri;
    MainActivity mainActivity;

    public ThreadGpxTempFileSave(MainActivity _mainActivity, Uri _uri){
        mainActivity = _mainActivity;
        uri = _uri;
    }

    @Override
    public void run() {
        名前を付けて保存();
    }

    public void 名前を付けて保存() {
        try {
            // try-with-resources closes both streams even if the copy fails; FileOutputStream
            // replaces any earlier temporary file.
            try (InputStream in = mainActivity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(Hensu.アプリケーションフォルダ+"/テンポラリー.gpx")) {
                IOUtils.copy(in, out);
            }

            // Reached only after the copy completed without an exception.
            mainActivity.mainActivity_sub.setプリファレンス個別 (
                    "過去の歩行記録のファイル",
                    Hensu.過去の歩行記録のファイル);

            Log.d("他のアプリから起動","名前を付けて保存 成功");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("他のアプリから起動","名前を付けて保存 "+e.toString());
        }
    }
}
