/*
 * Copies the entries selected in the save list into the directory held by Hensu.現在のディレクトリ on a
 * background thread, writing through DocumentFile handles from Kansu_File. The constructor shows a
 * horizontal progress dialog and starts the thread. The run first stops if any selected name
 * already exists in the target. Otherwise it counts the files to size the progress bar, copies
 * them recursively, and registers each copied file through CopyCommon. The worker posts what codes
 * 0 (name clash), 1 (finished) and 10 (progress) to a Handler, and only that Handler changes the
 * list's buttons and selection.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileCopy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import jp.welrelin.map.コモン.Kansu_File;
import jp.welrelin.map.ファイラー.FileData;
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

/*
 * 内部を外部へコピーする
 */
public class Copy内部を外部 extends Thread {
	SaveListActivity listActivity = null;
	/**
	 * Set when any single file copy returns false, so the finish message can show one warning for
	 * the whole run.
	 */
	boolean flag_失敗 = false;
	private ProgressDialog progressDialog;
	/**
	 * Totals are filled by ファイルサイズの取得 and reset at the start of each run that has no name clash.
	 * ファイル数 becomes the progress maximum and 処理数 the progress value. Being static, they are shared
	 * by every instance of this class.
	 */
	static double ファイルサイズ;
	static int ファイル数;
	static int 処理数;
	private static final int BUF_SIZE = 4096;	// 一度に転送するバイト数
	/**
	 * Set by the dialog's Cancel button on the UI thread and polled by Copy_Folder_再帰 on the
	 * worker. It is reset to false only when a copy run begins.
	 */
	static boolean flag_中止;

