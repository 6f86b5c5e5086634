package jp.welrelin.map.u30d5u30a1u30a4u30e9u30fc;

import java.io.File;

public class StrageParent {
    public File file = null;
    public String 内部外部;
    public String dir;

    /**
     * dir keeps the raw path string, and file is built from that same string.
     */
    public StrageParent(String kind, String strPath){
        内部外部 = kind;
        dir = strPath;
        file = new File(strPath);
    }
}
