/*
 * Resolves paths into DocumentFile objects through the Storage Access Framework tree URIs kept in
 * Hensu, and creates directories under them. Each get_ method removes a base string from the path
 * (or nothing), splits the rest on "/" and walks down with one findFile per non-empty segment from
 * the tree root; the SD-card variant starts at Hensu.sd_card_uri, the other two at
 * Hensu.Welrelin_Uri. 外部ストレージにディレクトリ作成 builds on get_documentFile_SD_Card, while isMountedBasePath
 * checks /proc/mounts on its own.
 */
package jp.welrelin.map.コモン;

import android.content.Context;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import jp.welrelin.map.メイン.Hensu;

public class Kansu_File {
    //外部ストレージにディレクトリ名を作成する。
    //返事（作成出来た場合は true 出来なかった場合は false）
    //contex:アプリ，外部ストレージのルートパス，作成するパス
    public static boolean 外部ストレージにディレクトリ作成(Context context,String 外部ストレージ基点のパス,String 作成するパス){
        try {
            // If the base path cannot be resolved, the null result makes findFile throw, and the
            // catch turns that into false.
            DocumentFile documentFile = get_documentFile_SD_Card(context, 外部ストレージ基点のパス);
            DocumentFile documentFile_作成 = documentFile.findFile(作成するパス);
            if (documentFile_作成 == null) {//同じ名前のディレクトリが存在しない場合
                documentFile_作成 = documentFile.createDirectory(作成するパス);//ディレクトリ作成
            }
            // True when an entry of that name already existed as a directory or was just created;
            // an existing plain file of that name gives false.
            return documentFile_作成 != null && documentFile_作成.isDirectory();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    //SD_CARD のマウントチェック
    //"/storage/0123-4567" の様な文字列を引数に入れると、SD_CARD のマウントチェックができる
    public static boolean isMountedBasePath(String path) {  // 文字列
        File file = new File("/proc/mounts");
        // Without /proc/mounts the path is reported as not mounted.
        if (!file.exists()) return false;
        boolean result = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // This is a substring match on whole mount lines, so a path that is part of a
                // longer mount point also counts as mounted.
                if (line.contains(path)) {
                    result = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                try{
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A read error yields false unless a match was already found.
        return result;
    }
    //外部ストレージの、documentFile_root を取得
    //context:アプリ，パス:ルートパス
    public static DocumentFile get_documentFile_SD_Card(Context context,String パス){
        // replace removes every occurrence of the base, not only the leading one; with base
        // /storage/X and path /storage/X/a/b the split is "", "a", "b", the empty segment is
        // skipped, and the walk goes root, a, b.
        final String[] split = パス.replace(Hensu.外部ストレージのディレクトリ, "").split("/");
        DocumentFile documentFile_txt = DocumentFile.fromTreeUri(context, Hensu.sd_card_uri);
        for (String txt : split) {
            if (txt != null && !txt.equals("")) {
                try {
                    // When a segment is missing, findFile returns null; each later segment then
                    // throws inside this try and is only logged, so the method returns null.
                    documentFile_txt = documentFile_txt.findFile(txt);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("チェック外部ストレージ", "エラー");
                }
            }
        }
        return documentFile_txt;
    }
    //内部ストレージの、documentFile_root を取得
    //context:アプリ，パス:ルートパス
    public static DocumentFile get_DocumentFile(Context context,String パス){
        // Same walk as the SD-card variant, but it strips Hensu.Gacoolフォルダ and starts at
        // Hensu.Welrelin_Uri.
        final String[] split = パス.replace(Hensu.Gacoolフォルダ, "").split("/");
        Log.d("内部ストレージ",パス.replace(Hensu.Gacoolフォルダ, ""));
        DocumentFile documentFile_txt = DocumentFile.fromTreeUri(context, Hensu.Welrelin_Uri);
        for (String txt : split) {
            if (txt != null && !txt.equals("")) {
                try {
                    documentFile_txt = documentFile_txt.findFile(txt);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("チェック外部ストレージ", "エラー");
                }
            }
        }
        return documentFile_txt;
    }
    //内部ストレージの、documentFile_root を取得
    //文字列の Gacoolフォルダ 部分を消さない
    //context:アプリ，パス:ルートパス
    public static DocumentFile get_DocumentFile_No_Replace(Context context,String パス){
        // The whole path is walked from the Welrelin tree root, so it must already be relative to
        // that root.
        final String[] split = パス.split("/");
        // An empty path, or one made only of slashes, returns the tree root itself.
        DocumentFile documentFile_txt = DocumentFile.fromTreeUri(context, Hensu.Welrelin_Uri);
        for (String txt : split) {
            if (txt != null && !txt.equals("")) {
                try {
                    documentFile_txt = documentFile_txt.findFile(txt);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("チェック外部ストレージ", "エラー");
                }
            }
        }
        return documentFile_txt;
    }


}
