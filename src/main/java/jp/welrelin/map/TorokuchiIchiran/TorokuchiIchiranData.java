/*
 * Holds one row of the place list: the torokupoints _id, the name and the icon file name, which
 * the constructor sets and the adapter reads when a row is bound.
 */
package jp.welrelin.map.TorokuchiIchiran;

public class TorokuchiIchiranData {

    /**
     * The torokupoints _id; the adapter uses it to look the place up again in the database and in
     * ListPlace.
     */
    private int ID;
    private String Name;
    private String Icon_Filename;


    // コンストラクタ
    public TorokuchiIchiranData(int id, String name, String icon) {

        ID = id;
        Name = name;
        Icon_Filename = icon;
    }



    // *****************************************************************************
    // セッター
    // *****************************************************************************
    public void setID(int id) {ID = id;}
    public void setName(String name) {Name = name;}
    public void setIcon_Filenam(String icon) {Icon_Filename = icon;}



    // *****************************************************************************
    // ゲッター
    // *****************************************************************************
    public int getID() {return ID;}
    public String getName() {return Name;}
    public String getIcon_Filename() {return Icon_Filename;}
}
