/*
 * Handles taps and long presses on the document-based photo grid. A tap passes the DocumentFile of
 * a regular file to the dialog for display. A long press highlights the cell and asks for
 * confirmation. On OK it deletes the document through its provider, and only if that succeeds
 * removes the same index from the dialog's list and refreshes the adapter.
 */
package jp.welrelin.map.TorokuchiMemo_Doc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import androidx.documentfile.provider.DocumentFile;

import jp.welrelin.map.メイン.MainActivity;

public class GridViewListener_Doc implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    MainActivity mainActivity;
    TorokuchiMemoDialog_Doc torokuchiMemoDialog;

    public GridViewListener_Doc(MainActivity pMainActivity, TorokuchiMemoDialog_Doc pTorokuchiMemoDialog) {
        mainActivity = pMainActivity;
        torokuchiMemoDialog=pTorokuchiMemoDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The item comes from the dialog's adapter, so the position must match the list that
        // adapter currently holds.
        DocumentFile o = torokuchiMemoDialog.gridViewAdapter.getItem(position);
        if (o.isFile()) {
            torokuchiMemoDialog.写真の表示(o);
        }
    }

    /**
     * 写真の削除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View pView, final int position, long id) {
        final DocumentFile documentFile = torokuchiMemoDialog.gridViewAdapter.getItem(position);
        final Drawable originalBackground = pView.getBackground();
        // The cell shows a solid highlight colour while the confirmation is open.
        pView.setBackground(new ColorDrawable(0xffffff00));

        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        alert.setTitle("確認");
        alert.setMessage("写真を削除します。");
        alert.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (documentFile.exists()) {
                    // The index is the one captured when the press happened. The entry is removed
                    // only if the document was actually deleted.
                    if (documentFile.delete()) {
                        torokuchiMemoDialog.documentFileListImages.remove(position);
                        torokuchiMemoDialog.gridViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        alert.setNegativeButton("キャンセル", null);
        // Registered on the builder before show, so the dialog restores the cell's original
        // background after either button.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                pView.setBackground(originalBackground);
            }
        });
        // The dialog is not cancelable, so it ends only through a button.
        alert.setCancelable(false);
        alert.show();
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
