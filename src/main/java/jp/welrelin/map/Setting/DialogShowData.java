/*
 * A dialog that stacks a close button above a list of labelled values: the external storage path,
 * the app folder and display size held in Hensu, and fields from android.os.Build. The constructor
 * builds the whole view once, so the rows show values as they were when the dialog was created.
 * The close button dismisses the dialog. getMount_sd_エラーで終了 reads mount points from
 * /system/etc/vold.fstab and keeps only those that isMounted finds in /proc/mounts.
 */
package jp.welrelin.map.Setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

/** 状態を一覧するダイアログ
 */
public class DialogShowData extends Dialog implements View.OnClickListener{

	MainActivity mainActivity = null;

	Button	ButtonEnd = null;
	ListView List = null;
	TextView textview = null;

	public DialogShowData(Context context){
		super(context);
		
		// The cast requires the context to be a MainActivity; any other Context throws
		// ClassCastException here.
		mainActivity = (MainActivity)context;

		LinearLayout MainLinearLayout = new LinearLayout(context);
		MainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		MainLinearLayout.setGravity(Gravity.CENTER|Gravity.TOP);

		//閉じるボタン
		ButtonEnd = new Button(context);
		ButtonEnd.setText("閉じる");
		ButtonEnd.setOnClickListener(this);
		MainLinearLayout.addView(ButtonEnd);


		//リスト部分
		List = new ListView(context);
		// simple_list_item_1 gives one text line per row, so each add below becomes one row in
		// call order.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		arrayAdapter.add("内部ストレージパス:" + Environment.getExternalStorageDirectory());
	
		arrayAdapter.add("アプリケーションフォルダ:" + Hensu.アプリケーションフォルダ);
		arrayAdapter.add("ディスプレーの幅:" + Hensu.ディスプレーの幅);
		arrayAdapter.add("ディスプレーの高さ:" + Hensu.ディスプレーの高さ);
		
		//端末情報
		arrayAdapter.add("BOARD:" + android.os.Build.BOARD);
		arrayAdapter.add("BRAND:" + android.os.Build.BRAND);
		arrayAdapter.add("CPU_ABI:" + android.os.Build.CPU_ABI);
		arrayAdapter.add("DEVICE:" + android.os.Build.DEVICE);
		arrayAdapter.add("FINGERPRINT:" + android.os.Build.FINGERPRINT);
		arrayAdapter.add("HARDWARE:" + android.os.Build.HARDWARE);
		arrayAdapter.add("HOST:" + android.os.Build.HOST);
		arrayAdapter.add("ID:" + android.os.Build.ID);
		
				
		arrayAdapter.add("MANUFACTURER:" + android.os.Build.MANUFACTURER);
		arrayAdapter.add("MODEL:" + android.os.Build.MODEL);
		
		arrayAdapter.add("PRODUCT:" + android.os.Build.PRODUCT);
		
				
		arrayAdapter.add("VERSION.CODENAME:" + android.os.Build.VERSION.CODENAME);
		arrayAdapter.add("VERSION.RELEASE:" + android.os.Build.VERSION.RELEASE);
		arrayAdapter.add("VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);
		
		
		List.setAdapter(arrayAdapter);	//リストビューにアダプタを設定		
		MainLinearLayout.addView(List);
		//ダイアログにレイアウトを設定
		setContentView(MainLinearLayout);
	}

	@Override
	public void onClick(View view){
		// Compared by reference, so only this exact button closes the dialog.
		if(view==ButtonEnd){
			dismiss();
		}
	}

	
   /**
    * Collects distinct mount points from dev_mount and fuse_mount lines, drops the primary storage
    * path when it is not removable, discards paths not currently mounted, and returns the first
    * path left, or null if none is left.
    */
   private String getMount_sd_エラーで終了(){
          ArrayList<String> devPaths = new ArrayList<String>();
          Scanner scanner = null;
          try {
              scanner = new Scanner(new FileInputStream(new File("/system/etc/vold.fstab")));
              // Strip out everything but the mount points.
              while (scanner.hasNextLine()) {
                  String line = scanner.nextLine();
                  if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
                      // Tabs become spaces and the third field is taken, e.g. "dev_mount sdcard
                      // /mnt/sdcard auto" yields "/mnt/sdcard".
                      String mountPoint = line.replaceAll("\t", " ").split(" ")[2];
                      if (!devPaths.contains(mountPoint)) {
                          devPaths.add(mountPoint);
                      }
                  }
              }
          } catch (FileNotFoundException e) {
              // A missing fstab file surfaces to the caller as an unchecked RuntimeException.
              throw new RuntimeException(e);
          } finally {
              if (scanner != null) {
                  scanner.close();
              }
          }

          // A non-removable primary storage is the built-in one, so it is removed and only other
          // cards remain.
          if (!Environment.isExternalStorageRemovable()) {
              devPaths.remove(Environment.getExternalStorageDirectory().getPath());
          }

          // Remove mount paths that are not mounted.
          for (int i = 0; i < devPaths.size(); i++) {
              if (!isMounted(devPaths.get(i))) {
                  // Stepping i back keeps the element that shifts into slot i from being skipped.
                  devPaths.remove(i--);
              }
          }

          if (devPaths.size() > 0) {
          	return(devPaths.get(0));
          }else{
        	  return(null);
          }
  }


    public boolean isMounted(String path) {
        Scanner scanner = null;
        try {
            scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // This is a substring match, so a path is also counted when it is part of a longer
                // path on the line.
                if (line.contains(path)) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        // Reached only after every line of /proc/mounts was read without a match.
        return false;
    }
}
