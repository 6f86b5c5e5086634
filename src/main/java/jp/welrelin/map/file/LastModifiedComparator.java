/*
 * Orders File objects newest first by lastModified through compare, and equals(a, b) tells whether
 * two files share a timestamp. The class implements no interface, so callers invoke it directly.
 */
package jp.welrelin.map.file;

import java.io.File;

public class LastModifiedComparator{
  //比較メソッドを実装する
  public int compare(Object obj1, Object obj2) {
	//比較オブジェクトを型変換する
	File file1 = (File) obj1;
	File file2 = (File) obj2;
    //最終更新日の新しい順
    return (new Long(file2.lastModified())).compareTo(new Long(file1.lastModified()));
  }
  
  //等しさの判断
  //最終更新日が等しい場合trueを返すメソッドを実装する
  public boolean equals(Object obj1, Object obj2) {
	//比較オブジェクトを型変換する
  	File file1 = (File) obj1;
  	File file2 = (File) obj2;
    return file1.lastModified() == file2.lastModified();
  }
}
