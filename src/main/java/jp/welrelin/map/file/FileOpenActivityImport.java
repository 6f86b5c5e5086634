/*
 * Lets the user browse folders and pick one file whose extension is in a given list. onCreate
 * reads initialdir and ext, chooses a starting folder that exists, builds the extension array and
 * calls fill. fill lists the folder through the extension filter, sorts folders first by name and
 * files newest first, and puts a ".." entry at the top. Tapping a folder refills the list, and
 * tapping a file returns it with RESULT_OK. Cancel leaves the default RESULT_CANCELED in place.
 */
package jp.welrelin.map.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class FileOpenActivityImport extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener { 
    private ListView m_listview;
    private Button button;
    private TextView m_textview;
    private FileOpenInfoArrayAdapter m_fileinfoarrayadapter;
    /**
     * Extensions without dots, matched against the lower-cased file name; null means every file is
     * listed.
     */
    private String[] m_astrExt;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT, FP = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int BUTTONTAG_CANCEL = 0;
    //--------------------------------------------------------------------------------------------------------------------
    // Name         : onCreate(Bundle savedInstanceState)
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // OpenActivityからの戻り値のResultCodeを設定する。
        setResult(AppCompatActivity.RESULT_CANCELED);
		//Values
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// These defaults apply only when there are no extras: "gpx" stays as the filter, but the
		// start path becomes /storage/.
		String init_path = "/", str_exts = "gpx";
		if (extras != null)
		{
			init_path = extras.getString("initialdir");
			init_path += "/";
			str_exts = extras.getString("ext");
		}
		else
		{
			init_path = "/storage/";
		}
		// Falls back from the requested folder to /mnt/, and then to the root, whenever the
		// earlier choice is not a directory.
		Boolean blnExist = new File(init_path).isDirectory();
		if(blnExist==true)
		    {;}
		else if(true == new File("/mnt/").isDirectory())
		    {init_path = "/mnt/";}
		else
		    {init_path = "/";}

		//付加する拡張子クラス配列確定
		if (str_exts != null) 
		    {
		    // Makes two passes over the same string: the first counts tokens and the second fills
		    // an array of that size, e.g. "gpx; kml" gives {"gpx", "kml"}. A string with no tokens
		    // leaves m_astrExt null, so no filter applies.
		    int i = 0, len = 0;
		    StringTokenizer token = new StringTokenizer(str_exts, "; ");
		    while (token.hasMoreTokens()) 
		        {
		        token.nextToken();
		        len++;
		        }
		    if (len != 0)
		        {
		        m_astrExt = new String[len ];
		        token = new StringTokenizer(str_exts, "; ");
		        while (token.hasMoreTokens())
		            m_astrExt[i++] = token.nextToken();
		        }
		    }
		
	    setContentView(R.layout.file_open_activity);
	    // Text size scales with Hensu.ディスプレーの幅, e.g. 720 divided by 24 gives 30.
	    float textSize =  Hensu.ディスプレーの幅/24.0F;
	    
	    //TextView
		m_textview = (TextView) findViewById(R.id.fileTextViewPath);
	    m_textview.setTextSize(textSize);
		m_textview.setGravity(Gravity.LEFT);
		m_textview.setText("フォルダ位置");
		//ListView
		m_listview = (ListView) findViewById(R.id.fileListView);
		m_listview.setScrollingCacheEnabled(false);
		m_listview.setOnItemClickListener(this);
		//Button
        button = (Button) findViewById(R.id.fileButtonCancel);
        button.setText("キャンセル");
        // onClick identifies the button by this tag.
        button.setTag(BUTTONTAG_CANCEL);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(this);
        
        fill(new File(init_path));
    }

    /**
     * An unreadable folder gives a null array from listFiles, so only the ".." entry, if there is
     * one, is shown.
     */
    private void fill (File file) 
    { 
        m_textview.setText(file.getAbsolutePath()); 
        
        File[] files = file.listFiles(getFileFilter()); 
        List<FileOpenData> listFileInfo = new ArrayList<>();
        if( files != null ) 
        {
        	for (File child : files) 
            {
            	FileOpenData fileinfo = new FileOpenData(child.getName(), child);
            	listFileInfo.add(fileinfo); 
            } 
            // Sorting happens before ".." is inserted at index 0, so the parent entry always stays
            // first.
            Collections.sort(listFileInfo);
        }
        // 親ディレクトリが存在すれば戻るを表示
        if( file.getParent() != null ) 
        {
            // The parent entry lets the user go up a folder. It is left out when getParent gives
            // null, as it does for the root.
            listFileInfo.add(0, new FileOpenData("..", new File(file.getParent()))); 
        }
        // A new adapter is built for each folder, and onItemClick reads entries back through it.
        m_fileinfoarrayadapter = new FileOpenInfoArrayAdapter(this, listFileInfo); 
        m_listview.setAdapter(m_fileinfoarrayadapter);
    } 
    //--------------------------------------------------------------------------------------------------------------------
    // Name         : onItemClick(AdapterView<?> av, View v, int index, long count)
    // Description  : ListViewのリストをクリックして選択
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> av, View v, int index, long count)
    {
        //選択データ
        FileOpenData fileinfo = m_fileinfoarrayadapter.getItem(index); 
        //ディレクトリの場合
        if(true == fileinfo.getFile().isDirectory())
            {fill(fileinfo.getFile());}
        //ファイルの場合はファイルパスを返すことで、終わり
        else
        	{
            Intent intent = new Intent();
            // File is Serializable, so the chosen file travels in the result intent under the key
            // "return".
            intent.putExtra("return", fileinfo.getFile());
            setResult(AppCompatActivity.RESULT_OK, intent);
            finish();
        	}
    }
    //--------------------------------------------------------------------------------------------------------------------
    // Name         : onClick(View v)
    // Description  : どのButtonをクリックしたのかを判断
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) 
    {
        int index = (Integer)v.getTag(); 
        if (index == BUTTONTAG_CANCEL) 
            { finish(); }
    }
    
    private FileFilter getFileFilter() 
    { 
    	FileFilter filter = new FileFilter()
        {
            // Folders always pass so the user can navigate. A file passes when its lower-cased
            // name ends with a dot plus a listed extension, e.g. "Track.GPX" matches "gpx".
            public boolean accept(File f) 
            {
                // 拡張子条件が空の場合はすべてのファイルを許可 
                if (m_astrExt == null)
                    {return true;} 
                // ディレクトリは許可
                if (f.isDirectory()) 
                    {return true;}
                // 条件に合うファイル名のみ許可
                for (String exts : m_astrExt)
                    { if (f.getName().toLowerCase().endsWith("." + exts))
                        {return true;}
                    }
                return false; 
            } 
        };
        return filter;
    }
}
