/*
 * Holds one list entry for a file dialog: a title, the File it names and a selected flag.
 * compareTo sorts folders before files, and sorts two folders or two files by name with case
 * ignored. So folder "zeta" precedes file "alpha.txt", and "Abc" precedes "b".
 */
package jp.welrelin.map.file;

import java.io.File;

//ファイルオープンダイアログの表示内容の具体的な定義
public class FileData implements Comparable<FileData>{
    public String title; 
    public File file;
    public boolean selected;
    public FileData(String title, File file) {
        super();
        this.title = title;
        this.file = file;
        // Every new entry starts unselected. The title is kept as given and need not match the
        // file's own name, since compareTo looks only at the File.
        this.selected = false;
    }
    public String getタイトル() {
        return title;
    }
    public File getFile() {
        return file;
    }
    public void setタイトル(String title) {
        this.title = title;
    }
    public void setFile(File file) {
        this.file = file;
    }
    // 比較される時に呼び出される
    @Override
    public int compareTo(FileData another) 
    {
    	// 前 	：フォルダ
    	// 後 	：ファイル
    	// 結果 ：-1
        if(((true == this.file.isDirectory())&&(false == another.getFile().isDirectory())))
        	{return -1;}
    	// 前 	：ファイル
    	// 後 	：フォルダ
    	// 結果 ：1
        else if((false == this.file.isDirectory())&&(true == another.getFile().isDirectory()))
        	{return 1;}
    	// 前 	：フォルダ	
    	// 後 	：フォルダ	
    	// 結果 ：ファイル名順
        else if((true == this.file.isDirectory())&&(true == another.getFile().isDirectory()))
		{
        	//大文字と小文字を同じとみなす
    		return this.file.getName().toLowerCase().compareTo(another.getFile().getName().toLowerCase());
		}
    	// 前 	：ファイル
    	// 後 	：ファイル
    	// 結果 ：ファイル名順
        else
        {
        	//大文字と小文字を同じとみなす
    		return this.file.getName().toLowerCase().compareTo(another.getFile().getName().toLowerCase());
        }
    }
}
