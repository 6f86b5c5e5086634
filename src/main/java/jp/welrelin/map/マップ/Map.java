package jp.welrelin.map.マップ;

/**
 * One tile slot of the screen grid (Hensu.maps). x, y and z are the tile numbers, px and py the
 * screen position of its top-left corner, and textureID the GL texture found for it (0 = none).
 */
public class Map {
    public int x = -1;
    public int y = -1;
    public int z = -1;
    public float px = 0;
    public float py = 0;
    public float width = 0;
    public float height = 0;
    public int textureID = 0;
    public boolean 使用中 = false;

    // コンストラクタ　空きの枠（どのタイルとも一致しないように -1）
    public Map(){
        super();
    }

    public Map(int x, int y, int z, float px, float py, float width, float height, boolean 使用中){
        super();
        this.x = x;
        this.y = y;
        this.z = z;
        this.px = px;
        this.py = py;
        this.width = width;
        this.height = height;
        this.使用中 = 使用中;
    }
}
