package jp.welrelin.map.Geo;

/**
 * One row for LogListViewAdapter: a title and the value shown beside it.
 */
public class ListViewDataTextTwo {
	private String Title;
	private String Value = "";

	public ListViewDataTextTwo() {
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
