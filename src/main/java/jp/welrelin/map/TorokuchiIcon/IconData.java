/*
 * Holds one icon's file name, which also serves as its title through the getter and setter, plus a
 * selection flag that starts false.
 */
package jp.welrelin.map.TorokuchiIcon;

//アイコンデータ
public class IconData {

    public boolean selected;   // アイコンが選択されているかどうかのフラグ
    public String name;

    public IconData(String name) {
        this.name = name;
        this.selected = false;
    }

    public String getタイトル() {
        return name;
    }

    public void setタイトル(String タイトル) {
        name = タイトル;
    }

}
