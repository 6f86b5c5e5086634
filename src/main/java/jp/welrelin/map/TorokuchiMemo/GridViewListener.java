/*
 * Handles taps and long presses on the memo dialog's photo grid. A tap looks up the entry through
 * the dialog's adapter and, for a regular file, asks the dialog to show it by absolute path. A
 * long press highlights the cell and asks for confirmation. On OK it deletes the file from
 * storage, removes the same index from the dialog's image list and refreshes the adapter.
 */
package jp.welrelin.map.TorokuchiMemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import jp.welrelin.map.file.FileData;
import jp.welrelin.map.メイン.MainActivity;

public class GridViewListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    MainActivity mainActivity;
    TorokuchiMemoDialog torokuchiMemoDialog;

    public GridViewListener(MainActivity pMainActivity, TorokuchiMemoDialog pTorokuchiMemoDialog) {
        mainActivity = pMainActivity;
        torokuchiMemoDialog=pTorokuchiMemoDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The item comes from the dialog's adapter, so the position must match the list that
        // adapter currently holds.
        FileData o = torokuchiMemoDialog.gridViewAdapter.getItem(position);
        if (o.file.isFile()) {
            torokuchiMemoDialog.写真の表示(o.file.getAbsolutePath());
        }
    }

    /**
     * 写真の削除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View pView, final int position, long id) {
        final FileData fileData = torokuchiMemoDialog.gridViewAdapter.getItem(position);
        final Drawable originalBackground = pView.getBackground();
        // The cell is tinted opaque yellow while the confirmation is open; the background saved
        // above is put back on dismiss.
        pView.setBackgroundColor(0xffffff00);

        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        alert.setTitle("確認");
        alert.setMessage("写真を削除します。");
        alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                File file = new File(fileData.file.getAbsolutePath());
                if (file.exists() && file.delete()) {
                    // The index is the one captured when the press happened. This step is reached
                    // only when the file existed and was deleted.
                    torokuchiMemoDialog.fileDataListImages.remove(position);
                    torokuchiMemoDialog.gridViewAdapter.notifyDataSetChanged();
                }
            }
        });
        alert.setNegativeButton("キャンセル", null);
        // The dialog is not cancelable, so it closes only through OK or Cancel, and both run the
        // dismiss listener that restores the cell.
        alert.setCancelable(false);
        alert.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                pView.setBackgroundDrawable(originalBackground);
            }
        });
        // Returning true consumes the long press so onItemClick does not also fire for it.
        return true;
    }
}
