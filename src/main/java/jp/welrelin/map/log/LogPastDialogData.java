/*
 * Holds the title and value text of one row in the past-log summary list; both can be replaced
 * through the setters.
 */
package jp.welrelin.map.log;

public class LogPastDialogData {

	private String Title;
	private String Value;

	public LogPastDialogData(String title, String value) {

		Title = title;
		Value = value;
	}

	//getter/setter
	public void setTitle(String title) {
		Title = title;
	}

	public String getTitle() {
		return Title;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getValue() {
		return Value;
	}
}
