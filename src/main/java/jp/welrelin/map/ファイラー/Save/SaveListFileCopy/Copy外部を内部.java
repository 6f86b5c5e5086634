/*
 * Copies the items selected in the save list into the folder held in Hensu.現在のディレクトリ on a
 * background thread, reporting to a horizontal progress dialog. The constructor shows the dialog
 * and starts the thread, and run hands over to コピー. コピー refuses the whole job if any selected name
 * already exists in the target. Otherwise it counts the files to size the bar and then copies each
 * selection through Copy_Folder_再帰, which calls Copy_File_Channel per file. The worker sends
 * messages to the handler, which dismisses the dialog, hides the file-operation buttons, clears
 * the selection and refreshes the list. The static counters and flag_中止 are shared between the
 * cancel button, the worker and any other instance.
 */
package jp.welrelin.map.ファイラー.Save.SaveListFileCopy;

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
import jp.welrelin.map.ファイラー.Open.OpenListFileCopy.CopyCommon;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;

//---------------------------------------------------------------------------
//外部ー＞内部へのコピー。
//---------------------------------------------------------------------------
public class Copy外部を内部 extends Thread {

	/**
	 * Activity whose fileDataList, buttons, adapter and fill are used both by the worker thread
	 * and by the handler.
	 */
	SaveListActivity listActivity = null;
	/**
	 * Set by Copy_Folder_再帰 whenever a file copy returns false, and read by message 1 to decide
	 * whether to show the failure alert; nothing in this class sets it back to false.
	 */
	boolean flag_失敗 = false;

	private ProgressDialog progressDialog;
	/**
	 * Static, so it is shared by every instance; the cancel button sets it and コピー clears it
	 * before counting.
	 */
	static boolean flag_中止 = false;
	private static final int BUF_SIZE = 4 * 1024; // ファイルバッファ

	//ファイルの総数
	//ファイルの総サイズ
	//現在の処理数
	static int ファイル数 = 0;
	/**
	 * Running byte total filled in by ファイルサイズの取得; here it only goes into the log.
	 */
	static double ファイルサイズ = 0;
	/**
	 * Number of files handled so far, including skipped and failed ones, sent as the progress
	 * value.
	 */
	static int 処理数 = 0;

	//スレッドから画面を更新するためのハンドラ
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 means a duplicate name aborted the job, 1 means the job finished,
			// and 10 carries the progress count in arg1.
			if (msg.what == 0) {
				listActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
				progressDialog.dismiss();

				//---------------------------------------------------------------------------
				//ボタンの表示を切り替え
				//---------------------------------------------------------------------------
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				// After the operation only the folder-create button stays visible.
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				//---------------------------------------------------------------------------
				//削除項目の選択状態をOFFにする
				//---------------------------------------------------------------------------
				for (FileData fileData : listActivity.fileDataList) {
					fileData.selected = false;
				}
				// The selection flags and the global flag are cleared before notifyDataSetChanged
				// so the list redraws without checkmarks.
				Hensu.flag_削除項目の選択 = false;
				listActivity.listAdapter.notifyDataSetChanged();

				//---------------------------------------------------------------------------
				//ファイル一覧更新
				//---------------------------------------------------------------------------
				listActivity.fill(new File(Hensu.現在のディレクトリ));

			} else if (msg.what == 1) {
				progressDialog.dismiss();
				// The alert appears only if at least one file copy returned false; skipped
				// existing files do not count.
				if (flag_失敗) listActivity.alert("コピーできなかったファイルがあります。");

				//---------------------------------------------------------------------------
				//ボタンの表示を切り替え
				//---------------------------------------------------------------------------
				listActivity.Buttonファイルの削除.setVisibility(View.GONE);
				listActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				listActivity.Buttonファイルのコピー.setVisibility(View.GONE);
				listActivity.Buttonファイルの移動.setVisibility(View.GONE);
				listActivity.Button全選択.setVisibility(View.GONE);
				listActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				listActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);

				//---------------------------------------------------------------------------
				//削除項目の選択状態をOFFにする
				//---------------------------------------------------------------------------
				for (FileData fileData : listActivity.fileDataList) {
					fileData.selected = false;
				}
				Hensu.flag_削除項目の選択 = false;
				listActivity.listAdapter.notifyDataSetChanged();

