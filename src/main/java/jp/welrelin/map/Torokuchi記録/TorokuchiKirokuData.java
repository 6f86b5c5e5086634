/*
 * Holds one visit record: its id, date in epoch milliseconds, memo and photo folder path. The date
 * and memo can be changed after construction, while the id and path stay fixed.
 */
package jp.welrelin.map.Torokuchi記録;

public class TorokuchiKirokuData {
    private int kiroku_id ;// 訪問記録ID
    /**
     * Epoch milliseconds, which the adapter passes to new Date for display.
     */
    private long	Date ;	// 日付
    private String	Memo ;
    private String Photo_Path;

    public TorokuchiKirokuData(int no, long date, String memo,String photo_Path) {
        kiroku_id = no ;
        Date = date ;
        Memo = memo ;
        Photo_Path=photo_Path;
    }

    // 訪問記録IDを返す

    public int getKiroku_id() {
        return kiroku_id;
    }

    public void setDate(long date) { this.Date = date; }

    public long getDate() {
        return Date ;
    }

    public void setMemo(String memo) { this.Memo = memo; }

    public String getMemo() {
        return Memo ;
    }


    public String getPhoto_Path(){
        return Photo_Path;
    }

}
