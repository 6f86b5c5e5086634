/*
 * Holds one title and value pair shown as a row by CocoAdapter, where the title also picks the
 * value's text size.
 */
package jp.welrelin.map.Coco;

public class CocoData {
	private String Title;
	private String Value = "";

	public CocoData(String title, String value) {
		this.Title = title;
		this.Value = value;
	}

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
