/*
 * Copies the files and folders selected in the list activity into the current directory
 * (Hensu.現在のディレクトリ) on a background thread, while a horizontal progress dialog counts copied
 * files. The constructor shows the dialog and starts the thread, and run calls コピー. コピー aborts if
 * any selected name already exists in the target, then counts the files in each selection, then
 * copies each selection with Copy_Folder_再帰, which passes single files to Copy_File_Channel.
 * Results reach the handler as messages 0 (name clash), 10 (progress) and 1 (finished). The static
 * counters and the cancel flag are shared by every instance.
 */
package jp.welrelin.map.ファイラー.Open.OpenListFileCopy;

import android.app.ProgressDialog;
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

public class Copy外部を内部 extends Thread
{
	OpenListActivity listActivity = null;
	/**
	 * Per instance and only ever set to true, by Copy_Folder_再帰 when a file copy returns false, so
	 * one failed file marks the whole run; the handler reads it on message 1.
	 */
	boolean flag_失敗 = false;
	private ProgressDialog progressDialog;
	/**
	 * Static totals filled by ファイルサイズの取得 and by the per-file increments, shared with any other
	 * instance; the copy branch of コピー zeroes them first.
	 */
	static double ファイルサイズ;
	static int ファイル数;
	static int 処理数;
	static boolean flag_中止;
	/**
	 * Copy_File_Stream reads 25 of these units, 102400 bytes, per read.
	 */
	private final static int			BUF_SIZE = 4096;

