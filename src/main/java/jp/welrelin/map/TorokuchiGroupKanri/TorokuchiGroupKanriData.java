/*
 * Holds one group's _id and name as read from the gurupu table; the rename flow changes the name
 * in place through setName.
 */
package jp.welrelin.map.TorokuchiGroupKanri;

public class TorokuchiGroupKanriData {
	private int ID;
	private String Name;
	
	public TorokuchiGroupKanriData(int id,String name){
		ID = id;
        Name = name;
	}
	
	public void setID(int ID) {
		this.ID = ID;
	}

    public void setName(String Name) {
        this.Name = Name;
    }
	public int getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
}
