/*
 * Robolectric tests that drive MainActivity's place (登録地) screens through the Places helper: group
 * management, the place list with its search and prefecture filter, the per-place memo dialog and
 * the outside screens it links to, icons, and photos. Each test launches a fresh activity, seeds
 * rows with Places.add or raw SQL on Hensu.DB, and clicks widgets by resource id. It then checks
 * both the tables (gurupu, torokupoints) and the in-memory list Hensu.Class登録地.ListPlace, since
 * every change must reach both. The one test that lowers the SDK level restores it in a finally
 * block.
 */
package jp.welrelin.map.TorokuchiMemo_Doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.MediaSteps;
import jp.welrelin.map.Phone;
import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.Torokuchi.Places;
import jp.welrelin.map.TorokuchiGroupKanri.TorokuchiGroupKanriDialog;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialog;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialogEditName;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

    @Test
    public void グループを追加し名前を変え削除する() {
        MainActivity a = Places.launch();
        // The group is inserted directly with hyoji 1 so that the place added next can belong to
        // it; 未設定 is already present, as the row check below shows.
        Hensu.DB.execSQL("insert into gurupu(name,hyoji) values ('川',1)");
        Places.add("滝", "川", 35.0, 135.0);
        Places.press(a, R.id.main_button_登録地, R.id.torokuchi_hyoji_dialog_button_グループ);
        TorokuchiGroupKanriDialog kanri = (TorokuchiGroupKanriDialog) AppStart.showing();

        // the harmless mistake: a group name that exists is refused, and the dialog stays open
        Places.click(R.id.torokuchi_group_kanri_dialog_button_new_group);
        // Both names go through the same new-group dialog. 川 already exists, so its OK brings up
        // the refusal alert, which is dismissed while the dialog stays in use. 山 is then accepted,
        // so three rows are expected in _id order: 未設定, 川, 山, each with hyoji 1.
        for (String name : new String[]{"川", "山"}) {
            Places.type(R.id.torokuchi_new_group_dialog_edit, name);
            Places.click(R.id.torokuchi_new_group_dialog_button_ok);
            if (name.equals("川")) {
                assertTrue(Places.shows("名前は既に使用されています。別の名前を入力してください!"));
                Places.alert(DialogInterface.BUTTON_POSITIVE);
            }
        }
        // Called by hand so that the management dialog runs its regained-focus handling after its
        // child dialogs close.
        kanri.onWindowFocusChanged(true);
        assertEquals(List.of("未設定|1", "川|1", "山|1"), Places.rows("select name,hyoji from gurupu order by _id"));

        // A rename must cascade: the place's gurupu column and the cached Place both move from 川
        // to 河.
        Places.row("川").findViewById(R.id.torokuchi_group_kanri_adapter_button_name_henko).performClick();
        Places.type(R.id.torokuchi_group_kanri_dialog_edit_name_edit, "河");
        Places.click(R.id.torokuchi_group_kanri_dialog_edit_name_button_henko);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("滝|河"), Places.rows("select name,gurupu from torokupoints"));
        assertEquals("河", Hensu.Class登録地.ListPlace.get(0).グループ);

        // Deleting a group that still holds a place keeps the place; it falls back to 未設定 in the
        // table and in memory.
        Places.row("河").findViewById(R.id.torokuchi_group_kanri_adapter_button_delete).performClick();
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("未設定", "山"), Places.rows("select name from gurupu order by _id"));
        assertEquals(List.of("滝|未設定"), Places.rows("select name,gurupu from torokupoints"));
        assertEquals("未設定", Hensu.Class登録地.ListPlace.get(0).グループ);
    }

    @Test
    public void 登録地一覧で探して編集し地図に飛び削除する() {
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 36.0, 138.0);
        Places.add("川", "未設定", 35.0, 136.0);
        // Only 山 gets a prefecture, so the prefecture picker below offers a single entry and item
        // 0 selects it.
        Hensu.DB.execSQL("update torokupoints set fuken='長野県' where name='山'");
        Places.press(a, R.id.main_button_torokuchi);
        assertEquals(2, Places.list().getCount());
        // The name search narrows the two rows to 川. The prefecture filter then yields 山 alone,
        // which shows that it replaces the search result rather than narrowing it further (stacked
        // filters would leave no rows).
        Places.type(R.id.torokuchi_ichiran_dialog_search_edit, "川");
        Places.click(R.id.torokuchi_ichiran_dialog_search_button);
        assertTrue(Places.list().getCount() == 1 && Places.row("川") != null);
        Places.click(R.id.torokuchi_ichiran_dialog_button_fuken);
        ((AlertDialog) AppStart.showing()).getListView().performItemClick(null, 0, 0); // 長野県
        // Lets queued main-looper work run, so the list reflects the filter before it is counted.
        Places.idle();
        assertTrue(Places.list().getCount() == 1 && Places.row("山") != null);

        // The edit button opens the memo dialog, whose title and prefecture texts show the row's
        // name and fuken.
        Places.row("山").findViewById(R.id.torokuchi_ichiran_adapter_button_edit).performClick();
        Places.idle();
        assertEquals("山|長野県", Places.text(R.id.torokuchi_memo_dialog_text_title) + "|" + Places.text(R.id.torokuchi_memo_dialog_text_fuken));
        AppStart.showing().dismiss();
        // Clicking the row itself centres the map on the place: after a draw pass, its screen
        // position lies within one pixel of half the display width and height.
        Places.row("山").performClick();
        Places.idle();
        Phone.draw(a);
        Place yama = Hensu.Class登録地.ListPlace.get(0);
        assertEquals(Hensu.ディスプレーの幅 / 2, yama.px, 1);
        assertEquals(Hensu.ディスプレーの高さ / 2, yama.py, 1);

        Places.press(a, R.id.main_button_torokuchi);
        // Deleting 川 has to remove the table row, the cached Place and the adapter row together,
        // leaving one of each.
        Places.row("川").findViewById(R.id.torokuchi_dailog_adapter_button_delete).performClick();
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("山"), Places.rows("select name from torokupoints"));
        assertEquals(1, Hensu.Class登録地.ListPlace.size());
        assertEquals(1, Places.list().getCount());
    }

    /**
     * Shared setup for the memo tests: one place 山 at 35.5, 137.5 in 未設定, then a map tap that
     * leaves this place's memo dialog showing for the caller.
     */
    private static MainActivity memo() throws Exception {
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 35.5, 137.5);
        Places.tap(a);
        return a;
    }

    @Test
    public void メモ画面で名前とメモを変え天気とナビとグーグルを開き削除する() throws Exception {
        MainActivity a = memo();
        // Tapping the title opens the name editor. Saving asks for confirmation, and the new name
        // then shows at once in the cached Place and in the dialog title.
        Places.click(R.id.torokuchi_memo_dialog_text_title);
        Places.type(R.id.torokuchi_memo_dialog_edit_name_edit, "岳");
        Places.click(R.id.torokuchi_memo_dialog_edit_name_button_save);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("岳|岳", Hensu.Class登録地.ListPlace.get(0).名前 + "|" + Places.text(R.id.torokuchi_memo_dialog_text_title));
        Places.type(R.id.torokuchi_memo_dialog_text_memo, "晴れ");
        // Closing with an edited memo brings up a three-button alert; the neutral button stores
        // name and memo, which gives the single row 岳|晴れ.
        Places.click(R.id.torokuchi_memo_dialog_button_閉じる);
        Places.alert(DialogInterface.BUTTON_NEUTRAL); // 保存する
        assertEquals(List.of("岳|晴れ"), Places.rows("select name,memo from torokupoints"));

        List<Intent> started = new java.util.ArrayList<>();
        // The dialog is reopened by a map tap before each button. Each click is expected to start
        // an activity, and the activities are collected in button order: weather, navigation,
        // search.
        for (int button : new int[]{R.id.torokuchi_memo_dialog_button_天気, R.id.torokuchi_memo_dialog_button_ナビ, R.id.torokuchi_memo_dialog_button_グーグル}) {
            Places.tap(a);
            Places.click(button);
            started.add(shadowOf(a).getNextStartedActivity());
        }
        // The weather screen receives the current name and the place's coordinates as extras.
        // Navigation targets the Google Maps package with daddr set to lat,lon, and the search
        // intent carries the name as its query.
        assertEquals(".web.WeatherWebActivity|岳|35.5|137.5", started.get(0).getComponent().getShortClassName() + "|"
                + started.get(0).getStringExtra("name") + "|" + started.get(0).getDoubleExtra("lat", 0) + "|" + started.get(0).getDoubleExtra("lon", 0));
        assertEquals("com.google.android.apps.maps", started.get(1).getPackage());
        assertTrue(started.get(1).getDataString().contains("daddr=35.5,137.5"));
        assertEquals("岳", started.get(2).getStringExtra("query"));

        Places.tap(a);
        // Deleting from the memo dialog empties both the table and the cached list.
        Places.click(R.id.torokuchi_memo_dialog_button_削除);
        Places.alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), Places.rows("select name from torokupoints"));
        assertEquals(0, Hensu.Class登録地.ListPlace.size());
    }

    @Test
    public void アイコンを選んで保存する() throws Exception {
        memo();
        Places.click(R.id.torokuchi_memo_dialog_button_icon);
        assertEquals(4, Places.list().getCount()); // Icon/blue, green, red, yellow.png, from the assets
        // Position 3 is the fourth asset, yellow.png. OK writes it into the dialog's text, and
        // saving on close stores it in the table and in the cached Place.
        Places.list().performItemClick(null, 3, 0);
        Places.click(R.id.icon_dialog_button_ok);
        assertEquals("yellow.png", Places.text(R.id.torokuchi_memo_dialog_text_icon));
        Places.click(R.id.torokuchi_memo_dialog_button_閉じる);
        Places.alert(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("yellow.png"), Places.rows("select icon from torokupoints"));
        assertEquals("yellow.png", Hensu.Class登録地.ListPlace.get(0).icon);
    }

    @Test
    public void 無くなったアイコンのままOKを押すと閉じる() throws Exception {
        MainActivity a = Places.launch();
        Places.add("山", "未設定", 35.5, 137.5);
        // The stored icon names a file that the asset list does not have. OK pressed without a
        // choice must still close the picker and keep that name.
        Hensu.DB.execSQL("update torokupoints set icon='消した.png'");
        Places.tap(a);
        Places.click(R.id.torokuchi_memo_dialog_button_icon);
        Places.click(R.id.icon_dialog_button_ok);
        assertEquals("消した.png", Places.text(R.id.torokuchi_memo_dialog_text_icon));
    }

    @Test
    public void 登録地の写真と動画を撮って一覧から開く() throws Exception {
        MainActivity a = memo();
        // At the default SDK level the memo dialog is the _Doc class, which stores captures per
        // place under map/photo/<place id>; this place is id 1.
        TorokuchiMemoDialog_Doc memo = (TorokuchiMemoDialog_Doc) AppStart.showing();
        Places.click(R.id.torokuchi_memo_dialog_button_カメラ);
        // Two captures, a photo and a video. The focus call makes the dialog reload its grid,
        // which then holds both.
        Places.shoot(a, "IMG_1.jpg", "VID_1.mp4");
        memo.onWindowFocusChanged(true);
        assertTrue(new File(AppStart.storage, "map/photo/1/IMG_1.jpg").isFile());
        assertEquals(2, memo.gridview_memo.getCount());

        // Both grid items are clicked before the intents are read. Their order is not pinned down,
        // so containsAll only checks that the photo viewer and the video player were each started.
        for (int i = 0; i < 2; i++) memo.gridview_memo.performItemClick(null, i, 0);
        List<String> opened = List.of(shadowOf(a).getNextStartedActivity().getComponent().getShortClassName(),
                shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(opened.toString(), opened.containsAll(List.of(".Photo_Doc.PhotoActivity_Doc", ".メイン.VideoShowActivity")));
    }

    @Test
    public void API30未満のメモ画面はファイルの写真を撮って開き名前と天気も開く() throws Exception {
        try {
            // Below API 30 the memo dialog is the File-based TorokuchiMemoDialog, and a photo
            // opens .Photo.PhotoActivity with its absolute path under Hensu.Gacoolフォルダ in an
            // extra.
            MediaSteps.sdk(29);
            MainActivity a = Places.launch();
            Places.add("山", "未設定", 35.5, 137.5);
            Places.tap(a);
            TorokuchiMemoDialog memo = (TorokuchiMemoDialog) AppStart.showing();
            Places.click(R.id.torokuchi_memo_dialog_button_カメラ);
            Places.shoot(a, "IMG_1.jpg");
            memo.onWindowFocusChanged(true);
            memo.gridview_memo.performItemClick(null, 0, 0);
            Intent photo = shadowOf(a).getNextStartedActivity();
            assertEquals(".Photo.PhotoActivity", photo.getComponent().getShortClassName());
            assertEquals(Hensu.Gacoolフォルダ + "/map/photo/1/IMG_1.jpg", photo.getStringExtra("写真のフルファイル名"));

            // The title and weather buttons must work in this dialog as well.
            Places.click(R.id.torokuchi_memo_dialog_text_title);
            assertTrue(AppStart.showing() instanceof TorokuchiMemoDialogEditName);
            AppStart.showing().dismiss();
            Places.click(R.id.torokuchi_memo_dialog_button_天気);
            assertEquals(35.5, shadowOf(a).getNextStartedActivity().getDoubleExtra("lat", 0), 0);
        } finally {
            // Puts back the level the other tests expect, even when an assertion has failed.
            MediaSteps.sdk(35);
        }
    }
}
