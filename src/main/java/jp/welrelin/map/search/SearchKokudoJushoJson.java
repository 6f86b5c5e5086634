/*
 * Holds a JSON reply whose result array has one entry per match, with latitude and longitude as
 * strings plus prefCd, prefNm, muniCd, muniNm, lv01Nm, conNm, muniKana and lv01Kana.
 */
package jp.welrelin.map.search;

public class SearchKokudoJushoJson {

    // result
    public result[] result;

    public class result{
        // 内容
        public String latitude;
        public String longitude;
        public String prefCd;
        public String prefNm;
        public String muniCd;
        public String muniNm;
        public String lv01Nm;

        public String conNm;

        public String muniKana;
        public String lv01Kana;
    }
}////////////////////////////////////////// 以上、クラス "SearchKokudoJushoJson"