				//---------------------------------------------------------------------------
				//ファイル一覧更新
				//---------------------------------------------------------------------------
				listActivity.fill(new File(Hensu.現在のディレクトリ));

			} else if (msg.what == 10) {
				// arg1 is 処理数, so with a max of 10 files, the third finished file shows 3/10.
				int i = msg.arg1;
				progressDialog.setProgress(i);//表示しているプログレス表示の進み具合を変える
			}
		}
	};

	//インスタンス生成時にプログレスダイアログを表示し、スレッドを開始する
	public Copy外部を内部(SaveListActivity data) {
		super();
		this.listActivity = data;
		// The dialog is built on the activity, so it is shown over the save list.
		progressDialog = new ProgressDialog(listActivity);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d("test", "BUTTON_CANCEL clicked");
				// Copying stops at the next file or folder that Copy_Folder_再帰 enters; the file in
				// progress is finished, and message 1 is still sent afterwards.
				flag_中止 = true;
				dialog.cancel();
			}
		});
		progressDialog.setTitle("ファイルコピー");
		progressDialog.setMessage("処理中・・・");
		progressDialog.setIndeterminate(false); // 不定にするかどうか
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // スタイル 水平
		// The back key cannot close the dialog, so the cancel button is the only way to stop.
		progressDialog.setCancelable(false); // キャンセルできるかどうか
		progressDialog.setProgress(0);
		progressDialog.show();
		// The thread starts only after the dialog is visible, so progress messages always find it
		// showing.
		this.start();
	}

	//---------------------------------------------------------------------------
	@Override
	public void run() {
		コピー();
	}

	//---------------------------------------------------------------------------
	//ファイルコピー。
	//＊ファイル名が重複する場合は、コピーを中止する。
	//---------------------------------------------------------------------------
	public void コピー() {

		//---------------------------------------------------------------------------
		//選択項目に同じ名前のファイルがあるか？
		//---------------------------------------------------------------------------
		boolean flag_コピー禁止 = false;
		//コピー先のフォルダにファイルがあるか調べる。
		for (FileData fileData : listActivity.fileDataList) {
			// For each selected item the target folder is listed again; one matching name anywhere
			// blocks the whole copy, for example a selected a.jpg when the target already holds
			// a.jpg.
			if (fileData.selected) {
				File[] files = new File(Hensu.現在のディレクトリ).listFiles();
				for (File file : files) {
					if (file.getName().equals(fileData.getFile().getName())) {
						flag_コピー禁止 = true;
						// Leaves only the inner loop; the outer loop keeps going, but the flag is
						// already set.
						break;
					}
				}
			}
		}

		if (flag_コピー禁止 == true) {
			// Nothing is copied; the handler alerts the user and resets the screen.
			handler.sendEmptyMessage(0);		//キャンセル
		} else {
			//---------------------------------------------------------------------------
			//ファイルの総数とファイルの総サイズを取得
			//---------------------------------------------------------------------------
			flag_中止 = false;		//中止フラグをクリアーしておく。
			// The counters are static and keep values from the previous run, so they are zeroed
			// here.
			ファイル数 = 0;
			ファイルサイズ = 0;
			処理数 = 0;
			for (FileData fileData : listActivity.fileDataList) {
				File srcFile = fileData.getFile();
				// An entry whose path is the target folder itself is skipped, so a folder is never
				// copied into itself.
				if (srcFile.getAbsolutePath().equals(Hensu.現在のディレクトリ)) {	//コピー元がコピー先の時、処理しない。
					continue;
				}

				if (fileData.selected) {
					try {
						ファイルサイズの取得(fileData.getFile());
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("ファイルサイズの取得", "失敗 " + e.toString());
					}
					// Called after each selected item, so the final max is the total file count,
					// for example 4 files in a folder plus 1 single file gives 5.
					progressDialog.setMax(ファイル数);
				}
			}
			//---------------------------------------------------------------------------
			//コピー開始
			//---------------------------------------------------------------------------
			for (FileData fileData : listActivity.fileDataList) {
				File srcFile = fileData.getFile();
				if (srcFile.getAbsolutePath().equals(Hensu.現在のディレクトリ)) {	//コピー元がコピー先の時、処理しない。
					continue;
				}
				if (fileData.selected) {
					File destDirFile = new File(Hensu.現在のディレクトリ);
					// Each selection lands directly in the target folder; a selected folder is
					// recreated there under its own name.
					Copy_Folder_再帰(listActivity, fileData.getFile(), destDirFile);
				}
			}

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Sends a change notice on the external images URI so observers such as the gallery
			// reload their data.
			listActivity.getContentResolver().notifyChange(uri, null);		//ギャラリーに反映させる。

			//---------------------------------------------------------------------------
			//完了したことを報告
			//---------------------------------------------------------------------------
			handler.sendEmptyMessage(1);	//完了
		}
	}

	//---------------------------------------------------------------------------
	//外部ー＞内部へのコピー
	// srcDirFile  = コピー元のファイルまたはフォルダ
	// destDirFile = コピー先のフォルダ
	//＊コピー先に同じ名前のファイルがある場合は、そのファイルをコピーしない。
	//---------------------------------------------------------------------------
	private Boolean Copy_Folder_再帰(SaveListActivity listActivity, File srcDirFile, File destDirFile) {
		//---------------------------------------------------------------------------
		//ソースフォルダが存在しない場合は終了
		//---------------------------------------------------------------------------
		if (srcDirFile.exists() == false) {
			// The return value is ignored by the callers, so a missing source is simply skipped.
			return false;
		}

		// Checked on every entry, including each recursive call, so cancelling stops the remaining
		// children too.
		if (flag_中止 == true) {
			return false;
		}

		//---------------------------------------------------------------------------
		//ディレクトリが存在する場合は、再帰的にコピー
		//destDirFileを指定。
		//---------------------------------------------------------------------------
		if (srcDirFile.isDirectory()) {
			//---------------------------------------------------------------------------
			//フォルダを選択している時の処理。選択したフォルダを同じ名称で保存先に作成する。
			//---------------------------------------------------------------------------
			File newDirFile = new File(destDirFile.getPath() + "/" + srcDirFile.getName());
			// An existing folder of the same name is reused, so the copied children are merged
			// into it.
			if (newDirFile.exists() == false) {
				newDirFile.mkdir(); //ディレクトリがない場合生成
			}

			//---------------------------------------------------------------------------
			//フォルダ配下のファイルを検索
			//---------------------------------------------------------------------------
			File[] files = srcDirFile.listFiles();
			if (files == null) {
				// listFiles returns null for a folder it cannot read; an empty array lets the loop
				// below do nothing.
				files = new File[0];	//読めないフォルダは中身を処理しない。
			}
			for (File file : files) {
				//---------------------------------------------------------------------------
				//再帰的にコピー。配下のファイルは作成したフォルダへコピーされる。
				//---------------------------------------------------------------------------
				Copy_Folder_再帰(listActivity, file, newDirFile);
			}
			destDirFile = newDirFile;
		}

		//---------------------------------------------------------------------------
		//ファイル存在する場合は、コピーする。
		// srcDirFile  ：コピー元のファイル
		// destDirFile ：コピー先のフォルダ
		//---------------------------------------------------------------------------
		if (srcDirFile.isFile()) {
			// A failed file is remembered for the alert at the end. The progress count goes up even
			// when the file was skipped because it already exists.
			if (Copy_File_Channel(listActivity, srcDirFile, destDirFile) == false) flag_失敗 = true;

			//プログレスバーの表示。
			処理数 = 処理数 + 1;		//処理数の表示

			// The count is sent through the handler because the progress dialog is updated on the
			// handler's side.
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = 処理数;
			handler.sendMessage(msg);
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//Copy_File_Chanenl_2GB以上可能
	//転送が終わるまで transferTo を繰り返す。
	//---------------------------------------------------------------------------
	public boolean Copy_File_Chanenl_2GB以上可能(SaveListActivity listactivity, File srcFile, File destDirFile) {
		// The copy keeps the source name inside destDirFile, joined with "/".
		File destFile = new File(destDirFile.getPath() + "/" + srcFile.getName());	//コピー先のファイル情報
		Log.d("Copy_Folder_再帰", "" + destFile.getName());

		// An existing target counts as success and is left untouched.
		if (destFile.exists()) {
			return true;
		}

		boolean success = false;
		FileChannel ichannel = null;
		FileChannel ochannel = null;
		try {
			/* 別ファイルとして複製保存 */
			destFile.createNewFile();
			FileInputStream fis = new FileInputStream(srcFile);
			ichannel = fis.getChannel();
			FileOutputStream fos = new FileOutputStream(destFile);
			ochannel = fos.getChannel();
			/* チャンネル間のデータ転送 */
			long size = ichannel.size();
			long position = 0;
			long len = 0;
			while (position < size) {
				len = ichannel.transferTo(position, size, ochannel);
				position += len;
			}
			ichannel.close();
			ochannel.close();
			success = true;

			try {
				// A failure to register the copy in the database is only logged and does not
				// change the result.
				CopyCommon.データベースに登録(listactivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (ichannel != null) ichannel.close();
				if (ochannel != null) ochannel.close();
				// The copy gets the source's modification time; being in finally, this also runs
				// when the copy failed.
				destFile.setLastModified(srcFile.lastModified());
			} catch (IOException e2) {
				// Returning from finally replaces any earlier return value with false.
				return false;
			}
		}

		return success;
	}

	//---------------------------------------------------------------------------
	//Copy_File_Channel
	//---------------------------------------------------------------------------
	public Boolean Copy_File_Channel(SaveListActivity listactivity, File srcFile, File destDirFile) {
		// The target path is the destination folder plus the source name, joined with "/".
		File destFile = new File(destDirFile.getPath() + "/" + srcFile.getName());	//コピー先のファイル情報
		Log.d("Copy_Folder_再帰", "" + destFile.getName());

		// An existing target returns true, so skipped files never set flag_失敗.
		if (destFile.exists()) {
			return true;
		}

		FileChannel ichannel = null;
		FileChannel ochannel = null;

		try {
			/* 別ファイルとして複製保存 */
			destFile.createNewFile();
			FileInputStream fis = new FileInputStream(srcFile);
			ichannel = fis.getChannel();
			FileOutputStream fos = new FileOutputStream(destFile);
			ochannel = fos.getChannel();

			// チャンネル間のデータ転送
			long size = ichannel.size();
			// The transfer is repeated until every byte has been moved.
			long position = 0;
			while (position < size) {
				// transferTo may move fewer bytes than requested, so each call asks only for the
				// remainder. For example, with a 10 MB file where the first call moves 8 MB, the
				// next call starts at 8 MB and asks for 2 MB.
				long len = ichannel.transferTo(position, size - position, ochannel);
				// A call that moves nothing would keep the loop from advancing, so it is turned
				// into a failure instead. An empty file never enters the loop.
				if (len <= 0) {
					throw new IOException("transfer stopped at " + position);
				}
				position += len;
			}

			try {
				// The database is registered only after every byte has been moved, and a failure
				// there does not fail the copy.
				CopyCommon.データベースに登録(listactivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial target is removed so that a later copy does not find it and skip it as
			// already present.
			destFile.delete();	//途中までのファイルを残さない。
			return false;

		} finally {
			try {
				if (ichannel != null) {
					ichannel.close();
				}
				if (ochannel != null) {
					ochannel.close();
				}
				// The modification time is copied after both channels are closed.
				destFile.setLastModified(srcFile.lastModified());
			} catch (IOException e2) {
				// A close failure in finally overrides the result and reports false.
				return false;
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//Copy_File_Stream
	//---------------------------------------------------------------------------
	public boolean Copy_File_Stream(SaveListActivity listactivity, File srcFile, File destDirFile) {
		// This variant builds the target from the absolute path of the destination folder.
		File destFile = new File(destDirFile.getAbsolutePath() + "/" + srcFile.getName());	//コピー先のファイル情報
		if (destFile.exists()) {
			return true;
		}
		Log.d("Copy_Folder_再帰", "" + destFile.getAbsolutePath());

		boolean success = false;
		InputStream in = null;
		OutputStream out = null;

		try {
			destFile.createNewFile();
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			// Data is copied through a 100 KB buffer.
			byte buffer[] = new byte[102400];

			while (true) {
				int readLen = in.read(buffer);
				// read returns -1 only at end of stream; a short read still writes exactly readLen
				// bytes.
				if (readLen == -1) {
					break;
				}
				out.write(buffer, 0, readLen);
			}
			in.close();
			out.flush();
			out.close();
			// Success is recorded only after the output has been flushed and closed without error.
			success = true;
		} catch (FileNotFoundException e) {
			String string = e.getMessage();
			Log.d("エラー", string);
		} catch (Exception e) {
			String string = e.getMessage();
			Log.d("エラー", string);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (success == true) {
			// Database registration happens only for a copy that completed.
			CopyCommon.データベースに登録(listactivity, srcFile.getAbsolutePath(), destFile.getAbsolutePath());
		}
		return success;
	}

	//---------------------------------------------------------------------------
	//ファイルサイズの取得（再帰処理）。
	// srcDirFile : 対象のファイルまたはフォルダ
	//---------------------------------------------------------------------------
	private void ファイルサイズの取得(File srcDirFile) {
		// A path that no longer exists adds nothing to the totals.
		if (srcDirFile.exists() == false) {
			return;
		}

		if (srcDirFile.isDirectory()) {
			//フォルダの処理
			File[] files = srcDirFile.listFiles();
			// Folders are walked recursively; only plain files add to the counts.
			for (File file : files) {
				ファイルサイズの取得(file);
			}
		}

		if (srcDirFile.isFile()) {
			//ファイルの処理
			ファイル数 = ファイル数 + 1;
			ファイルサイズ = ファイルサイズ + srcDirFile.length();
		}
		// Logs the running totals after each entry, folders included.
		Log.d("ファイルサイズの取得", ファイルサイズ + "  " + ファイル数 + "  " + srcDirFile.getName() + " size=" + srcDirFile.length());
	}
}
