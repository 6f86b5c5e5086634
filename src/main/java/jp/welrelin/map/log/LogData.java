/*
 * Holds six display strings for one log's summary, each defaulting to empty.
 */
package jp.welrelin.map.log;

//***************************************************************************************
public class LogData
{
	//フィールドデータ
	String ファイル名 = "";
	String ポイント数 = "";
	String 歩行距離 = "";
	String 所要時間 = "";
	String 出発 = "";
	String 到着 = "";
}
