/*
 * Supplies the rows of the file list for FileOpenActivityImport, building each row in code as an
 * icon followed by a text. getView finds the row's views by tag, then sets the icon and text from
 * the FileOpenData at that position. Entries are read straight from the list passed to the
 * constructor.
 */
package jp.welrelin.map.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

public class FileOpenInfoArrayAdapter extends ArrayAdapter<FileOpenData> { 
    private List<FileOpenData> m_listFileInfo;

    public FileOpenInfoArrayAdapter(Context context, List<FileOpenData> listFileInfo) 
    {
        super(context, LinearLayout.LayoutParams.MATCH_PARENT, listFileInfo); 
        m_listFileInfo = listFileInfo; 
    } 

    @Override
    public FileOpenData getItem(int position) 
    { 
        return m_listFileInfo.get(position); 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // A row is built only when no recycled view is passed in. Both paths then look the child
        // views up by their tags.
        if( convertView == null ) 
        { 
            Context context = getContext(); 
            // レイアウトはプログラムで生成する 
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(10, 10, 10, 10);
            layout.setBackgroundColor(0xFFFFFFFF);
            
            //ImageView
            ImageView imageView = new ImageView(context); 
            imageView.setTag("imageView");
            imageView.setImageResource(R.drawable.folder); 
            layout.addView(imageView);
            
             //TextView、テキストの表示
            float textSize =  Hensu.ディスプレーの幅/30.0F;
            TextView textView = new TextView(context); textView.setTag("text");
            // Text size follows Hensu.ディスプレーの幅, e.g. 720 divided by 30 gives 24.
            textView.setTextSize(textSize);
            textView.setTextColor(0xFF000000);
            textView.setPadding(10, 10, 10, 10);
            layout.addView(textView);
            convertView = layout;
        } 
         
        FileOpenData entry = m_listFileInfo.get(position);
        ImageView imageView = null;
        TextView textView = null;
        imageView = (ImageView)convertView.findViewWithTag("imageView"); 
        textView = (TextView)convertView.findViewWithTag("text"); 
        if(entry.getFile().isDirectory())
        { 
            // The ".." entry from fill is also a folder, so its name is checked to give it the
            // parent icon and a move-up label. Other folders show their name with a trailing
            // slash.
            if(entry.getName().equals("..")) 
            {
                imageView.setImageResource(R.drawable.folder_oya);
                textView.setText("上のフォルダへ移動");
            } 
            else 
            {
                imageView.setImageResource(R.drawable.folder);
                textView.setText(entry.getName() + "/"); 
            }
        } 
        else 
        { 
            imageView.setImageResource(R.drawable.file);
            textView.setText(entry.getName());
        } 
        return convertView; 
    } 
}