	public Copy外部を内部(OpenListActivity listActivity)
	{
		this.listActivity = listActivity;

		// The dialog is created and shown before start(), so the copy thread can update it as soon
		// as it runs; setCancelable(false) leaves the cancel button as the only way out.
		progressDialog = new ProgressDialog(listActivity);// プログレスバーAlertDialog 準備
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d("test", "BUTTON_CANCEL clicked");
						// Only raises the flag; the copy stops at the next file or folder
						// Copy_Folder_再帰 enters, and message 1 is still sent at the end.
						flag_中止 = true;
						dialog.cancel();
					}
				});
		progressDialog.setTitle("ファイルコピー");
		progressDialog.setMessage("処理中・・・");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		progressDialog.show();
		// Starting the thread here means constructing the object begins the copy; the caller makes
		// no further call.
		this.start();
	}

	@Override
	public void run()
	{
		コピー();
	}

	/*******************************************************************************
	 * コピー。
	 *******************************************************************************/
	public void コピー()
	{
		// Set when any selected item's name matches an entry already in the target; the break
		// leaves only the inner loop, and the flag stays set.
		boolean flag = false;

		// ---------------------------------------
		// 同じ名前のファイルがあるかどうかの判定
		// ---------------------------------------
		for (FileData item : listActivity.fileDataList)
		{
			if (item.selected == false)
			{
				continue;
			}

			// Names alone are compared, so a file and a folder with the same name also count as a
			// clash.
			File file0 = new File(Hensu.現在のディレクトリ);
			File[] fileList = file0.listFiles();
			for (File item0 : fileList)
			{
				if (item0.getName().equals(item.getFile().getName()) == true)
				{
					flag = true;
					break;
				}
			}
		}

		// On a clash nothing is copied; message 0 makes the handler report it and reset the
		// screen.
		if (flag == true)
		{
			// ---------------------------------------
			// 処理を中止する
			// ---------------------------------------
			handler.sendEmptyMessage(0);
		}
		else
		{
			// Reset because the fields are static and may still hold values from an earlier copy.
			flag_中止 = false;
			ファイル数 = 0;
			ファイルサイズ = 0;
			処理数 = 0;
			for (FileData item : listActivity.fileDataList)
			{
				// An entry whose path is the target directory itself is neither counted nor
				// copied.
				if (item.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))
				{
					continue;
				}

				if (item.selected == false)
				{
					continue;
				}

				try
				{
					ファイルサイズの取得(item.getFile());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.d("ファイルサイズの取得", "失敗 " + e.toString());
				}

				// The maximum is the file count, not bytes, matching the per-file progress
				// messages. Example: one selected folder holding files of 10, 20 and 30 bytes
				// gives ファイル数 3 and ファイルサイズ 60, so the max is 3 and progress moves 1, 2, 3.
				progressDialog.setMax(ファイル数);
			}

			// ---------------------------------------
			// 選択項目をループ
			// ---------------------------------------
			for (FileData item : listActivity.fileDataList)
			{
				if (item.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))
				{
					continue;
				}

				if (item.selected == false)
				{
					continue;
				}

				// ---------------------------------------
				// 選択項目をコピーします
				// ---------------------------------------
				File targetDir = new File(Hensu.現在のディレクトリ);
				// The return value is ignored; failures surface only through flag_失敗.
				this.Copy_Folder_再帰(listActivity, item.getFile(), targetDir);
			}

			 // Tells observers of the external images content URI that it changed, so image lists
			 // can pick up the copies.
			 Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		     listActivity.getContentResolver().notifyChange(uri, null);

			// Sent after a cancel too, so the dialog is closed either way.
			handler.sendEmptyMessage(1);
		}
	}

	// ファイルのコピー(再帰)
	private Boolean Copy_Folder_再帰( OpenListActivity listActivity, File fileOrDirectory, File targetPath)
	{

		// Returns false for a missing source or after cancel, otherwise true even when a file
		// failed. A directory is recreated by name under targetPath, kept if it exists, and its
		// children are copied into it depth first; a null listing is treated as empty.
		if (fileOrDirectory.exists() == false)
		{
			return false;
		}

		if (flag_中止 == true)
		{
			return false;
		}

		if (fileOrDirectory.isDirectory())
		{
			File newFile = new File(targetPath.getPath() + "/" + fileOrDirectory.getName() );

			if(newFile.exists()==false)
			{
				newFile.mkdir();
			}
			File[] children = fileOrDirectory.listFiles();
			for (File child : children == null ? new File[0] : children)
			{
				Copy_Folder_再帰(listActivity, child , newFile);
			}

			targetPath = newFile;
		}

		if (fileOrDirectory.isFile())
		{
			if (Copy_File_Channel(listActivity, fileOrDirectory, targetPath) == false)
			{
				flag_失敗 = true;
			}

			// --------------------------------------------------
			// スレッド間送受信 処理数を送信
			// --------------------------------------------------
			処理数++;
			// Failed files are counted too, so the bar still reaches its max when some copies
			// fail.
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = 処理数;
			handler.sendMessage(msg);


		}

		return true;
	}

	/**
	 * Copies one file into targetPath by channel transfer. An existing target counts as success
	 * and is left untouched; on IOException the written part stays and false is returned.
	 */
	public boolean Copy_File_Chanenl_2GB以上可能( OpenListActivity listActivity, File sourceFile , File targetPath)
	{
		File newFile = new File(targetPath.getPath() + "/" + sourceFile.getName() );
		Log.d( "Copy_Folder_再帰", "" + newFile.getName() );

		// *******************************************************
		// ファイルが存在するかどうか
		// *******************************************************
		if (newFile.exists() == true)
		{
			return true;
		}

		// *******************************************************
		// ファイルコピー
		// *******************************************************
		boolean check = true;
		FileChannel fci, fco;
		fci = fco = null;
		try
		{
			newFile.createNewFile();
			fci = new FileInputStream(sourceFile).getChannel();
			fco = new FileOutputStream(newFile).getChannel();

			long size = fci.size();
			long position = 0;
			while (position < size)
			{
			        position += fci.transferTo(position, size, fco);
			    }

			fci.close();
			fco.close();

			// DBへ登録する
			try
			{
				// Registration errors are only printed and do not change the result.
				CopyCommon.データベースに登録( listActivity, sourceFile.getAbsolutePath(), newFile.getAbsolutePath());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (IOException e)
		{
			check = false;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fci != null)
					fci.close();

				if (fco != null)
					fco.close();

				newFile.setLastModified(sourceFile.lastModified());
			}
			catch (IOException e)
			{
				return false;
			}
		}

		return check;

	}

	/**
	 * Copies one file for Copy_Folder_再帰. An existing target is treated as copied and left
	 * untouched. transferTo may move fewer bytes than asked, so the loop advances position by each
	 * return value and asks only for size - position; for size 5000 and a first transfer of 4096,
	 * the second asks for 904.
	 */
	public Boolean Copy_File_Channel(OpenListActivity listActivity, File sourceFile, File targetPath) {

		File newFile = new File(targetPath.getPath() + "/" + sourceFile.getName());
		Log.d("Copy_Folder_再帰", "" + newFile.getName());


		// *******************************************************
		// ファイルが存在するかどうか
		// *******************************************************
		if (newFile.exists() == true)

		{
			return true;
		}


		// *******************************************************
		// ファイルコピー
		// *******************************************************
		FileChannel fci = null;
		FileChannel fco = null;
		try {
			newFile.createNewFile();
			fci = new FileInputStream(sourceFile).getChannel();
			fco = new FileOutputStream(newFile).getChannel();
			long size = fci.size();
			long position = 0;
			while (position < size) {
				position += fci.transferTo(position, size - position, fco);
			}

			// DBへ登録する
			try {
				CopyCommon.データベースに登録(listActivity, sourceFile.getAbsolutePath(), newFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			// The partial target is removed so a failed copy leaves no truncated file; finally
			// still closes both channels.
			newFile.delete();
			return false;
		} finally {
			try {
				if (fci != null) {
					fci.close();
				}
				if (fco != null) {
					fco.close();
				}


				newFile.setLastModified(sourceFile.lastModified());
			} catch (IOException e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Byte-stream copy into targetPath; an existing target counts as success. Any exception is
	 * logged and returns false, and the database entry is made only after a full copy.
	 */
	public boolean Copy_File_Stream(OpenListActivity listActivity, File sourceFile ,File targetPath)
	{
		File newFile = new File(targetPath.getAbsolutePath() + "/"+sourceFile.getName());

		// *******************************************************
		// ファイルが存在するかどうか
		// *******************************************************
		if(newFile.exists()==true)
		{
			return true;
		}

		Log.d("Copy_Folder_再帰","" + newFile.getAbsolutePath());
		boolean check = false;
		try
		{
			InputStream in = null;
			OutputStream out = null;

			newFile.createNewFile();
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(newFile);

			byte[] buf = new byte[BUF_SIZE * 25];
			int len = 0;
			while ((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}

			in.close();

			out.flush();
			out.close();
			check = true;
		}
		catch (FileNotFoundException e)
		{
			Log.d("エラー", e.getMessage());
		}
		catch (Exception e)
		{
			Log.d("エラー", e.getMessage());
		}

		if (check == true)
		{
			// DBへの登録
			CopyCommon.データベースに登録( listActivity, sourceFile.getAbsolutePath(), newFile.getAbsolutePath());
		}

		return check;

	}
	/*******************************************************************************
	 * ファイルサイズの取得。
	 *
	 * @param fileOrDirectory
	 *******************************************************************************/
	private void ファイルサイズの取得(File fileOrDirectory)
	{
		// Adds each regular file under fileOrDirectory to ファイル数 and its length to ファイルサイズ, depth
		// first; a missing path adds nothing.
		if (fileOrDirectory.exists() == false)
		{
			return;
		}

		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				ファイルサイズの取得(child);
			}
		}

		if (fileOrDirectory.isFile())
		{
			ファイル数++;
			ファイルサイズ += fileOrDirectory.length();
		}
		Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + fileOrDirectory.getName() + " size=" + fileOrDirectory.length());

	}

	/**
	 * A Handler built without a Looper binds to the thread constructing this object, so
	 * handleMessage runs there and may touch the dialog and views; the copy thread only posts
	 * messages.
	 */
	private Handler handler = new Handler() // 同期処理 受信側
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0) // 同名あり
			{
				listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
				// Messages 0 and 1 finish alike: dialog closed, edit buttons hidden except folder
				// creation, all selections and the deletion-selection flag cleared, and the
				// current directory reloaded.
				progressDialog.dismiss();
				// --------------------------------------------------
				// 編集コントロールを非表示にする
				// --------------------------------------------------
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				// --------------------------------------------------
				// 選択解除します。
				// --------------------------------------------------
				for (FileData item : listActivity.fileDataList)
				{
					item.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;
				listActivity.listAdapter.notifyDataSetChanged();

				listActivity.fill(new File(Hensu.現在のディレクトリ));

			}
			else if (msg.what == 1)
			{
				progressDialog.dismiss();
				// Read only after message 1, which the copy thread sends once every copy has
				// returned.
				if (flag_失敗 == true)
				{
					listActivity.alert("コピーできなかったファイルがあります。");
				}
				// --------------------------------------------------
				// 編集コントロールを非表示にする
				// --------------------------------------------------
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				// --------------------------------------------------
				// 選択解除します。
				// --------------------------------------------------
				for (FileData item : listActivity.fileDataList)
				{
					item.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;
				listActivity.listAdapter.notifyDataSetChanged();

				listActivity.fill(new File(Hensu.現在のディレクトリ));
			}
			else if (msg.what == 10)
			{
				// --------------------------------------------------
				// プログレスバーの処理 処理数でリフレッシュ
				// --------------------------------------------------
				int loaded = msg.arg1;
				// arg1 is the running count of processed files, between 1 and the max set from
				// ファイル数.
				progressDialog.setProgress(loaded);
			}
		}
	};
}
