/*
 * Copies every selected entry of the activity's file list into Hensu.現在のディレクトリ on a background
 * thread while a horizontal ProgressDialog counts finished files. The constructor shows the dialog
 * and starts the thread, and run() calls コピー(). コピー() first aborts if any selected name already
 * exists in the target, then counts all files to set the progress maximum, then copies each tree
 * through Copy_Folder_再帰 and Copy_File_Stream. Results go back as Handler messages: 0 for a name
 * clash, 10 for each finished file and 1 at the end. Each message updates the dialog, the
 * activity's buttons and the list on the UI thread.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

public class Copy内部を内部 extends Thread{

	OpenListActivity listActivity = null;
	/**
	 * Set when any single file copy fails, and read by the what==1 message to show one summary
	 * alert.
	 */
	boolean flag_失敗 = false;

	/**
	 * These fields are static, so every instance shares them. コピー() resets them once before it
	 * counts the selected entries.
	 */
	static boolean flag_中止 = false;
	static int ファイル数 = 0;
	static double ファイルサイズ = 0;
	static int 処理数 = 0;

	private static final int		BUF_SIZE = 4 * 1024;		// バッファサイズ

	private ProgressDialog progressDialog = null;
	
	public Copy内部を内部(OpenListActivity _listActivity){
		listActivity = _listActivity;

		// The dialog is built and shown before start(), so it already exists when the worker
		// thread sends its first progress message.
		progressDialog = new ProgressDialog(listActivity);
		progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
                Log.d("test", "BUTTON_CANCEL clicked");
                // This only raises the flag, and Copy_Folder_再帰 checks it on entry, so the file
                // being copied finishes and later files are skipped.
                flag_中止 = true;
                dialog.cancel();
             }
         });
		progressDialog.setTitle("ファイルコピー");
		progressDialog.setMessage("処理中・・・");
		progressDialog.setIndeterminate(false);							// プログレス表示方法
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);							// 他でキャンセルさせないためにfalse
		progressDialog.setProgress(0);

		progressDialog.show();
		// run() executes on the new thread, so the copy does not block the thread that called the
		// constructor.
		start();
	}

	@Override
	public void run(){
		コピー();
	}

	// 選択項目をすべてコピー
	public void コピー(){
		boolean 同名のフォルダあり = false;

		// Example: selecting photo.jpg while the current directory already holds photo.jpg sets
		// the flag, and the whole copy is skipped, not only that entry.
		for (FileData fd: listActivity.fileDataList){
			if(fd.selected==true){
				File f = new File(Hensu.現在のディレクトリ);
				File[] f0 = f.listFiles();
				for(File f1: f0){
					if(f1.getName().equals(fd.getFile().getName())){
						同名のフォルダあり = true;
						break;
					}
				}
			}
		}

		if(同名のフォルダあり){
			handler.sendEmptyMessage(0);
		}else{
			flag_中止 = false;
			ファイル数 = 0;
			ファイルサイズ = 0;
			処理数 = 0;
			for (FileData FileData: listActivity.fileDataList){
				// An entry that is the current directory itself is skipped, so a folder is not
				// copied into itself.
				if(FileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))	continue;
				if(FileData.selected==false)												continue;

				// The counters accumulate over all selected entries, so setMax gets the total file
				// count.
				try{
					ファイルサイズの取得(FileData.getFile());
				}catch(Exception e){
					e.printStackTrace();
					Log.d("ファイルサイズの取得", "失敗 " + e.toString());
				}

				progressDialog.setMax(ファイル数);
			}

			for (FileData FileData: listActivity.fileDataList){
				if(FileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))	continue;
				if(FileData.selected==false)												continue;

				File f = new File(Hensu.現在のディレクトリ);
				Copy_Folder_再帰(listActivity, FileData.getFile(), f);
			}
			// Notifying the images URI tells media observers to reload now that new files exist.
			Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;					// リロード
            listActivity.getContentResolver().notifyChange(mediaUri, null);

			// Sent after the last tree, and also after a cancel, so the progress dialog is closed
			// either way.
			handler.sendEmptyMessage(1);
        }
	}

	/**
	 * Walks each source tree depth first. A directory gets a directory of the same name under
	 * copy_directory, and each child is then copied into it. A file is copied with
	 * Copy_File_Stream. Returns false only when the source is missing or the copy was cancelled.
	 */
	private Boolean Copy_Folder_再帰(OpenListActivity  listActivity, final File copy_file, File copy_directory){
		if(copy_file.exists()==false)		return false;
		if(flag_中止)						return false;

		if(copy_file.isDirectory()){
			File new_directory = new File(copy_directory.getPath() + "/" + copy_file.getName());
			if(new_directory.exists()==false)		new_directory.mkdir();

			// 指定されたパス名の文字列で示される先のディレクトリ構造内に存在するファイルおよびディレクトリの
			// 抽象パス名からなる配列を返します。list()メソッドと違い、子要素の絶対パスを一緒に返します
			File[] files = copy_file.listFiles();
			// listFiles returns null for a directory that cannot be read; the empty array makes
			// such a folder copy as an empty one.
			if(files == null)	files = new File[0];
			for (File file : files) {
				Copy_Folder_再帰(listActivity, file, new_directory);	// 再帰処理
			}
			copy_directory = new_directory;
		}
		if(copy_file.isFile()){
			if(Copy_File_Stream(listActivity,copy_file, copy_directory)==false)	flag_失敗 = true;

			// The count also rises for failed files, so progress still reaches the maximum set
			// from ファイル数. Example: with three files and one failure, progress ends at 3 of 3 and
			// flag_失敗 is set.
			処理数++;
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = 処理数;
			handler.sendMessage(msg);
		}
		return true;
	}

    /*
     * 2GB以上のファイルをコピーするのに最適らしい。
     */
	public boolean Copy_File_Chanenl_2GB以上可能(OpenListActivity  listActivity, final File in, final File out){
		File copy_files = new File(out.getPath() + "/" + in.getName());
		Log.d("Copy_Folder_再帰", "" + copy_files.getName());
		if(copy_files.exists()==true){		// 既に存在する。上書きはしない
			return true;
		}

		FileInputStream  fis = null;		// ファイルストリームファイル
		FileOutputStream fos = null;		// ファイルストリームファイル

		FileChannel inChannel = null;		// 入力用ファイルチャンネル
		FileChannel outChannel = null;		// 出力用ファイルチャンネル

    	try{
            copy_files.createNewFile();					// コピー先ファイル

    		fis = new FileInputStream(in);				// コピー元ファイルストリーム
    		inChannel = fis.getChannel();				// コピー元チャンネル

    		fos = new FileOutputStream(copy_files);		// コピー先ファイルストリーム
    		outChannel = fos.getChannel();				// コピー先チャンネル

    	    long inSize  = inChannel.size();			// 入力ファイルサイズ
            long position = 0;							// 転送位置

            while(position < inSize){
                position += inChannel.transferTo(position, inSize, outChannel);	// ファイルの転送
    		}

            inChannel.close();			// 入力チャンネル解放
			outChannel.close();			// 出力チャンネル解放

			try{
				CopyCommon.データベースに登録(listActivity, in.getAbsolutePath(), copy_files.getAbsolutePath());
			}catch(Exception e){
				e.printStackTrace();
			}

			return true;
    	}
        catch(IOException e){
            e.printStackTrace();
            return false;
        }
        finally{
        	try{
                if(inChannel!=null)		inChannel.close();
                if(outChannel!=null)	outChannel.close();

                // Runs after the channels are closed, so the copy carries the source's
                // modification time.
                copy_files.setLastModified(in.lastModified());				// 更新日時を設定

        	}catch (IOException e){
        		return false;
        	}
        }
	}

	/**
	 * Repeats transferTo until every byte of the source has been written.
	 */
	public Boolean Copy_File_Channel(OpenListActivity  listActivity, final File in, final File out){
		File copy_files = new File(out.getPath() + "/" + in.getName());
		Log.d("Copy_Folder_再帰", "" + copy_files.getName());
		// An existing target is never overwritten and is reported as success.
		if(copy_files.exists()==true)		return true;

		FileInputStream  fis = null;		// ファイルストリームファイル
		FileOutputStream fos = null;		// ファイルストリームファイル

		FileChannel inChannel = null;		// 入力用ファイルチャンネル
		FileChannel outChannel = null;		// 出力用ファイルチャンネル

    	try{
            copy_files.createNewFile();											// コピー先ファイル

    		fis = new FileInputStream(in);										// コピー元ファイルストリーム
    		inChannel = fis.getChannel();										// コピー元チャンネル

    		fos = new FileOutputStream(copy_files);								// コピー先ファイルストリーム
    		outChannel = fos.getChannel();										// コピー先チャンネル

    	    long inSize  = inChannel.size();									// 入力ファイルサイズ
            long position = 0;													// 転送位置
            while(position < inSize){
                position += inChannel.transferTo(position, inSize - position, outChannel);	// ファイルの転送
            }

            try{
				CopyCommon.データベースに登録(listActivity, in.getAbsolutePath(), copy_files.getAbsolutePath());
			}catch(Exception e){
				e.printStackTrace();
			}

            return true;
    	}
        catch(IOException e){
            return false;
        }
        finally{
        	try{
                if(inChannel!=null)		inChannel.close();
                if(outChannel!=null)	outChannel.close();
                copy_files.setLastModified(in.lastModified());			// 更新日時を設定

        	}catch (IOException e){
        		// A return inside finally replaces the value from try, so a failure while closing
        		// turns a finished copy into false.
        		return false;
        	}
        }
	}

	@SuppressWarnings("resource")
	public boolean Copy_File_Stream(OpenListActivity  listActivity, final File in, final File out){
		// The target path is out plus the source name. Example: in /a/x.jpg with out /b gives
		// /b/x.jpg.
		File copy_newFile = new File(out.getAbsolutePath() + "/" + in.getName());
		if(copy_newFile.exists()==true){			// 既に存在する。上書きはしない
			return true;
		}
		Log.d("Copy_Folder_再帰", "" + copy_newFile.getAbsolutePath());

		InputStream  is = null;
		OutputStream os = null;
		boolean ret = false;
		
		try
        {
			copy_newFile.createNewFile();							// コピー先ファイル

			is = new FileInputStream(in);
			os = new FileOutputStream(copy_newFile);
        	// A 100 KB buffer; the loop writes only read_size bytes, so the last, shorter read is
        	// not padded.
        	byte[] buf = new byte[1024 * 100];						// 読み書きを行うバッファ
        	int read_size = 0;										// 読み込みしたサイズ

        	// ファイルコピー(読み込みから書き込み)
        	while((read_size = is.read(buf)) != -1)
        	{
        		os.write(buf, 0, read_size);
        	}
        	is.close();
        	os.flush();												// バッファに残っているデータを強制的に掃き出す
        	os.close();

            ret = true;

        }
        catch (FileNotFoundException e)
        {
        	Log.d("エラー", e.getMessage());							// ファイルの存在チェックエラー(例外処理)
        }
        catch(Exception e)
        {
        	Log.d("エラー", e.getMessage());
        }
        finally
        {
        	try{ if(is!=null) is.close(); }catch(IOException e){}
        	try{ if(os!=null) os.close(); }catch(IOException e){}
        }
        // On success the media store row is pointed at the copy. After any exception the partly
        // written target is deleted, so no truncated file remains.
        if(ret){
			CopyCommon.データベースに登録(listActivity, in.getAbsolutePath(), copy_newFile.getAbsolutePath());
        }else{
        	copy_newFile.delete();
        }
		return ret;
	}

	// 再帰処理
	private void ファイルサイズの取得(final File file){
		// Counts every regular file under file into ファイル数 and adds its length to ファイルサイズ;
		// directories add nothing themselves.
		if(file.exists()==false)	return;

		if(file.isDirectory()){
			// 指定されたパス名の文字列で示される先のディレクトリ構造内に存在するファイルおよびディレクトリの
			// 抽象パス名からなる配列を返します。list()メソッドと違い、子要素の絶対パスを一緒に返します
			File[] files = file.listFiles();
			for (File file1 : files){
				ファイルサイズの取得(file1);		// 再帰処理
			}
		}
		if(file.isFile()){
			ファイル数++;
			ファイルサイズ += file.length();
		}
		Log.d("ファイルサイズの取得", ファイルサイズ +"  "+ ファイル数  +"  "+ file.getName() +" size="+ file.length());
	}

	// データベースに登録
	public void データベースに登録(OpenListActivity  listActivity, String 元ファイル, String コピー先ファイル){
		// Updates the MediaStore Files rows whose DATA path equals 元ファイル so that they point at
		// コピー先ファイル.
		String where = MediaStore.Images.Media.DATA +"=?";

		String[] cols = {
		    MediaStore.Images.ImageColumns._ID
		    , MediaStore.Files.FileColumns.DATA
		    , MediaStore.Files.FileColumns.MEDIA_TYPE
		    , MediaStore.Files.FileColumns.MIME_TYPE
		    , MediaStore.Files.FileColumns.TITLE
		    , MediaStore.Files.FileColumns.DISPLAY_NAME
		};

		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.DATA, コピー先ファイル);

		ContentResolver cr = listActivity.getContentResolver();
		String[] s = {元ファイル};
		cr.update(MediaStore.Files.getContentUri("external"), cv, where, s);
	}

	/**
	 * Created while the constructor runs, so it is bound to that thread's Looper, and
	 * handleMessage runs there, where views may be changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Messages 0 and 1 both hide the file-operation buttons, show the folder button, clear
			// every selection and reload the list; message 1 also reports any failed file.
			if(msg.what==0){
				listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");

				progressDialog.dismiss();
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				for (FileData fd: listActivity.fileDataList)	fd.selected = false;
				Hensu.flag_削除項目の選択 = false;

				listActivity.listAdapter.notifyDataSetChanged();
				listActivity.fill(new File(Hensu.現在のディレクトリ));
			}else if(msg.what==1){
				progressDialog.dismiss();
				if(flag_失敗)	listActivity.alert("コピーできなかったファイルがあります。");
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				for (FileData fd: listActivity.fileDataList)	fd.selected = false;
				Hensu.flag_削除項目の選択 = false;

				listActivity.listAdapter.notifyDataSetChanged();
				listActivity.fill(new File(Hensu.現在のディレクトリ));
			}else if(msg.what==10){
				// arg1 holds the running file count sent after each file is processed.
				int 処理数 = msg.arg1;
				progressDialog.setProgress(処理数);
			}
		}
	};
}
