/*
 * Drives the items of MainActivity's top menu and checks both the Hensu fields and the 地図検索
 * preferences each writes, then, where shown, the screen parts that read them. Billing is run by
 * hand: billing builds BillingActivity from the intent MainActivity sent for result, and close
 * returns that activity's result and cycles MainActivity through pause and resume before the ad
 * view is checked. The billing stub's static purchaseHistory decides what the billing screen finds
 * bought. The SdCard shadow gives the app a second, removable folder to choose as map storage.
 */
package jp.welrelin.map.メイン;

import static jp.welrelin.map.メイン.HereToolsTest.LAT;
import static jp.welrelin.map.メイン.HereToolsTest.LON;
import static jp.welrelin.map.メイン.HereToolsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Billing.BillingActivity;
import jp.welrelin.map.Coco.ThreadGetElevation;
import jp.welrelin.map.R;
import jp.welrelin.map.Setting.DialogShowData;
import jp.welrelin.map.file.FileDeleteActivity;
import standin.FolderDocumentsProvider;

/** The top menu: remove ads, settings, tile storage, data folder, help and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class MenuTopTest {

    /** A phone with an SD card: the system lists a second, removable app folder on it. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCard extends ShadowContextImpl {
        /**
         * Set before launch; it is returned as is as the second entry, so if left null the list
         * ends in a null.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The system's primary folder stays first and card is appended, always giving exactly
            // two entries.
            return new File[]{super.getExternalFilesDirs(type)[0], card};
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("地図検索", Context.MODE_PRIVATE);
    }

    static String message(Dialog d) {
        // AlertDialog only: other dialogs fail the cast, and a dialog with no message throws
        // NullPointerException.
        return shadowOf((AlertDialog) d).getMessage().toString();
    }

    /**
     * Accepts with the positive button; AppStart.idle follows so the caller checks state only
     * after the click's work.
     */
    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    static BillingActivity billing(MainActivity a) {
        menu(a.Buttonトップメニュー, R.id.activity_main_top_button_機能制限解除);
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        // Built from the unchanged sent intent because close later passes b.getIntent() to
        // receiveResult, which finds the pending request by that intent.
        BillingActivity b = Robolectric.buildActivity(BillingActivity.class, sent.intent).setup().get();
        // The billing stub answers only through messages posted to the main looper, so the
        // screen's texts depend on that queue running.
        AppStart.idle();
        return b;
    }

    static void close(MainActivity a, ActivityController<MainActivity> main, BillingActivity b) {
        // Closing sets BillingActivity's result; receiveResult delivers it to MainActivity as the
        // system would, and pause then resume runs MainActivity's resume path before the caller
        // looks at the ad view.
        b.findViewById(R.id.button_閉じる).performClick();
        shadowOf(a).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        main.pause().resume();
        AppStart.idle();
    }

    @Test
    public void 機能制限解除は未購入なら広告が残り購入履歴があれば消える() {
        ActivityController<MainActivity> main = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        MainActivity a = main.get();
        BillingActivity b = billing(a);
        TextView result = b.findViewById(R.id.text_view_result);
        assertEquals("「機能制限解除」 648円", result.getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.button_購入).getVisibility());
        // The stub's launchBillingFlow always answers USER_CANCELED with no purchases, so pressing
        // buy can only end in the cancelled message.
        b.findViewById(R.id.button_購入).performClick();
        AppStart.idle();
        assertEquals("購入がキャンセルされました！", result.getText().toString());
        close(a, main, b);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertFalse(Hensu.flag_機能制限解除);
        assertEquals(View.VISIBLE, a.AdMobAdView.getVisibility());

        // Added before billing(a) runs because the stub copies purchaseHistory when the history
        // query is made; a record added later would not reach this screen.
        BillingClient.purchaseHistory.add(new PurchaseHistoryRecord(List.of("item_id.jp.welrelin.map.remove_restrictions_001")));
        try {
            b = billing(a);
            assertTrue(Hensu.flag_機能制限解除);
            assertTrue(prefs().getBoolean("flag_機能制限解除", false));
            // Once bought, the buy button is disabled; only isEnabled is checked here.
            assertFalse(b.findViewById(R.id.button_購入).isEnabled());
            close(a, main, b);
            // This close returns RESULT_OK where the first gave RESULT_CANCELED, and only after it
            // is the ad view GONE.
            assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
            assertEquals(View.GONE, a.AdMobAdView.getVisibility());
            a.Buttonトップメニュー.performClick();
            assertEquals("機能制限解除は購入済み",
                    ((TextView) AppStart.showing().findViewById(R.id.activity_main_top_button_機能制限解除)).getText().toString());
        } finally {
            // The list is static, so the record is removed even when an assert above fails.
            BillingClient.purchaseHistory.clear();
        }
    }

    @Test
    public void 設定の各行がHensuとプリファレンスを変え読む側が従う() throws Exception {
        MainActivity a = HereToolsTest.start();
        Dialog s = menu(a.Buttonトップメニュー, R.id.activity_main_top_button_設定);
        View rows = s.getWindow().getDecorView();
        for (String row : new String[]{"ch_read_from_file", "ch_save_map_to_file", "ch_elevation_show", "ch_button_scaling",
                "ch_button_genzaichi", "ch_button_mgrs", "ch_button_track_log", "ch_button_GPS_Data", "ch_button_Log_Stop_Sensor"}) {
            rows.findViewWithTag(row).performClick();
            // Only this row opens a dialog that has to be accepted before the next row is clicked.
            if (row.equals("ch_save_map_to_file")) {
                ok(AppStart.showing());
            }
        }
        assertTrue(prefs().getBoolean("flag_トラックログを点で表示", false)); // committed at once
        HereToolsTest.clickText(s, "閉じる");
        assertFalse(s.isShowing());

        SharedPreferences p = prefs();
        // Each check joins the Hensu field and the stored value, and the getBoolean default is the
        // opposite of the expected state, so a key never written fails: flag_地図をファイルから読込む must be
        // stored as false, since a missing key reads true.
        assertFalse(Hensu.flag_地図をファイルから読込む || p.getBoolean("flag_地図をファイルから読込む", true));
        assertTrue(Hensu.flag_表示中の地図を保存 && p.getBoolean("flag_地図をファイルに保存", false));
        assertFalse(Hensu.flag_タップで標高表示 || p.getBoolean("flag_タップで標高表示", true));
        assertFalse(Hensu.flag_縮小拡大ボタンの表示 || p.getBoolean("flag_縮小拡大ボタンの表示", true));
        assertTrue(Hensu.flag_現在地矢印 && p.getBoolean("flag_現在地矢印", false));
        assertTrue(Hensu.flag_MGRSの表示 && p.getBoolean("flag_MGRSの表示", false));
        assertTrue(Hensu.flag_トラックログを点で表示 && p.getBoolean("flag_トラックログを点で表示", false));
        assertTrue(p.getBoolean("flag_GPS_Dataの表示", false));
        assertFalse(Hensu.flag_GPSをセンサーで停止 || p.getBoolean("flag_GPSをセンサーで停止", true));

        // the parts that read them
        assertEquals(View.GONE, a.Buttonレベルアップ.getVisibility());
        AppStart.fix(LAT, LON);
        String gps = a.textViewGPS.getText().toString();
        // After the fix at LAT, LON, the MGRS row switched on above must show that point's MGRS as
        // its own line, directly before the line starting 方位=.
        assertTrue(gps, gps.contains("\n" + HereToolsTest.mgrs(LAT, LON) + "\n方位="));
        ThreadGetElevation before = Hensu.Thread標高取得;
        HereToolsTest.tap(a.mainView, 100, 300);
        // With tap-for-elevation off, a tap must leave Hensu.Thread標高取得 untouched; assertSame
        // compares identity, so even a fresh thread fails.
        assertSame(before, Hensu.Thread標高取得);

        s = menu(a.Buttonトップメニュー, R.id.activity_main_top_button_設定);
        HereToolsTest.clickText(s, "表示");
        Dialog data = AppStart.showing();
        assertTrue(data instanceof DialogShowData);
        ListView list = HereToolsTest.find(data.getWindow().getDecorView(), ListView.class);
        assertEquals("アプリケーションフォルダ:" + Hensu.アプリケーションフォルダ, list.getAdapter().getItem(1));
        data.dismiss();
        // 実行 asks for confirmation, then starts FileDeleteActivity with the current map folder as
        // savePlace.
        HereToolsTest.clickText(s, "実行");
        ok(AppStart.showing());
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(FileDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(Hensu.地図の保存先, delete.getStringExtra("savePlace"));
    }

    @Test
    @Config(shadows = SdCard.class)
    public void 地図の保存先をSDカードと既定値に切り替え確認できる() {
        SdCard.card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard/Android/data/jp.welrelin.map/files");
        SdCard.card.mkdirs();
        // A folder under the app's files dir, reported removable by Robolectric's Environment;
        // with SdCard's extra entry it looks like a card's app folder.
        ShadowEnvironment.setExternalStorageRemovable(SdCard.card, true);
        // Launched only after card and the removable state are set, so startup already sees the
        // second folder.
        MainActivity a = AppStart.launch();
        String sd = SdCard.card + "/maps";

        menu(a.Buttonトップメニュー, R.id.activity_main_top_button_SDカードに変更);
        ok(AppStart.showing());
        assertEquals(sd, Hensu.地図の保存先);
        assertEquals("外部", Hensu.地図の保存先_外部or内部);
        assertEquals(sd, prefs().getString("地図の保存先", ""));
        assertEquals("外部", prefs().getString("地図の保存先_外部or内部", ""));
        assertTrue(new File(sd).isDirectory());

        Dialog shown = menu(a.Buttonトップメニュー, R.id.activity_main_top_button_地図の保存先の確認);
        assertTrue(message(shown), message(shown).contains("ストレージ　外部\n\n保存先　" + sd + "\n\n既定値　"));
        shown.dismiss();

        menu(a.Buttonトップメニュー, R.id.activity_main_top_button_既定値に戻す);
        ok(AppStart.showing());
        // The default is the internal storage root joined with this package's Android/data files
        // path and maps.
        String internal = Hensu.内部ストレージのディレクトリ + "/Android/data/jp.welrelin.map/files/maps";
        assertEquals(internal, Hensu.地図の保存先);
        assertEquals("内部", prefs().getString("地図の保存先_外部or内部", ""));
        assertEquals(internal, prefs().getString("地図の保存先", ""));
    }

    @Test
    public void データの保存先を選び直すと許可が残りフォルダができる() {
        MainActivity a = AppStart.launch();
        assertEquals(FolderDocumentsProvider.treeUri("").toString(), prefs().getString("Welrelin_Uri", ""));
        // The folder must exist on disk before it is handed back as the picked tree, since the
        // subfolders are checked inside it.
        new File(AppStart.storage, "other").mkdirs();

        menu(a.Buttonトップメニュー, R.id.activity_main_top_button_データの保存先の再設定);
        ok(AppStart.showing());
        ok(AppStart.showing());
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(MainActivity.request_open_new_install, picker.requestCode);
        // The picker is answered by hand with the tree Uri of other as the chosen folder.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FolderDocumentsProvider.treeUri("other")));
        AppStart.idle();

        assertEquals(FolderDocumentsProvider.treeUri("other"), Hensu.Welrelin_Uri);
        assertEquals(Hensu.Welrelin_Uri.toString(), prefs().getString("Welrelin_Uri", ""));
        // The app must hold a persistable grant with both read and write on the new tree; a
        // read-only grant fails the match.
        assertTrue(a.getContentResolver().getPersistedUriPermissions().stream().anyMatch(
                u -> u.getUri().equals(Hensu.Welrelin_Uri) && u.isReadPermission() && u.isWritePermission()));
        for (String folder : new String[]{"map/photo", "map/log", "map/log/photo"}) {
            assertTrue(folder, new File(AppStart.storage, "other/" + folder).isDirectory());
        }
    }

    @Test
    public void ヘルプを表示しプライバシーポリシーを渡す() {
        MainActivity a = AppStart.launch();
        Dialog help = menu(a.Buttonトップメニュー, R.id.activity_main_top_button_ヘルプ);
        assertEquals("ヘルプ", shadowOf((AlertDialog) help).getTitle().toString());
        assertTrue(message(help).contains("圏外"));
        help.dismiss();

        menu(a.Buttonトップメニュー, R.id.activity_main_top_button_プライバシーポリシー);
        // The policy is handed on as ACTION_VIEW on its web address; the test checks only the
        // intent.
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app.example/policy/map.html", policy.getDataString());
    }
}
