/*
 * Holds a JSON reply whose result array lists entries with latitude, longitude, muniCd, chimeiKana
 * and chimeiNm, all as strings.
 */
package jp.welrelin.map.search;

public class SearchKokudoChimeiJson {

    // result
    public result[] result;

    public class result{
        // 内容
        public String latitude;
        public String longitude;
        public String muniCd;
        public String chimeiKana;
        public String chimeiNm;
    }
}////////////////////////////////////////// 以上、クラス "SearchKokudoChimeiJson"
