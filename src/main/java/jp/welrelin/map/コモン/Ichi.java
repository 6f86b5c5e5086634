package jp.welrelin.map.コモン;

//位置情報の構造体
public class Ichi {
    public double 緯度;
    public double 経度;
    /**
     * -1 marks an unknown elevation.
     */
    public double 標高 = -1; // xx.xx m
    public String MGSR = "";
    public String 住所 = "";
    public String 都道府県 = "";
    public float 精度 = Float.NaN;
    public long 時間 = 0; // 情報の取得時間
    public float 方位=Float.NaN;
    public float 速度=Float.NaN;
    /**
     * -1 in x and y means no screen position has been set yet.
     */
    public int y=-1; //ピクセル座標   実際の画面の座標系
    public int x=-1; //ピクセル座標   実際の画面の座標系
    public float py=-1; //ピクセル座標   仮想的な画面の座標系
    public float px=-1; //ピクセル座標   仮想的な画面の座標系
    public float px1=-1; //ピクセル座標   仮想的な画面の座標系
    public float py1=-1; //ピクセル座標   仮想的な画面の座標系
    public float px2=-1; //ピクセル座標   仮想的な画面の座標系
    public float py2=-1; //ピクセル座標   仮想的な画面の座標系
    public float px3=-1; //ピクセル座標   仮想的な画面の座標系
    public float py3=-1; //ピクセル座標   仮想的な画面の座標系
    public float px4=-1; //ピクセル座標   仮想的な画面の座標系
    public float py4=-1; //ピクセル座標   仮想的な画面の座標系

    public float ピクセル高さ=-1;
    public float ピクセル幅=-1;

    public String name="";
    public float 距離=0;

    /**
     * The other fields keep their initial values, which the no-argument constructor assigns again.
     */
    public Ichi(double 緯度,double 経度){
        this.緯度=緯度;
        this.経度=経度;
        方位=Float.NaN;
        速度=Float.NaN;
    }
    public Ichi(){
        緯度=Double.NaN;
        経度=Double.NaN;
        標高 = -1; // xx.xx m
        MGSR = "";
        住所 = "";
        都道府県 = "";
        精度 = Float.NaN;
        時間 = 0; // 情報の取得時間
        方位=Float.NaN;
        速度=Float.NaN;
    }
}
