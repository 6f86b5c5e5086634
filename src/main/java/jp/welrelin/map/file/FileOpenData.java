package jp.welrelin.map.file;

import java.io.File;

//ファイルオープンダイアログの表示内容の具体的な定義
public class FileOpenData implements Comparable<FileOpenData>{
	/**
	 * Display name; ".." marks the move-up entry, which the adapter checks by this name.
	 */
	private String m_strName; 
	private File m_file;

	public FileOpenData(String strName, File file) 
	{
		super();
		m_strName = strName;
		m_file = file;
	}
	public String getName() 
    {
        return m_strName;
    }
	public File getFile() 
    {
        return m_file;
    }
    // 比較される時に呼び出される
    @Override
    public int compareTo(FileOpenData another) 
    {
    	// 前 	：フォルダ
    	// 後 	：ファイル
    	// 結果 ：-1
        if(((true == m_file.isDirectory())&&(false == another.getFile().isDirectory())))
        	{return -1;}
    	// 前 	：ファイル
    	// 後 	：フォルダ
    	// 結果 ：1
        else if((false == m_file.isDirectory())&&(true == another.getFile().isDirectory()))
        	{return 1;}
    	// 前 	：フォルダ	
    	// 後 	：フォルダ	
    	// 結果 ：ファイル名順
        else if((true == m_file.isDirectory())&&(true == another.getFile().isDirectory()))
		{
    		return m_file.getName().toLowerCase().compareTo(another.getFile().getName().toLowerCase());
		}
    	// 前 	：ファイル
    	// 後 	：ファイル
    	// 結果 ：日付順（新しい順）
        else
        {
    		// Arguments are swapped so larger lastModified values, the newer files, sort first.
    		return (new Long(another.m_file.lastModified())).compareTo(new Long(m_file.lastModified()));
        }
    }
}
