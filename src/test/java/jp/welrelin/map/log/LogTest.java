package jp.welrelin.map.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    static int rows(String sql) {
        try (Cursor c = Hensu.DB.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static Map<String, String> summary(ListView list) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LogNowDialogData) {
                rows.put(((LogNowDialogData) row).getTitle(), ((LogNowDialogData) row).getValue());
            } else {
                rows.put(((LogPastDialogData) row).getTitle(), ((LogPastDialogData) row).getValue());
            }
        }
        return rows;
    }

    static LogNowDialog logNow(MainActivity activity) {
        activity.Buttonログ記録終了.performClick();
        return activity.logNowtDataDialog;
    }

    @Test
    public void ログを記録し一時停止と測位間隔の変更ができる() {
        MainActivity activity = Steps.launch();
        AppStart.fix(35.6, 139.7);
        Steps.logDialog(activity).Buttonログ記録開始.performClick();
        Steps.choose(4);
        assertEquals(5, Hensu.測位間隔秒);
        assertTrue(activity.Buttonログ記録終了.isShown());

        AppStart.fix(35.6003, 139.7);
        AppStart.fix(35.6006, 139.7);
        AppStart.fix(35.6006, 139.7003);
        assertEquals(3, rows("select count(*) from tracklog where name_id is null"));
        assertEquals(3, Hensu.現在ログの位置.size());
        assertEquals(35.6006, Hensu.現在ログの位置.get(2).緯度, 1e-9);

        LogNowDialog now = logNow(activity);
        Map<String, String> shown = summary(now.ListView_リストビュー);
        assertEquals("5", shown.get("測位間隔"));
        assertEquals("3", shown.get("ポイント"));
        assertEquals("0.060 km", shown.get("歩行距離"));

        now.Button記録停止.performClick();
        assertEquals("ログ記録停止中", activity.Buttonログ記録終了.getText().toString());
        AppStart.fix(35.6009, 139.7003);
        assertEquals(3, rows("select count(*) from tracklog where name_id is null"));

        now.Button測位間隔の設定.performClick();
        Steps.choose(1);
        assertEquals(2000, AppStart.gps.get().locationRequest.getInterval());
    }
}
