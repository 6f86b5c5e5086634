/*
 * Holds one title and value pair of strings that LogNowDialogAdapter shows as a single row of the
 * current-log list.
 */
package jp.welrelin.map.log;

public class LogNowDialogData {

    private String Title;
    private String Value;

    public LogNowDialogData(String val1, String val2) {
        this.Title = val1;
        this.Value = val2;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
    public String getTitle() {
        return this.Title;

    }

    public void setValue(String value) {
        this.Value = value;
    }
    public String getValue() {
        return this.Value;
    }

}
