/*
 * Exercises the app's file manager on an API 29 device with an internal volume and a removable SD
 * card: the Open list, the Save list, the search activity and the copy, move, rename, delete and
 * new-folder dialogs. Before each test the app is launched, and its folder and a per-test folder
 * on the card are filled with small GPX files. The card folder is reached through
 * FolderDocumentsProvider, pointed at /dev/shm. Tests tap list items and buttons, idle the main
 * looper after each click and wait until progress dialogs close. They then read the result back
 * from the file system, the MediaStore files table, Hensu's static fields, shared preferences and
 * the results handed to MainActivity. The After method resets SDK_INT, deletes the card folder and
 * clears Hensu's card and selection state.
 */
package jp.welrelin.map.ファイラー;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import jp.welrelin.map.AppStart;
import jp.welrelin.map.R;
import jp.welrelin.map.ファイラー.FilerSearch.SearchActivity;
import jp.welrelin.map.log.GpxFileToMemoryActivity;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.ファイラー.Save.SaveListActivity;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;
import standin.FolderDocumentsProvider;

/**
 * The file manager on a device of API 29 with an SD card, opened from the log dialog. The SD card is a
 * removable volume of StorageManager that the app finds mounted in /proc/mounts: /dev/shm, a mounted
 * tmpfs on Linux; the tests work in a folder of their own on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilerTest {

    /**
     * The same id is the card volume's filesystem UUID and the provider's card id, so a document
     * on the card has the id CARD_ID + ":" + its path, as cardTree and the sd_documentFile
     * assertion use it.
     */
    static final String CARD_ID = "1234-5678";
    /**
     * Two points a minute apart. Copy and move checks compare whole files against this text, so
     * any change in the bytes fails them.
     */
    static final String GPX = "<?xml version='1.0' encoding='UTF-8'?><gpx><trk><trkseg>"
            + "<trkpt lat=\"35.0\" lon=\"135.0\"><ele>100</ele><time>2024-05-01T01:00:00Z</time></trkpt>"
            + "<trkpt lat=\"35.001\" lon=\"135.001\"><ele>110</ele><time>2024-05-01T01:01:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    MainActivity main;
    /** The app's folder in internal storage (Welrelin), and this test's folder on the SD card. */
    File gacool, sd;
    /**
     * The Open list's start intent, kept so that its result can be passed back to MainActivity
     * under the same request.
     */
    Intent filerIntent;
    /**
     * Kept so that tests can pause, stop, resume or destroy the Open list around the other
     * activities they start.
     */
    ActivityController<OpenListActivity> filerController;

    @Before
    public void sdCardDevice() throws IOException {
        // SDK_INT is a static field that Robolectric fixes per run. It is forced to 29 here and
        // set back to 35 in restore.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File card = new File("/dev/shm");
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // A primary emulated volume at external storage and a removable, mounted volume at
        // /dev/shm carrying CARD_ID, which the app lists as its external storage.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                "Internal", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("public:8,1", card, "SD card", UserHandle.SYSTEM,
                Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid(CARD_ID).build());
        FolderDocumentsProvider.cardId = CARD_ID;
        FolderDocumentsProvider.card = card;
        // A random folder name keeps runs apart on the shared /dev/shm, and restore deletes the
        // folder again.
        sd = new File(card, "filer-" + UUID.randomUUID());
        main = AppStart.launch();
        gacool = new File(Hensu.Gacoolフォルダ);
        // The app folder gets a subfolder with a GPX file, a top-level GPX file and a text file
        // that the list must hide. The card folder gets a GPX file and an empty folder.
        write(new File(gacool, "山行/a.gpx"), GPX);
        write(new File(gacool, "b.gpx"), GPX);
        write(new File(gacool, "memo.txt"), "memo");
        write(new File(sd, "sd.gpx"), GPX);
        new File(sd, "SDフォルダ").mkdirs();
    }

    @After
    public void restore() {
        // Hensu's fields are static, so they are set back here; otherwise a later test would start
        // with this test's card grant, card location or selection mode.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        delete(sd);
        FolderDocumentsProvider.card = null;
        Hensu.flag_外部ストレージの有無 = false;
        Hensu.flag_外部ストレージへのアクセス許可 = true;
        Hensu.sd_card_uri = null;
        Hensu.外部SD = false;
        Hensu.sd_documentFile = null;
        Hensu.flag_削除項目の選択 = false;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void 内部とSDカードを行き来して見る() {
        OpenListActivity filer = openGranted();
        // the start folder: folders and .gpx files, no other files
        assertEquals(gacool.getAbsolutePath(), Hensu.現在のディレクトリ);
        List<String> names = titles(list(filer));
        // map is not written by the setup, so this checks that folders already in the app folder
        // are listed beside the test files.
        assertTrue(names.toString(), names.contains("山行") && names.contains("b.gpx") && names.contains("map"));
        assertFalse(names.contains("memo.txt"));

        tap(list(filer), "山行");
        assertEquals(List.of("a.gpx"), titles(list(filer)));
        // One TextView per path level, each holding the level's name followed by "＞ ".
        assertEquals(List.of("内部＞ ", "Welrelin＞ ", "山行＞ "), crumbs(filer));
        click(filer.findViewById(R.id.open_list_activity_button_modoru));
        assertEquals(gacool.getAbsolutePath(), Hensu.現在のディレクトリ);

        click(filer.findViewById(R.id.open_list_activity_button_home));
        assertEquals(List.of("内部ストレージ", "外部ストレージ"), titles(list(filer)));
        tap(list(filer), "外部ストレージ");
        // Entering the test folder on the card sets 外部SD and a tree document URI whose id is
        // CARD_ID + ":" + the folder name.
        tap(list(filer), sd.getName());
        assertTrue(Hensu.外部SD);
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(cardTree(), CARD_ID + ":" + sd.getName()), Hensu.sd_documentFile.getUri());
        assertEquals(List.of("sd.gpx", "SDフォルダ"), titles(list(filer)));
        // Back goes up to the card's root, then to the storage list, then closes the list
        filer.onBackPressed();
        // The first Back lands on the card's root, /dev/shm; the second lands on the storage list,
        // and the third finishes the activity.
        assertEquals("/dev/shm", Hensu.現在のディレクトリ);
        filer.onBackPressed();
        filer.onBackPressed();
        assertTrue(filer.isFinishing());
    }

    @Test
    public void 消えた初期フォルダから一覧を開く() {
        // The remembered start folder no longer exists: the list opens empty, and home still leads
        // to the storage list.
        main.getSharedPreferences("地図検索", 0).edit()
                .putString("ファイラーの初期ディレクトリ", new File(gacool, "消したフォルダ").getAbsolutePath()).commit();
        OpenListActivity filer = openGranted();
        assertEquals(List.of(), titles(list(filer)));
        click(filer.findViewById(R.id.open_list_activity_button_home));
        assertEquals(List.of("内部ストレージ", "外部ストレージ"), titles(list(filer)));
    }

    @Test
    public void SDカードへのアクセスを許可する() {
        OpenListActivity filer = openFiler();
        // the first listing asks for the grant; the user declines in the picker
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        Intent picker = picker(filer);
        assertEquals(DocumentsContract.buildRootUri(FolderDocumentsProvider.AUTHORITY, CARD_ID),
                picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // Cancelling the picker brings a message dialog, which is dismissed before the test goes
        // on.
        shadowOf(filer).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(message(AppStart.showing()).startsWith("29 このアプリを使用するには"));
        AppStart.showing().dismiss();

        // a new folder needs the card: the help page, read to its end, then the picker
        click(filer.findViewById(R.id.open_list_activity_button_add_folder));
        Dialog help = AppStart.showing();
        View ok = help.findViewById(R.id.sd_card_help_button_ok);
        // The help's OK stays disabled until the page has been scrolled to its end.
        assertFalse(ok.isEnabled());
        scrollToEnd(help.findViewById(R.id.sd_card_help_web_view));
        assertTrue(ok.isEnabled());
        click(ok);
        assertFalse(help.isShowing());
        // Granting the whole card stores the tree URI in Hensu and in the preferences, takes a
        // persisted permission on it and lists the app folder again.
        grant(filer);

        assertEquals(cardTree(), Hensu.sd_card_uri);
        assertEquals(cardTree().toString(), main.getSharedPreferences("地図検索", 0).getString("sd_card_uri", ""));
        assertEquals(cardTree(), main.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(titles(list(filer)).contains("山行"));
        click(filer.findViewById(R.id.open_list_activity_button_home));
        tap(list(filer), "外部ストレージ");
        tap(list(filer), sd.getName());
        assertEquals(List.of("sd.gpx", "SDフォルダ"), titles(list(filer)));
    }

    @Test
    public void SDカードへのアクセスを断って一覧を閉じる() {
        OpenListActivity filer = openFiler();
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        // The picker is declined, and the return button and a full teardown must still run without
        // failing.
        shadowOf(filer).receiveResult(picker(filer), Activity.RESULT_CANCELED, null);
        click(filer.findViewById(R.id.open_list_activity_button_return));
        filerController.pause().stop().destroy();
        assertTrue(filer.isDestroyed());
    }

    @Test
    public void GPXを開いて地図に表示しKMLをEarthに渡す() {
        OpenListActivity filer = openGranted();
        tap(list(filer), "山行");
        tap(list(filer), "a.gpx");
        // Tapping a GPX file shows a dialog with gpx and kml buttons. The gpx button finishes the
        // list with the file's absolute path in the "return" extra and stores its folder as the
        // next start folder.
        click(AppStart.showing().findViewById(R.id.kml_gpx_dialog_button_gpx));
        assertTrue(filer.isFinishing());
        String path = new File(gacool, "山行/a.gpx").getAbsolutePath();
        assertEquals(path, shadowOf(filer).getResultIntent().getStringExtra("return"));
        assertEquals(new File(gacool, "山行").getAbsolutePath(),
                main.getSharedPreferences("地図検索", 0).getString("ファイラーの初期ディレクトリ", ""));
        // The list's result goes back to MainActivity, which starts GpxFileToMemoryActivity with
        // the path in FullFileName. That activity is built by hand, waited for, and its result
        // handed back, after which the past track is shown.
        shadowOf(main).receiveResult(filerIntent, shadowOf(filer).getResultCode(), shadowOf(filer).getResultIntent());
        // MainActivity reads the track into memory and shows it
        Intent load = next(main).intent;
        assertEquals(path, load.getStringExtra("FullFileName"));
        Activity loader = Robolectric.buildActivity(GpxFileToMemoryActivity.class, load).setup().get();
        waitWork();
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        shadowOf(main).receiveResult(load, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        assertTrue(Hensu.flag_過去の歩行記録の表示);
        assertEquals(path, Hensu.過去の歩行記録のファイル);

        // with Google Earth installed, KML writes Welrelin/kml/a.kml and hands it to Earth
        PackageInfo earth = new PackageInfo();
        earth.packageName = "com.google.earth";
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = earth.packageName;
        activity.name = "com.google.earth.EarthActivity";
        earth.activities = new ActivityInfo[]{activity};
        // With a package holding com.google.earth.EarthActivity installed, the kml button becomes
        // usable.
        shadowOf(main.getPackageManager()).installPackage(earth);
        filer = openGranted();
        tap(list(filer), "a.gpx");
        click(AppStart.showing().findViewById(R.id.kml_gpx_dialog_button_kml));
        File kml = new File(gacool, "kml/a.kml");
        // Each point is written as lon,lat,ele: the first point, lat 35.0, lon 135.0, ele 100,
        // becomes the line "135.0,35.0,100.0".
        assertTrue(read(kml), read(kml).contains("\n135.0,35.0,100.0\n135.001,35.001,110.0\n"));
        Intent sent = shadowOf(filer).getNextStartedActivity();
        assertEquals("com.google.earth.EarthActivity", sent.getComponent().getClassName());
        // The started intent carries a URI under /external/. uriFile maps it back to a file, which
        // must be the KML just written.
        assertEquals(kml.getAbsolutePath(), uriFile(sent.getData()));
    }

    @Test
    public void 内部とSDカードの間で四通りにコピーする() {
        OpenListActivity filer = openGranted();
        // internal to internal, into a folder made in the copy dialog
        tap(list(filer), "山行");
        longTap(list(filer), "a.gpx");
        ListView to = copyDialog(filer);
        // The copy dialog's list is moved up with its modoru button before the folder is added, so
        // コピー先 is made beside 山行 in the app folder.
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_modoru));
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_add));
        name(AppStart.showing(), "コピー先");
        click(AppStart.showing().findViewById(R.id.folder_add_dialog_button_ok));
        tap(to, "コピー先");
        copied(new File(gacool, "山行/a.gpx"), new File(gacool, "コピー先/a.gpx"));

        // internal to the card: a folder with its file
        click(filer.findViewById(R.id.open_list_activity_button_modoru));
        // Long-tapping the folder copies the folder itself; copied checks the file inside it.
        longTap(list(filer), "山行");
        to = copyDialog(filer);
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_home));
        tap(to, "外部ストレージ");
        tap(to, sd.getName());
        copied(new File(gacool, "山行/a.gpx"), new File(sd, "山行/a.gpx"));

        // the card to internal
        longTap(list(filer), "sd.gpx");
        to = copyDialog(filer);
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_home));
        tap(to, "内部ストレージ");
        tap(to, "Welrelin");
        copied(new File(sd, "sd.gpx"), new File(gacool, "sd.gpx"));

        // the card to the card
        click(filer.findViewById(R.id.open_list_activity_button_home));
        tap(list(filer), "外部ストレージ");
        tap(list(filer), sd.getName());
        longTap(list(filer), "sd.gpx");
        to = copyDialog(filer);
        tap(to, "SDフォルダ");
        copied(new File(sd, "sd.gpx"), new File(sd, "SDフォルダ/sd.gpx"));
        // the same name there already: nothing is copied
        click(filer.findViewById(R.id.open_list_activity_button_modoru));
        longTap(list(filer), "sd.gpx");
        tap(copyDialog(filer), "SDフォルダ");
        // OK is pressed directly here, since copied would assert that the copy happened.
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_ok));
        waitWork();
        assertEquals("同じ名前のファイルがあります。コピーを中止します。", message(AppStart.showing()));
        assertEquals(List.of("sd.gpx"), List.of(new File(sd, "SDフォルダ").list()));
    }

    @Test
    public void 内部とSDカードの間で四通りに移動する() {
        // MediaStore rows are made first, so that each move must also carry its file's row along,
        // as moved checks.
        indexed(new File(gacool, "b.gpx"), new File(gacool, "山行/a.gpx"), new File(sd, "sd.gpx"));
        OpenListActivity filer = openGranted();
        // internal to internal
        longTap(list(filer), "b.gpx");
        tap(moveDialog(filer), "山行");
        moved(new File(gacool, "b.gpx"), new File(gacool, "山行/b.gpx"));

        // internal to the card: a folder with its files
        click(filer.findViewById(R.id.open_list_activity_button_modoru));
        // 山行 now holds a.gpx and, after the first move, b.gpx. Both must arrive on the card, and
        // the internal folder must be gone.
        longTap(list(filer), "山行");
        ListView to = moveDialog(filer);
        click(AppStart.showing().findViewById(R.id.file_move_dialog_button_home));
        tap(to, "外部ストレージ");
        tap(to, sd.getName());
        moved(new File(gacool, "山行/a.gpx"), new File(sd, "山行/a.gpx"));
        assertEquals(GPX, read(new File(sd, "山行/b.gpx")));
        assertFalse(new File(gacool, "山行").exists());

        // the card to the card
        longTap(list(filer), "sd.gpx");
        tap(moveDialog(filer), "SDフォルダ");
        moved(new File(sd, "sd.gpx"), new File(sd, "SDフォルダ/sd.gpx"));

        // the card to internal
        longTap(list(filer), "sd.gpx");
        to = moveDialog(filer);
        click(AppStart.showing().findViewById(R.id.file_move_dialog_button_home));
        tap(to, "内部ストレージ");
        tap(to, "Welrelin");
        moved(new File(sd, "SDフォルダ/sd.gpx"), new File(gacool, "sd.gpx"));
        // The list follows the file to its destination in the app folder.
        assertEquals(gacool.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertTrue(titles(list(filer)).contains("sd.gpx"));
    }

    @Test
    public void 新しいフォルダと名前の変更と削除() throws IOException {
        write(new File(sd, "SDフォルダ/c.gpx"), GPX);
        // c.gpx lies inside SDフォルダ and gets a row, so that deleting the folder must also remove
        // the rows of the files within it.
        indexed(new File(gacool, "b.gpx"), new File(sd, "sd.gpx"), new File(sd, "SDフォルダ/c.gpx"));
        OpenListActivity filer = openGranted();
        // a new folder; the same name again is refused
        for (int i = 0; i < 2; i++) {
            click(filer.findViewById(R.id.open_list_activity_button_add_folder));
            name(AppStart.showing(), "新しいフォルダ");
            click(AppStart.showing().findViewById(R.id.folder_add_dialog_button_ok));
        }
        assertEquals("同名のフォルダがあります！", message(AppStart.showing()));
        AppStart.showing().dismiss();
        assertTrue(new File(gacool, "新しいフォルダ").isDirectory());
        assertEquals(1, titles(list(filer)).stream().filter("新しいフォルダ"::equals).count());

        // two selected: no rename; delete both, with the file's MediaStore row
        longTap(list(filer), "b.gpx");
        tap(list(filer), "山行");
        assertEquals(View.GONE, filer.findViewById(R.id.open_list_activity_button_rename).getVisibility());
        click(filer.findViewById(R.id.open_list_activity_button_delete));
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        waitWork();
        assertFalse(new File(gacool, "b.gpx").exists() || new File(gacool, "山行").exists());
        assertEquals(List.of(), media(new File(gacool, "b.gpx").getAbsolutePath()));
        assertFalse(titles(list(filer)).contains("b.gpx"));

        // on the card: rename a file (its extension kept, its MediaStore row follows), delete a folder
        click(filer.findViewById(R.id.open_list_activity_button_home));
        tap(list(filer), "外部ストレージ");
        tap(list(filer), sd.getName());
        // Rename offers the name without its extension and keeps .gpx, so "改名" becomes 改名.gpx, and
        // its MediaStore row now holds the new path.
        longTap(list(filer), "sd.gpx");
        click(filer.findViewById(R.id.open_list_activity_button_rename));
        EditText name = AppStart.showing().findViewById(R.id.file_rename_dialog_edit_name);
        assertEquals("sd", name.getText().toString());
        name.setText("改名");
        click(AppStart.showing().findViewById(R.id.file_rename_dialog_button_ok));
        File renamed = new File(sd, "改名.gpx");
        assertEquals(GPX, read(renamed));
        assertFalse(new File(sd, "sd.gpx").exists());
        assertEquals(List.of(renamed.getAbsolutePath()), media(renamed.getAbsolutePath()));
        assertEquals(List.of("改名.gpx", "SDフォルダ"), titles(list(filer)));
        // the copy dialog browses into the folder and is cancelled: the delete still acts on the list's folder
        longTap(list(filer), "SDフォルダ");
        tap(copyDialog(filer), "SDフォルダ");
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_cancel));
        click(filer.findViewById(R.id.open_list_activity_button_delete));
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        waitWork();
        assertFalse(new File(sd, "SDフォルダ").exists());
        assertEquals(List.of(), media(new File(sd, "SDフォルダ/c.gpx").getAbsolutePath()));
        assertEquals(List.of("改名.gpx"), titles(list(filer)));
    }

    @Test
    public void 選択をやめて選び直しても全選択で全部を選ぶ() {
        OpenListActivity filer = openGranted();
        // Selection is started, everything is selected, and the selection is left with the back
        // button. It is then started again, and select all must again select every item.
        longTap(list(filer), "b.gpx");
        click(filer.findViewById(R.id.open_list_activity_button_select_all));
        click(filer.findViewById(R.id.open_list_activity_button_back));
        longTap(list(filer), "b.gpx");
        click(filer.findViewById(R.id.open_list_activity_button_select_all));
        for (int i = 0; i < list(filer).getAdapter().getCount(); i++) {
            assertTrue(((FileData) list(filer).getAdapter().getItem(i)).selected);
        }
    }

    @Test
    public void GPXとフォルダを名前で探す() {
        OpenListActivity filer = openGranted();
        // a folder is found when it holds a .gpx; the list opens it
        search(filer, "山", List.of("山行"));
        assertEquals(new File(gacool, "山行").getAbsolutePath(), Hensu.現在のディレクトリ);
        assertEquals(List.of("a.gpx"), titles(list(filer)));
        // a file on the card: the list opens its folder and offers to open it
        search(filer, "sd", List.of("sd.gpx"));
        assertEquals(sd.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertEquals("「sd.gpx」 を開きます。", message(AppStart.showing()));
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        assertEquals(new File(sd, "sd.gpx").getAbsolutePath(), shadowOf(filer).getResultIntent().getStringExtra("return"));
        assertTrue(filer.isFinishing());
    }

    @Test
    public void 画面に収まる説明は読み込み終えるとOKを押せる() {
        OpenListActivity filer = openFiler();
        // The card is declined, so the Open list's help for a new folder appears, as does the Save
        // list's help at its first listing.
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        shadowOf(filer).receiveResult(picker(filer), Activity.RESULT_CANCELED, null);
        AppStart.showing().dismiss();
        // the Open list's help for a new folder, then the Save list's help at its first listing
        click(filer.findViewById(R.id.open_list_activity_button_add_folder));
        pageFits(AppStart.showing());
        Robolectric.buildActivity(SaveListActivity.class, new Intent(main, SaveListActivity.class)).setup();
        pageFits(AppStart.showing());
    }

    @Test
    public void 記録中のログをSaveリストで選んだフォルダにGPXで保存する() {
        // The card was granted and the Open list used before, then a log of two fixes was recorded
        // and 保存終了 pressed.
        ShadowActivity.IntentForResult started = recordToSave();
        SaveListActivity save = Robolectric.buildActivity(SaveListActivity.class, started.intent).setup().get();
        ListView list = save.findViewById(R.id.save_list_activity_list_view);
        EditText name = save.findViewById(R.id.save_list_activity_edit_file_name);
        // The name field starts as a date and time in the form checked here.
        assertTrue(name.getText().toString().matches("\\d{4}年\\d{1,2}月\\d{1,2}日\\d{1,2}時\\d{1,2}分"));
        // Tapping a file puts its name without the extension into the name field.
        tap(list, "b.gpx");
        assertEquals("b", name.getText().toString());

        click(save.findViewById(R.id.save_list_activity_button_home));
        assertEquals(List.of("内部ストレージ", "外部ストレージ"), titles(list));
        // Saving while the storage list is shown is refused with a message.
        click(save.findViewById(R.id.save_list_activity_button_保存));
        assertTrue(message(AppStart.showing()).startsWith("ここには保存できません。"));
        AppStart.showing().dismiss();
        tap(list, "内部ストレージ");
        tap(list, "Welrelin");
        click(save.findViewById(R.id.save_list_activity_button_add_folder));
        name(AppStart.showing(), "ログ");
        click(AppStart.showing().findViewById(R.id.folder_add_dialog_button_ok));
        tap(list, "ログ");
        name.setText("山歩き");
        click(save.findViewById(R.id.save_list_activity_button_保存));
        assertEquals("山歩き.gpx を保存します。", message(AppStart.showing()));
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));

        // The GPX carries the chosen name and the second fix, 35.1001/135.1001.
        String gpx = read(new File(gacool, "ログ/山歩き.gpx"));
        assertTrue(gpx, gpx.contains("<name>山歩き</name>") && gpx.contains("<trkpt lat=\"35.1001\" lon=\"135.1001\">"));
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        // The Save list's result goes back to MainActivity, which clears the recording flag in
        // memory and in the preferences, deletes the current log's rows and shows its message.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(save).getResultIntent());
        // MainActivity ends the recording and clears its rows
        assertFalse(Hensu.flag_現在の歩行記録の開始);
        assertFalse(main.getSharedPreferences("地図検索", 0).getBoolean("flag_現在の歩行記録の開始", true));
        assertEquals(0, rows());
        assertEquals("トラックログの保存が完了しました。", message(AppStart.showing()));
    }

    @Test
    public void SaveリストでSDカードにコピーし同じ名前に上書きする() throws IOException {
        SaveListActivity save = Robolectric.buildActivity(SaveListActivity.class, recordToSave().intent).setup().get();
        ListView list = save.findViewById(R.id.save_list_activity_list_view);
        // a copy onto the card gets a MediaStore row of its own
        longTap(list, "b.gpx");
        click(save.findViewById(R.id.save_list_activity_button_copy));
        ListView to = AppStart.showing().findViewById(R.id.file_copy_dialog_list_view_directory);
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_home));
        tap(to, "外部ストレージ");
        tap(to, sd.getName());
        copied(new File(gacool, "b.gpx"), new File(sd, "b.gpx"));
        // the log saved on the card over a longer sd.gpx, agreed to overwrite: the document holds the log alone
        write(new File(sd, "sd.gpx"), GPX.replace("<trkseg>", "<trkseg>" + "<trkpt lat=\"35.0\" lon=\"135.0\"/>".repeat(50)));
        click(save.findViewById(R.id.save_list_activity_button_home));
        tap(list, "外部ストレージ");
        tap(list, sd.getName());
        tap(list, "sd.gpx");
        click(save.findViewById(R.id.save_list_activity_button_保存));
        // The overwrite must replace the file in place, not write a numbered copy beside it.
        assertEquals("sd.gpx は存在しています。上書きしますか？", message(AppStart.showing()));
        click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        String gpx = read(new File(sd, "sd.gpx"));
        assertTrue(gpx, gpx.contains("<name>sd</name>") && gpx.contains("<trkpt lat=\"35.1001\" lon=\"135.1001\">"));
        assertTrue(gpx, gpx.trim().endsWith("</gpx>") && !gpx.contains("135.0\"/>"));
        assertFalse(new File(sd, "sd (1).gpx").exists());
    }

    @Test
    public void Saveリストで保存したGPXの時刻はUTCで書く() {
        ShadowActivity.IntentForResult started = recordToSave();
        TimeZone zone = TimeZone.getDefault();
        // New York is the default zone during the save and is restored in finally. Each time in
        // the file must still be the row's instant written in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SaveListActivity save = Robolectric.buildActivity(SaveListActivity.class, started.intent).setup().get();
            ((EditText) save.findViewById(R.id.save_list_activity_edit_file_name)).setText("時刻");
            click(save.findViewById(R.id.save_list_activity_button_保存));
            click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
        } finally {
            TimeZone.setDefault(zone);
        }
        String gpx = read(new File(gacool, "時刻.gpx"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The Save list's result is never passed back to MainActivity here, so the current log's
        // rows are still in tracklog to compare with.
        try (Cursor c = Hensu.DB.rawQuery("select date from tracklog where name_id is null", null)) {
            while (c.moveToNext()) {
                String time = "<time>" + utc.format(new Date(c.getLong(0))) + "</time>";
                assertTrue(gpx, gpx.contains(time));
            }
        }
    }

    @Test
    public void 覚えたフォルダが消えていてもSaveリストは開く() {
        click(openGranted().findViewById(R.id.open_list_activity_button_return));
        // The Open list is paused and stopped but not destroyed before the remembered folder is
        // changed to one that does not exist.
        filerController.pause().stop();
        File gone = new File(gacool, "消したフォルダ");
        main.getSharedPreferences("地図検索", 0).edit().putString("現在のディレクトリ", gone.getAbsolutePath()).commit();
        SaveListActivity save = Robolectric.buildActivity(SaveListActivity.class, new Intent(main, SaveListActivity.class)).setup().get();
        ListView list = save.findViewById(R.id.save_list_activity_list_view);
        // The Save list opens on the missing folder with no items, and home still leads to the
        // storage list.
        assertEquals(List.of(), titles(list));
        click(save.findViewById(R.id.save_list_activity_button_home));
        assertEquals(List.of("内部ストレージ", "外部ストレージ"), titles(list));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The Open list used before (the card granted, its folder kept for the Save list), then a log recorded
     * (the log dialog's start, two fixes) and 保存終了 on the recording button: the Save list (request 250).
     */
    ShadowActivity.IntentForResult recordToSave() {
        // openGranted leaves the card granted, so the Save list needs no picker; the list is then
        // closed.
        OpenListActivity filer = openGranted();
        click(filer.findViewById(R.id.open_list_activity_button_return));
        filerController.pause().stop();
        click(main.findViewById(R.id.main_button_ログ));
        // settle answers the permission prompts the log dialog raises, before and after the start
        // of recording.
        AppStart.settle(main);
        click(AppStart.showing().findViewById(R.id.log_dialog_button_記録開始));
        AppStart.settle(main);
        AppStart.fix(35.1, 135.1);
        AppStart.fix(35.1001, 135.1001);
        assertTrue(rows() > 0);
        click(main.findViewById(R.id.activity_main_button_記録終了));
        click(AppStart.showing().findViewById(R.id.log_now_dialog_button_保存終了));
        ShadowActivity.IntentForResult started = next(main);
        assertEquals(MainActivity.SAVE_LIST_ACTIVITY, started.requestCode);
        return started;
    }

    /** The current log's points (tracklog rows not saved under a name). */
    static int rows() {
        // Counts the tracklog rows without a name_id, which are the current log's points.
        try (Cursor c = Hensu.DB.rawQuery("select _id from tracklog where name_id is null", null)) {
            return c.getCount();
        }
    }

    /** The search button, a keyword, the search: the hits; the first is tapped and handed back to the list, which resumes. */
    void search(OpenListActivity filer, String keyword, List<String> hits) {
        click(filer.findViewById(R.id.open_list_activity_button_search));
        ShadowActivity.IntentForResult started = next(filer);
        assertEquals(OpenListActivity.RESULT_SEARCH, started.requestCode);
        // The list is paused while SearchActivity runs, then gets the search result and is
        // resumed, as a device would do.
        filerController.pause();
        Activity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_activity_edit_search)).setText(keyword);
        click(search.findViewById(R.id.search_activity_button_search));
        // The search runs behind a progress dialog, so its hits are read only after waitWork.
        waitWork();
        ListView found = search.findViewById(R.id.search_activity_list_view_file);
        assertEquals(hits, titles(found));
        tap(found, hits.get(0));
        assertTrue(search.isFinishing());
        shadowOf(filer).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        filerController.resume();
    }

    /** The move button: the dialog that picks the destination, and its folder list. */
    static ListView moveDialog(OpenListActivity filer) {
        click(filer.findViewById(R.id.open_list_activity_button_move));
        // The folder list of the move dialog, which picks the destination.
        return AppStart.showing().findViewById(R.id.file_move_dialog_list_view_directory);
    }

    /** OK in the move dialog: the file has moved, its MediaStore row with it. */
    void moved(File from, File to) {
        // After the move, the source is gone, the destination holds GPX unchanged, the MediaStore
        // row has moved from the old path to the new one, and selection mode has ended.
        click(AppStart.showing().findViewById(R.id.file_move_dialog_button_ok));
        waitWork();
        assertFalse(from.exists());
        assertEquals(GPX, read(to));
        assertEquals(List.of(), media(from.getAbsolutePath()));
        assertEquals(List.of(to.getAbsolutePath()), media(to.getAbsolutePath()));
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /** The copy button: the dialog that picks the destination, and its folder list. */
    static ListView copyDialog(OpenListActivity filer) {
        click(filer.findViewById(R.id.open_list_activity_button_copy));
        // The folder list of the copy dialog, which picks the destination.
        return AppStart.showing().findViewById(R.id.file_copy_dialog_list_view_directory);
    }

    /** OK in the copy dialog: the source stays, the copy is there with a MediaStore row. */
    void copied(File from, File to) {
        // After the copy, the source is still a file, the copy holds GPX unchanged with a row of
        // its own, and selection mode has ended.
        click(AppStart.showing().findViewById(R.id.file_copy_dialog_button_ok));
        waitWork();
        assertTrue(from.isFile());
        assertEquals(GPX, read(to));
        assertEquals(List.of(to.getAbsolutePath()), media(to.getAbsolutePath()));
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /** MediaStore rows for the files, as the media scanner makes them. */
    void indexed(File... files) {
        // Each file gets a row in the external Files table holding only its path in _data.
        for (File f : files) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            main.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
    }

    /** The _data of the MediaStore rows with that path. */
    List<String> media(String path) {
        // Returns an empty list when no row has that path, so the checks of moves and deletes can
        // assert List.of().
        List<String> rows = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    /**
     * Fills the folder-name field. The copy dialog's new-folder dialog uses the same view id, so
     * this also serves there.
     */
    static void name(Dialog d, String name) {
        ((EditText) d.findViewById(R.id.folder_add_dialog_edit_name)).setText(name);
    }

    /** The log button, the log dialog's display button: the file manager (request 6). */
    OpenListActivity openFiler() {
        // settle answers the prompts the log dialog raises before its display button is pressed.
        click(main.findViewById(R.id.main_button_ログ));
        AppStart.settle(main);
        click(AppStart.showing().findViewById(R.id.log_dialog_button_表示開始));
        ShadowActivity.IntentForResult started = next(main);
        assertEquals(MainActivity.GPX_FILE_OPEN_ACTIVITY, started.requestCode);
        filerIntent = started.intent;
        // The Open list is built from MainActivity's intent, and the controller is kept for later
        // lifecycle steps.
        filerController = Robolectric.buildActivity(OpenListActivity.class, filerIntent).setup();
        return filerController.get();
    }

    /** Opens the file manager and grants the card at the first listing's request. */
    OpenListActivity openGranted() {
        OpenListActivity filer = openFiler();
        // Hensu.sd_card_uri stays set after a grant, so a second call within a test opens the list
        // with no dialog and no picker.
        if (Hensu.sd_card_uri == null) {
            click(button(AppStart.showing(), DialogInterface.BUTTON_POSITIVE));
            grant(filer);
        }
        return filer;
    }

    /** The user picks the whole card in the tree picker. */
    void grant(Activity activity) {
        // The tree URI of the card's root stands for the whole card.
        shadowOf(activity).receiveResult(picker(activity), Activity.RESULT_OK, new Intent().setData(cardTree()));
    }

    /** The tree picker that the activity started. */
    static Intent picker(Activity activity) {
        // The next started activity must be the tree picker; any other action fails the test here.
        Intent picker = next(activity).intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        return picker;
    }

    /** The next activity started for a result, passing over the permission requests that the start left. */
    static ShadowActivity.IntentForResult next(Activity activity) {
        // Starting the activity can leave permission requests in the started-activity queue; those
        // whose action ends with REQUEST_PERMISSIONS are skipped.
        ShadowActivity.IntentForResult r;
        do r = shadowOf(activity).getNextStartedActivityForResult();
        while (r.intent.getAction() != null && r.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return r;
    }

    static Uri cardTree() {
        // A tree URI whose document id is CARD_ID + ":" with an empty path, the root of the card.
        return DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, CARD_ID + ":");
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.open_list_activity_list_view);
    }

    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        // Titles are read from the adapter's FileData items, so items that are not laid out on
        // screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((FileData) list.getAdapter().getItem(i)).title);
        return t;
    }

    static int index(ListView list, String title) {
        int i = titles(list).indexOf(title);
        // A missing title fails the test, with every title of the list in the message.
        assertTrue(title + " in " + titles(list), i >= 0);
        return i;
    }

    static void tap(ListView list, String title) {
        int i = index(list, title);
        // The item view is made by the adapter for the click, and the looper is idled so the
        // list's reaction has finished.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppStart.idle();
    }

    static void longTap(ListView list, String title) {
        int i = index(list, title);
        // The long-click listener is called directly, with no idle; the click that follows idles
        // the looper.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
    }

    static List<String> crumbs(Activity a) {
        // The breadcrumb row: one TextView per level of the current path.
        android.view.ViewGroup row = a.findViewById(R.id.open_list_activity_linear_layout_yoko);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) t.add(((TextView) row.getChildAt(i)).getText().toString());
        return t;
    }

    static View button(Dialog d, int which) {
        return ((AlertDialog) d).getButton(which);
    }

    /** Scrolls the view; its window tells the scroll listeners when it draws, which Robolectric (no surface) never does. */
    static void scrollToEnd(View v) {
        // A large y scrolls to the end of the page. dispatchOnScrollChanged is not public, so it
        // is called by reflection.
        v.scrollTo(0, 100000);
        ReflectionHelpers.callInstanceMethod(v.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** The help page has loaded; Robolectric's WebView has nothing to scroll, as a page that fits the screen. */
    static void pageFits(Dialog help) {
        View ok = help.findViewById(R.id.sd_card_help_button_ok);
        WebView page = help.findViewById(R.id.sd_card_help_web_view);
        assertFalse(ok.isEnabled());
        // Finishing the page load by hand must enable the OK button, as it would for a page
        // shorter than the screen.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(ok.isEnabled());
    }

    static void click(View v) {
        // performClick returns true only when a listener handled the click, so a click on a view
        // without a listener fails here.
        assertTrue(v.performClick());
        AppStart.idle();
    }

    static String message(Dialog d) {
        // The message view of an AlertDialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper until the work behind a progress dialog has ended. */
    static void waitWork() {
        // At most 1000 rounds of idling and 10 ms sleeps, about 10 s. The loop returns at the
        // first round in which no ProgressDialog is showing.
        for (int i = 0; i < 1000; i++) {
            AppStart.idle();
            boolean busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) busy |= d instanceof ProgressDialog && d.isShowing();
            if (!busy) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("still working");
    }

    String uriFile(Uri uri) {
        // Strips the leading /external/ of the URI's path and resolves the rest under external
        // storage, so "/external/Welrelin/kml/a.kml" becomes that folder's Welrelin/kml/a.kml.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external/", "")).getAbsolutePath();
    }

    static void write(File f, String text) throws IOException {
        // Parent folders are made first, so files can be written into subfolders that do not exist
        // yet.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) {
        try {
            // An IOException becomes an AssertionError, so callers need no throws clause.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(f + " unreadable", e);
        }
    }

    static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so recursion stops there and
        // the path itself is deleted.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
