package jp.welrelin.map.u30d5u30a1u30a4u30e9u30fc;

/**
 * Pairs a display title with a path string; neither is checked.
 */
public class TitlePath {

    public String title;
    public String path;

    public TitlePath(String title, String path){
        this.title = title;
        this.path = path;
    }

}
