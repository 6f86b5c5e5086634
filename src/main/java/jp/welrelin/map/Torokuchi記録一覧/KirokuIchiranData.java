/*
 * Holds one visit record together with its registered place: the place and record ids, the place
 * name, the record date as a long, the memo text and a photo folder path. The list dialog builds
 * these from query rows, and the edit dialog changes the memo through setMemo.
 */
package jp.welrelin.map.Torokuchi記録一覧;

public class KirokuIchiranData {
	private int Id_place;
	private int Id_kiroku;
	private String Name;
	/**
	 * Milliseconds since the epoch, read from kiroku.date; the list dialog's day filter divides
	 * this column by 1000 to get seconds.
	 */
	private long Date;
	private String Memo;
	private String Photo_Path;


	public KirokuIchiranData(int Id_place, int Id_kiroku, String Name, long Date, String Memo, String Photo_Path)
	{
		this.Id_place = Id_place;
		this.Id_kiroku = Id_kiroku;
		this.Name = Name;
		this.Date = Date;
		this.Memo = Memo;
		this.Photo_Path = Photo_Path;
	}

	public void setId_place(int Id_place)
	{
		this.Id_place = Id_place;
	}

	public int getId_place()
	{
		return Id_place;
	}

	public void setId_kiroku(int Id_kiroku)
	{
		this.Id_kiroku = Id_kiroku;
	}

	public int getId_kiroku()
	{
		return Id_kiroku;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getName()
	{
		return Name;
	}

	public void setDate(long Date)
	{
		this.Date = Date;
	}

	public long getDate()
	{
		return Date;
	}

	public void setMemo(String Memo)
	{
		this.Memo = Memo;
	}

	public String getMemo() {
		return Memo;
	}

	public String getPhoto_Path() {
		return Photo_Path;
	}
}
