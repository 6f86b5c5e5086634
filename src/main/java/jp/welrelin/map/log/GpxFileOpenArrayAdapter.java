/*
 * Supplies the rows of the file list, each one an icon and a text label built in code and reused
 * through convertView. The activity passes in a list of FileOpenData, and each row's look depends
 * on whether the entry is a directory and whether it is the ".." entry.
 */
package jp.welrelin.map.log;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.file.FileOpenData;
import jp.welrelin.map.メイン.Hensu;

public class GpxFileOpenArrayAdapter extends ArrayAdapter<FileOpenData> {

	private List<FileOpenData> m_listFileInfo;

	public GpxFileOpenArrayAdapter(Context context, List<FileOpenData> objects) {
		super(context,LayoutParams.MATCH_PARENT , objects);
		m_listFileInfo  = objects;
	}//end GpxFileOpenArrayAdapter

	/**
	 * Reads from the list passed to the constructor, so positions match what the activity built in
	 * fill.
	 */
	@Override
	public FileOpenData getItem(int pos) {
		return m_listFileInfo.get( pos );
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout   linearlayout  = null;
			TextView    textview	= null;
			ImageView   imageviewfile	= null;

		View row = convertView;

		// A row is built only when there is no view to recycle; a reused row keeps its children
		// and is only relabelled below.
		if(row == null){

			Context context         = getContext();//(コンテキスト = アクティビティ)


			linearlayout = new LinearLayout(context);
			linearlayout.setPadding(10, 10, 10, 10);
			linearlayout.setBackgroundColor(Color.WHITE);

			imageviewfile = new ImageView(context);
			// The tags let findViewWithTag find these children again on recycled rows.
			imageviewfile.setTag("imageView");
			imageviewfile.setImageResource( R.drawable.folder );
			linearlayout.addView( imageviewfile );//追加

			float textSize = Hensu.ディスプレーの幅/20f;
			textview = new TextView(context);
			textview.setTag("text");
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textview.setTextColor(Color.BLACK);
			textview.setPadding(10,10,10,10);
			linearlayout.addView( textview );
			row = linearlayout;


		}/*end  if( row == null ) */

		FileOpenData fileinfo = m_listFileInfo.get( position );

		imageviewfile = (ImageView)  row.findViewWithTag("imageView");
		textview      = (TextView)  row.findViewWithTag("text");

		// A ".." directory shows the parent icon and "上のフォルダへ移動", any other directory shows its
		// name plus "/", and a file shows its bare name.
		if( fileinfo.getFile().isDirectory() )
		{
			if( fileinfo.getName().equals("..") )
			{
				imageviewfile.setImageResource( R.drawable.folder_oya );//親フォルダのイメージ
				textview.setText( "上のフォルダへ移動"  );
			} else {
				imageviewfile.setImageResource( R.drawable.folder );//フォルダのイメージ
				textview.setText( fileinfo.getName() + "/" );
			}/* else*/
		} else {
			imageviewfile.setImageResource( R.drawable.file );//ファイルのイメージ
			textview.setText( fileinfo.getName() );//ファイル名を表示

		}/* end else*/

		return row;
	}/*end getView(int position, View convertView, ViewGroup parent)*/

}/*end  public class GpxFileOpenArrayAdapter  */
