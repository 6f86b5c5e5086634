/*
 * Pairs an index with a distance; getNo returns the index.
 */
package jp.welrelin.map.コモン;

public class NoKyori {
    int no;
    double 距離;

    public NoKyori(int no,float kyori){
        this.no=no;
        this.距離=kyori;

    }
    public  int getNo(){
        return no;
    }
}
