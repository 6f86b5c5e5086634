/*
 * Pairs a storage kind label with its root path, kept as both string and File.
 */
package jp.welrelin.map.ファイラー;

import java.io.File;

public class StrageParent {
    public File file = null;
    public String 内部外部;
    public String dir;

    public StrageParent(String kind, String strPath){
        内部外部 = kind;
        dir = strPath;
        file = new File(strPath);
    }
}
