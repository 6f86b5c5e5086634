/*
 * Walks through places (登録地) end to end with the Places helpers, checking each step against the
 * torokupoints, gurupu and kiroku tables, Hensu.Class登録地.ListPlace and the map. Tests cover
 * registering a searched place and registering the current location from the camera, with and
 * without a network. Others load rows at start and move a place by long press, hide a group, and
 * clear all places. Each test begins with Places.launch or Places.start, which empty the place
 * list and pause frames so dialogs advance only as Places.idle moves the clock.
 */
package jp.welrelin.map.Torokuchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.Phone;
import jp.welrelin.map.R;
import jp.welrelin.map.TorokuchiMemo_Doc.TorokuchiMemoDialog_Doc;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TorokuchiTest {

    @Test
    public void 検索した場所を名前とグループとアイコンで登録して地図に描く() throws Exception {
        MainActivity a = Places.launch();
        Places.press(a, R.id.main_button_検索);
        a.searchDialog.EditText検索文字.setText("東京駅");
        Places.click("検　索");
        // The search runs on a worker thread; await polls until the result list has rows.
        Places.await(() -> Places.list().getCount() > 0);
        Places.list().performItemClick(null, 0, 0);
        // With the first result chosen, this button opens the registration dialog.
        Places.press(a, R.id.main_button_検索登録);

        // the harmless mistake: an empty name is refused
        Places.type(R.id.torokuchi_toroku_dialog_edit_name, "");
        Places.click(R.id.torokuchi_toroku_dialog_buton_OK);
        assertTrue(Places.shows("名前が空白です。入力してください。"));
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        // The refused name leaves torokupoints empty, which List.of() matches.
        assertEquals(List.of(), Places.rows("select _id from torokupoints"));

        Places.type(R.id.torokuchi_toroku_dialog_edit_name, "東京駅");
        Places.click(R.id.torokuchi_toroku_dialog_button_group);
        Places.click(R.id.torokuchi_group_dialog_button_append);
        Places.type(R.id.torokuchi_new_group_dialog_edit, "駅");
        // The new group 駅 is created in its own dialog, then accepted in the group dialog before
        // the place's OK.
        Places.click(R.id.torokuchi_new_group_dialog_button_ok);
        Places.click(R.id.torokuchi_group_dialog_button_ok);
        Places.click(R.id.torokuchi_toroku_dialog_buton_OK);
        Places.list().performItemClick(null, 0, 0); // blue.png
        Places.click(R.id.icon_dialog_button_ok);

        assertEquals(List.of("東京駅|駅|35.681|139.767|東京都千代田区丸の内1丁目|東京都|blue.png"),
                Places.rows("select name,gurupu,latitude,longitude,jusho,fuken,icon from torokupoints"));
        Place p = Hensu.Class登録地.ListPlace.get(0);
        assertEquals("東京駅|駅|blue.png|1", p.名前 + "|" + p.グループ + "|" + p.icon + "|" + p.表示);
        // Drawing fills px and py; the test expects the new place within 1 px of the display's
        // centre.
        Phone.draw(a);
        assertEquals(Hensu.ディスプレーの幅 / 2, p.px, 1);
        assertEquals(Hensu.ディスプレーの高さ / 2, p.py, 1);
    }

    @Test
    public void カメラで撮った現在地を住所と写真とともに登録する() throws Exception {
        MainActivity a = Places.launch();
        AppStart.fix(35.681, 139.767);
        Places.press(a, R.id.activity_main_button_カメラ登録地);
        // Waits for the address of the set location; row 1 below takes that address as its name
        // too.
        Places.await(() -> !Hensu.現在地.住所.isEmpty());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(a).peekNextStartedActivityForResult().intent.getAction());
        // shoot writes IMG_1.jpg with a time 2 s ahead into the camera folder and returns
        // RESULT_OK, leaving the register dialog open.
        Places.shoot(a, "IMG_1.jpg");
        Places.click(R.id.torokuchi_toroku_dialog_buton_OK);
        Places.click(R.id.icon_dialog_button_ok);
        // With the name left as given and the icon dialog accepted unchanged, the row gets the
        // address as name and red.png.
        assertEquals(List.of("1|東京都千代田区丸の内1丁目|35.681|139.767|東京都千代田区丸の内1丁目|東京都|red.png"),
                Places.rows("select _id,name,latitude,longitude,jusho,fuken,icon from torokupoints"));
        // The shot ends up under map/photo/ followed by the new place's id, here 1.
        assertTrue(new File(AppStart.storage, "map/photo/1/IMG_1.jpg").isFile());

        // offline elsewhere: the place gets no address, not the one looked up before
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppStart.fix(36.7, 137.86);
        Places.press(a, R.id.activity_main_button_カメラ登録地);
        Places.shoot(a, "IMG_2.jpg");
        Places.type(R.id.torokuchi_toroku_dialog_edit_name, "白馬");
        Places.click(R.id.torokuchi_toroku_dialog_buton_OK);
        Places.click(R.id.icon_dialog_button_ok);
        // Both jusho and fuken are empty strings, which join as 白馬||.
        assertEquals(List.of("白馬||"), Places.rows("select name,jusho,fuken from torokupoints where _id=2"));
    }

    @Test
    public void 登録地は起動時に読み込まれタップでメモが開き長押しで動かせる() throws Exception {
        ActivityController<MainActivity> c = Places.start();
        MainActivity a = c.get();
        // The row goes straight into the database; pause and resume are what make the app read it.
        Hensu.DB.execSQL("insert into torokupoints(name,latitude,longitude) values ('山',35.0,135.0)");
        c.pause().resume();
        // resume starts an activity for a result; run drives it until it finishes and hands back
        // its result, after which ListPlace holds the row.
        Places.run(a);
        assertEquals(1, Hensu.Class登録地.ListPlace.size());
        assertTrue(Hensu.flag_登録地を地図上に表示);

        Places.tap(a);
        assertTrue(AppStart.showing() instanceof TorokuchiMemoDialog_Doc);
        assertEquals("山", Places.text(R.id.torokuchi_memo_dialog_text_title));
        AppStart.showing().dismiss();

        Place p = Hensu.Class登録地.ListPlace.get(0);
        // Held 700 ms, so a long press, then moved 60 px right before release: longitude grows
        // from 135 to above 136.
        Places.touch(a, p.px, p.py - 5, 700, 60);
        assertTrue(p.経度 > 136);
        // count(*) comes back as text, so "1" means exactly one row at the moved position.
        assertEquals(List.of("1"), Places.rows("select count(*) from torokupoints where latitude=? and longitude=?", "" + p.緯度, "" + p.経度));
    }

    @Test
    public void グループごとに表示と非表示を選ぶ() throws Exception {
        MainActivity a = Places.launch();
        Hensu.DB.execSQL("insert into gurupu(name,hyoji) values ('川',1)");
        Places.add("山", "未設定", 35.0, 135.0);
        Places.add("川", "川", 36.0, 139.0);
        Place yama = Hensu.Class登録地.ListPlace.get(0), kawa = Hensu.Class登録地.ListPlace.get(1);
        Places.press(a, R.id.main_button_登録地);
        // Item 0 is 未設定, which becomes hidden; 川 stays checked.
        Places.list().setItemChecked(0, false); // 未設定
        Places.click(R.id.torokuchi_hyoji_dialog_button_ok);

        assertEquals(List.of("未設定|0", "川|1"), Places.rows("select name,hyoji from gurupu order by _id"));
        // Each place's 表示 follows its group's hyoji: 0 for yama, 1 for kawa.
        assertEquals("0|1", yama.表示 + "|" + kawa.表示);
        Phone.draw(a);
        Places.touch(a, kawa.px, kawa.py - 5, 0, 0);
        assertTrue(AppStart.showing() instanceof TorokuchiMemoDialog_Doc);
        AppStart.showing().dismiss();
        // A tap on the hidden yama opens nothing, so no dialog is showing.
        Places.touch(a, yama.px, yama.py - 5, 0, 0);
        assertNull(AppStart.showing());
    }

    @Test
    public void 登録地の初期化で全て消える() throws Exception {
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 35.0, 135.0);
        // A record row tied to place 1, so the reset must clear kiroku as well.
        Hensu.DB.execSQL("insert into kiroku(torokupoints_id,date) values (1,1)");
        Places.press(a, R.id.main_button_トップメニュー, R.id.activity_main_top_button_登録地の初期化);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        // union all of both tables' ids must come back empty.
        assertEquals(List.of(), Places.rows("select _id from torokupoints union all select _id from kiroku"));
        assertEquals(0, Hensu.Class登録地.ListPlace.size());
        assertFalse(Hensu.flag_登録地を地図上に表示);
    }
}
