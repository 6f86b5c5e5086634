/*
 * Pairs a display title with a path string in public fields.
 */
package jp.welrelin.map.ファイラー;

public class TitlePath {

    public String title;
    public String path;

    public TitlePath(String title, String path){
        this.title = title;
        this.path = path;
    }

}
