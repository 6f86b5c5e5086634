/*
 * Holds a JSON reply whose result array lists entries with latitude, longitude, muniCd,
 * shisetsuKana and shisetsuNm, all as strings.
 */
package jp.welrelin.map.search;

public class SearchKokudoShisetsuJson {

    // result
    public result[] result;

    public class result{
        // 内容
        public String latitude;
        public String longitude;
        public String muniCd;
        public String shisetsuKana;
        public String shisetsuNm;
    }
}////////////////////////////////////////// 以上、クラス "SearchKokudoShisetsuJson"