	/*
	 * コンストラクタ
	 */
	public Copy内部を外部(SaveListActivity listActivity){
		// Must run on a thread with a Looper. The ProgressDialog is shown here, and the handler
		// field, initialised before this body runs, binds to this same thread, so every message
		// the worker posts is handled there.
		this.listActivity = listActivity;

		progressDialog = new ProgressDialog(listActivity);
		//ボタンを追加
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE , "キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("test","BUTTON_CANCEL clicked");
				// Cancel does not interrupt a copy in progress: the file being streamed finishes,
				// and only later recursion steps see the flag and return early.
				flag_中止 = true;
				dialog.cancel();
			}
		});
		progressDialog.setTitle("ファイルコピー");
		progressDialog.setMessage("処理中・・・");
		progressDialog.setIndeterminate(false);
		// プログレスダイアログのスタイル：横棒
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot dismiss the dialog, so the Cancel button, which also raises flag_中止,
		// is the only way to stop.
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		progressDialog.show();
		// Started last so the worker runs only once the dialog is configured and shown.
		start();
	}

	/*
	 * スレッドの実行
	 */
	@Override
	public void run() {
		コピー();
	}

	/*
	 * コピー
	 */
	public void コピー() {
		//1 同じ名前のファイルがあるか確認
		//1-1 同じ名前のファイルがある
		Boolean same = false;
		// Every selected entry is checked against the target's listing. The break leaves only the
		// inner loop, but same stays true once set. For example, selecting a.jpg while the target
		// already holds a.jpg sends message 0 and nothing is copied.
		for(FileData data : listActivity.fileDataList) {
			if(data.selected) {
				File mfiles[] = new File(Hensu.現在のディレクトリ).listFiles();
				for (File mfile : mfiles) {
					if (mfile.getName().equals(data.getFile().getName())) {
						same = true;
						break;
					}
				}
			}
		}
		if(same == true) {
			handler.sendEmptyMessage(0);
		//1-2 同じ名前のファイルがない
		}else{
			//フォルダー内の全ファイル数を取得
			flag_中止 = false;
			ファイル数 = 0;
			ファイルサイズ = 0;
			処理数 = 0;
			for(FileData data : listActivity.fileDataList) {
				// An entry whose path is the target directory itself is neither counted nor copied
				// into itself.
				if(data.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))continue;
				if(!data.selected)continue;
				try {
					ファイルサイズの取得(data.getFile());
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("ファイルサイズの取得", "失敗 " + e.toString());
				}
				// Re-set after each entry so the maximum ends as the total file count; for
				// example, a folder of 3 files plus one loose file gives 4.
				progressDialog.setMax(ファイル数);
			}
			//1-2-1 ディレクトリを再帰的にｺﾋﾟｰ
			for(FileData data : listActivity.fileDataList) {
				if(data.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ))continue;
				if(data.selected == false)continue;
				File to = new File(Hensu.現在のディレクトリ);
				// Each selected entry is copied into the target, with nested directories recreated
				// beneath it.
				Copy_Folder_再帰(listActivity, data.getFile(), to);
			}
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Notifies observers of the MediaStore images collection so image listings refresh.
			listActivity.getContentResolver().notifyChange(uri, null);
			// Also sent after a cancel, so the dialog is always dismissed and the screen reset.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * ディレクトリ再帰
	 */
	private Boolean Copy_Folder_再帰(SaveListActivity activity, File source, File dest) {
		// Returns false only when the source is missing or a cancel was requested. Failures of
		// individual files go to flag_失敗 instead, and コピー ignores this result.
		if(!source.exists())return false;
		if(flag_中止)return false;

		//フォルダならば新しく作成してそのままファイルリストでループ
		if (source.isDirectory()) {
			File toDir = new File(dest.getPath() + "/" + source.getName());
			//コピー先ディレクトリが存在しない場合、ディレクトリを作成。
			if (!toDir.exists()) {
				Log.d("移動先にディレクトリを作っておく", "" + dest.getAbsolutePath());
				// The missing subdirectory is created through the DocumentFile for dest. toDir2
				// names the same path and is the destination for every child.
				DocumentFile root = Kansu_File.get_documentFile_SD_Card(activity, dest.getAbsolutePath());
				root.createDirectory(  source.getName() );
			}
			File toDir2 = new File(dest.getPath() + "/" + source.getName());
			File[] fileList = source.listFiles();
			//ファイルリストでCopy_Folder_再帰()を再帰呼び出し
			if (fileList != null) for (File tempFileList : fileList) {
				Copy_Folder_再帰(activity, tempFileList, toDir2);
			}
			dest = toDir2;
		}
		//ファイルならばストリームでコピー
		if (source.isFile()) {
			if (Copy_File_Stream(activity, source, dest) == false) flag_失敗 = true;
			// Counts attempted files, failed ones included, so the bar reaches ファイル数 even when
			// some copies fail.
			処理数++;
			Message message = new Message();
			// what 10 is a progress update, and arg1 carries the running count.
			message.what = 10;
			message.arg1 = 処理数;
			handler.sendMessage(message);
		}
		return true;
	}

	/**
	 *  2GBの大容量ファイルコピー
	 */
	public boolean Copy_File_Chanenl_2GB以上可能(SaveListActivity activity, File from_file, File dir_to)

	{
		// If the destination path (dir_to plus the source name) already exists, the method returns
		// true without copying.
		File to_file = new File(dir_to.getPath() + "/" + from_file.getName());
		Log.d("Copy_File_Chanenl", "" + to_file.getName());
		if(to_file.exists())return true;
		ParcelFileDescriptor pfd = null;
		FileChannel outputChannel = null;
		FileChannel inputChannel = null;
		try {
			DocumentFile df = Kansu_File.get_documentFile_SD_Card(activity, dir_to.getAbsolutePath());
			String mime_type = MimeTypeMap.getSingleton().
					getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(from_file.getAbsolutePath()));
			df = df.createFile(mime_type, from_file.getName());
			FileInputStream fis = new FileInputStream(from_file);

			inputChannel = fis.getChannel();
			pfd = activity.getContentResolver().openFileDescriptor(df.getUri(), "w");
			FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
			outputChannel = fos.getChannel();

			long inputChannelSize = inputChannel.size();
			long progress = 0;
			// transferTo may move fewer bytes than asked, so progress advances by the returned
			// count until the whole size is written.
			while(progress < inputChannelSize)
			{
				progress += inputChannel.transferTo(progress, inputChannelSize, outputChannel);
			}
			inputChannel.close();
			outputChannel.close();

			//データベースに登録
			try {
				// Registration failures are only printed; the copy still counts as a success.
				CopyCommon.データベースに登録(activity, from_file.getAbsolutePath(), to_file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally
		{
			try {
				if (inputChannel != null) inputChannel.close();
				if (outputChannel != null) outputChannel.close();
				if (pfd != null) pfd.close();
				// Runs in finally, so the timestamp is copied on failure too. An IOException from
				// any close here turns the result into false.
				to_file.setLastModified(from_file.lastModified());                //ファイルの最終更新日時をコピー
			} catch (IOException e) {
				return false;
			}
		}

		return true;

	}

	/*
	 * チャンネルをコピー元に使用する
	 */
	public Boolean Copy_File_Channel(SaveListActivity activity, File fromFile, File toDir) {

		// Same channel copy as above, but the MIME type comes from CopyCommon.getMIME and each
		// transfer asks only for the remaining bytes. For example, a 10,000-byte file asks for
		// 6,000 more after a first 4,000-byte transfer.
		File toFile = new File(toDir.getPath() + "/" + fromFile.getName());
		Log.d("Copy_File_Chanenl", "" + toFile.getName());

		if(toFile.exists())return true;
		ParcelFileDescriptor pfd = null;
		FileChannel outputChannel = null;
		FileChannel inputChannel = null;
		try {
			DocumentFile df = Kansu_File.get_documentFile_SD_Card(activity, toDir.getAbsolutePath());
			String mime_type = CopyCommon.getMIME(fromFile.getAbsolutePath());
			df = df.createFile(mime_type, fromFile.getName());
			FileInputStream in_stream = new FileInputStream(fromFile);
			inputChannel = in_stream.getChannel();

			pfd = activity.getContentResolver().openFileDescriptor(df.getUri(), "w");
			FileOutputStream out_stream = new FileOutputStream(pfd.getFileDescriptor());
			outputChannel = out_stream.getChannel();
			long size = inputChannel.size();
			long position = 0;
			while (position < size) {
				position += inputChannel.transferTo(position, size - position, outputChannel);
			}
			inputChannel.close();
			out_stream.close();
			pfd.close();

			//データベースに登録
			try {
				CopyCommon.データベースに登録(activity, fromFile.getAbsolutePath(), toFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			// An IOException while opening or transferring gives false, with no registration.
			return false;
		}
		finally
		{
			try {
				if (inputChannel != null) inputChannel.close();
				if (outputChannel != null) outputChannel.close();
				if (pfd != null) pfd.close();
				toFile.setLastModified(fromFile.lastModified());
				//ファイルの最終更新日時をコピー
			} catch (IOException e) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Reads the source through a content URI from DocumentFile.fromFile and copies in BUF_SIZE
	 * chunks. A null from createFile fails at getUri, and the catch returns false, so registration
	 * below happens only after a complete copy.
	 */
	public static boolean Copy_File_Stream_New(SaveListActivity activity, File from_file, File dir_to) {
		OutputStream output = null;
		InputStream input = null;
		try {
			DocumentFile df = DocumentFile.fromFile(from_file);
			String mime_type = MimeTypeMap.getSingleton().
					getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(from_file.getName())) ;
			input = activity.getContentResolver().openInputStream(df.getUri());

			DocumentFile root = Kansu_File.get_documentFile_SD_Card(activity, dir_to.getAbsolutePath());
			output = activity.getContentResolver().openOutputStream(root.createFile(mime_type, from_file.getName()).getUri());
			byte[] buf = new byte[BUF_SIZE];
			while (true) {
				int len = input.read(buf);
				// read returns -1 at end of stream, which ends the loop.
				if (-1 == len) break;
				output.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//データベースに登録
		try {
			CopyCommon.データベースに登録(activity, from_file.getAbsolutePath(), dir_to.getAbsolutePath() + "/" + from_file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/*
 * ファイルのコピー
 */

	public static boolean Copy_File_Stream(SaveListActivity activity, File from_file, File dir_to) {
		// Copies one file for the recursive copy. The destination document is created first, and a
		// null from createFile returns false before any stream is opened.
		boolean flag = false;
		Log.d("Copy_File_Chanenl", "" + from_file.getName());

		DocumentFile root = Kansu_File.get_documentFile_SD_Card(activity, dir_to.getAbsolutePath());
		root = root.createFile(CopyCommon.getMIME(from_file.getAbsolutePath()), from_file.getName());

		if(root == null)return false;

		//コピー元ファイルをInputStreamで開き、コピー先をOutputStreamで開く。
		//バッファ単位で読み込んで、OutputStreamへ書き出す。
		//return true は成功
		OutputStream outStream = null;
		InputStream inStream = null;
		try {
			outStream = activity.getContentResolver().openOutputStream(root.getUri());
			inStream = new FileInputStream(from_file.getAbsolutePath());
			// 10 KiB per read.
			byte[] buffer = new byte[10 * 1024];
			int n;
			while ((n = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, n);
			}
			inStream.close();
			outStream.flush();
			outStream.close();
			// Reached only after the data was written, flushed and closed without error. Every
			// exception leaves flag false and is only logged.
			flag = true;
		} catch (FileNotFoundException e) {
			Log.d("エラー", e.getMessage());
		} catch (Exception e) {
			Log.d("エラー", e.getMessage());
		} finally {
			try {
				// Closing again covers the exception paths where the earlier closes were skipped.
				if (inStream != null) inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outStream != null) outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(flag) {
			//コピー先をデータベースに登録
			try {
				// Registers only files that copied, using the destination path built from dir_to
				// and the source name.
				CopyCommon.データベースに登録(activity, from_file.getAbsolutePath(), dir_to.getAbsolutePath() + "/" + from_file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}


	//ファイルサイズの取得
	private void ファイルサイズの取得(File file) {
		// Walks the tree depth first, adding 1 to ファイル数 and the byte length to ファイルサイズ for each
		// regular file; directories add nothing themselves. For example, a folder holding files of
		// 100 and 300 bytes adds 2 and 400.
		if(!file.exists())return;
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (File tempFileList : fileList) {
				ファイルサイズの取得(tempFileList);
			}
		}
		if(file.isFile()){
			ファイル数 ++;
			ファイルサイズ += file.length();
		}
		Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + file.getName()
				+ " size=" + file.length());

	}

	/**
	 * what 0 and 1 share the same reset of the list screen: file-operation buttons hidden, folder
	 * creation shown, every selection cleared and the directory reloaded. 1 also warns when
	 * flag_失敗 is set.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
				progressDialog.dismiss();

				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				//全選択を解除
				for(FileData data : listActivity.fileDataList) {
					data.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;

				listActivity.listAdapter.notifyDataSetChanged();
				listActivity.fill(new File(Hensu.現在のディレクトリ));
			}else if(msg.what == 1)
			{
				progressDialog.dismiss();
				if (flag_失敗) listActivity.alert("コピーできなかったファイルがあります。");
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				//全選択を解除
				for(FileData data : listActivity.fileDataList) {
					data.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;

				listActivity.listAdapter.notifyDataSetChanged();
				listActivity.fill(new File(Hensu.現在のディレクトリ));
			}else if(msg.what == 10)
			{
				int count = msg.arg1;
				// Shows 処理数 as it was when the message was sent.
				progressDialog.setProgress(count);
			}
		}
	};


}
