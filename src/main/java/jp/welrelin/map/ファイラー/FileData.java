/*
 * Holds a File with a display title and a public selected flag, and orders instances so
 * directories come first by name and plain files follow newest first.
 */
package jp.welrelin.map.ファイラー;

import java.io.File;

public class FileData implements Comparable<FileData>{
    public File file;
    public String title;

    public FileData(String str, File fi){
        title=str;
        file=fi;
        selected = false;
    }
    
    public String getタイトル(){
        return(title);
    }
    
    public File getFile(){
        return(file);
    }
    
    public void setタイトル(String str){
        title = str;
    }
    
    public void setFile(File fi){
        file = fi;
    }

    //ディレクトリを先に名前順、ファイルは更新日時の新しい順に並べる
    @Override
    public int compareTo(FileData idx){
        // Mixed pairs are decided by type alone, so every directory sorts ahead of every file; two
        // directories compare by lower-cased name.
        if( true == file.isDirectory() && !idx.getFile().isDirectory()) {
            return(-1);
        }else if( !file.isDirectory() && true == idx.getFile().isDirectory()) {
            return(1);
        }else if( true == file.isDirectory() && true == idx.getFile().isDirectory() ) {
            return(file.getName().toLowerCase().compareTo( idx.getFile().getName().toLowerCase()) );
        } else if( !file.isDirectory() && !idx.getFile().isDirectory() ){

            // The arguments are swapped so newer files come first: with this at 2000 and idx at
            // 1000, Long(1000).compareTo(2000) gives -1 and this sorts earlier.
            return(new Long(idx.file.lastModified()).compareTo( new Long(file.lastModified())));

        } else {
            return(file.getName().toLowerCase().compareTo( idx.getFile().getName().toLowerCase()) );
        }
    }



    public boolean selected = false;
  

}
