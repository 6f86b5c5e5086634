/*
 * The bitmap of a loaded tile is taken from a ThreadMap when this object is built, then written as
 * a PNG to fileName on a thread of its own.
 */
package jp.welrelin.map.マップ;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 表示中の地図を1枚ファイルに保存するスレッド
 * 生成と同時にスレッドを開始する（フォルダは呼び出し側で作成済み）。
 */
public class ThreadMap_SaveToFile extends Thread {

    Bitmap 地図画像 = null;
    String fileName = "";

    // コンストラクタ. 生成と同時にスレッドを開始する
    public ThreadMap_SaveToFile(ThreadMap threadMap, String fileName){
        super();
        // The bitmap is taken once, here; it must already be loaded, since a null makes compress
        // throw an exception that the IOException catch does not handle.
        this.地図画像 = threadMap.地図画像;
        this.fileName = fileName;
        start();
    }

    @Override
    public void run() {
        try {
            FileOutputStream fo = new FileOutputStream(new File(fileName));
            // PNG is lossless, so the quality value 100 has no effect.
            地図画像.compress(Bitmap.CompressFormat.PNG, 100, fo);
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
