/*
 * Groups seven string fields, each starting empty, visible only inside this package.
 */
package jp.welrelin.map.log;

public class LogNowData {
    String 測位間隔 = "";
    String ファイル名 = "";
    String ポイント数 = "";
    String 歩行距離 = "";
    String 所要時間 = "";
    String 出発 = "";
    String 到着 = "";
}
