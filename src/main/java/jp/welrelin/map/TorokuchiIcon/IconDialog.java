/*
 * Shows a dialog listing the PNG files in the Icon folder under Hensu.アプリケーションフォルダ and lets the
 * user pick one. Each constructor records the place id and the icon now in use; all but the first
 * also record one calling dialog. onCreate loads the file list, builds an IconAdapter over it and
 * preselects the current icon. On OK the chosen name goes to whichever caller reference is set,
 * checked in a fixed order. For the registration dialog it is instead written straight into the
 * torokupoints table and the in-memory place list. A help button explains how to add new icons.
 */
package jp.welrelin.map.TorokuchiIcon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiIchiran.TorokuchiIchiranEditDialog;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialog;
import jp.welrelin.map.TorokuchiMemo_Doc.TorokuchiMemoDialog_Doc;
import jp.welrelin.map.Tourokuchi登録.TorokuchiTorokuDialog;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

//▼▼▼IconDialog()▼▼▼
public class IconDialog extends Dialog implements View.OnClickListener {
    /**
     * With no calling dialog, all four references stay null, so OK only closes the dialog without
     * storing the choice.
     */
    public IconDialog(Context context, String place_id, String アイコン) {
        super(context, R.style.MyThemeNoActionBar);
        this.context               = context;
        torokuchiTorokuDialog      = null;
        torokuchiIchiranEditDialog = null;
        torokuchiMemoDialog        = null;
        torokuchiMemoDialog_Doc    = null;
        this.place_id              = place_id;
        this.icon_name                 = アイコン;

    }

    /**
     * The numeric place id is kept as text via Integer.toString, matching the String form the
     * other constructors take.
     */
    public IconDialog(Context context, TorokuchiIchiranEditDialog torokuchiIchiranEditDialog, int place_id, String icon_name) {
        super(context, R.style.MyThemeNoActionBar);
        this.context                  = context;
        torokuchiTorokuDialog         = null;
        this.torokuchiIchiranEditDialog = torokuchiIchiranEditDialog;
        torokuchiMemoDialog_Doc       = null;
        this.place_id                 = Integer.toString(place_id);
        this.icon_name                = icon_name;
    }

    /**
     * place_no is stored next to the id; the chosen icon is returned through the given dialog's
     * setIcon.
     */
    public IconDialog(Context context, TorokuchiMemoDialog_Doc torokuchiMemoDialog_Doc, String place_id, String icon_name, int place_no) {
        super(context, R.style.MyThemeNoActionBar);
        this.context                 = context;
        torokuchiTorokuDialog        = null;
        torokuchiIchiranEditDialog   = null;
        this.torokuchiMemoDialog_Doc = torokuchiMemoDialog_Doc;
        this.place_id                = place_id;
        this.place_no                = place_no;
        this.icon_name               = icon_name;

    }

    /**
     * With this caller, OK writes the icon to the database itself, so place_id must hold a number:
     * it is appended to the update's where clause and parsed with Integer.parseInt.
     */
    public IconDialog(Context context, TorokuchiTorokuDialog torokuchiTorokuDialog, String place_id, String icon_name) {
        super(context, R.style.MyThemeNoActionBar);
        this.context            = context;
        this.torokuchiTorokuDialog = torokuchiTorokuDialog;
        torokuchiIchiranEditDialog   = null;
        torokuchiMemoDialog_Doc = null;

        this.place_id = place_id;
        this.icon_name    = icon_name;
    }

    public IconDialog(Context context, TorokuchiMemoDialog torokuchiMemoDialog, String place_id, String アイコン, int place_no) {
        super(context, R.style.MyThemeNoActionBar);
        this.context             = context;
        torokuchiTorokuDialog    = null;
        torokuchiIchiranEditDialog   = null;
        this.torokuchiMemoDialog = torokuchiMemoDialog;

        this.place_id       = place_id;
        this.place_no       = place_no;
        this.icon_name          = アイコン;
    }

    Context               context;
    TorokuchiTorokuDialog    torokuchiTorokuDialog;
    TorokuchiIchiranEditDialog torokuchiIchiranEditDialog;
    /**
     * Field initializers run before each constructor body, so these nulls are replaced only by the
     * constructors that take a memo dialog.
     */
    TorokuchiMemoDialog torokuchiMemoDialog = null;
    TorokuchiMemoDialog_Doc torokuchiMemoDialog_Doc = null;
    String                place_id = "";
    int                   place_no = 0;
    /**
     * Name of the icon in use, matched against the listed file names in onCreate to preselect a
     * row.
     */
    String                icon_name    = "";
    //▲▲▲IconDialog()▲▲▲

    //▼▼▼declaration▼▼▼
    //▼▼▼スクロールリスト▼▼▼
    Button buttonＯＫ = null, buttonキャンセル = null;
    ImageButton    buttonヘルプ = null;

    ListView listViewIcon = null;
    public List<IconData> iconDataList = null;
    public IconAdapter    iconAdapter  = null;
    //▲▲▲スクロールリスト▲▲▲
    //▲▲▲declaration▲▲▲

    //▼▼▼onCreate()▼▼▼
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //▼▼▼1xxxxx▼▼▼
        setContentView(R.layout.icon_dialog);

        // All three buttons route to this dialog's onClick, which tells them apart by reference.
        buttonＯＫ      = (Button) findViewById(R.id.icon_dialog_button_ok);
        buttonＯＫ.setOnClickListener(this);
        buttonキャンセル   = (Button) findViewById(R.id.icon_dialog_button_cancel);
        buttonキャンセル.setOnClickListener(this);
        buttonヘルプ     = (ImageButton) findViewById(R.id.icon_dialog_button_help);
        buttonヘルプ.setOnClickListener(this);

        listViewIcon = (ListView) findViewById(R.id.icon_dialog_listview);

        listViewIcon.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The file list must be loaded before the adapter is built below, since IconAdapter keeps
        // a reference to iconDataList and onClick indexes into the same list.
        setTitle("アイコンの選択");
        //▲▲▲1xxxxx▲▲▲

        //▼▼▼2xxxxx▼▼▼
        アイコンの読み込み_File();
        //▲▲▲2xxxxx▲▲▲

        // リスト一覧作成
        iconAdapter = new IconAdapter(context, R.layout.icon_adapter, iconDataList);

        //▼▼▼3xxxxx▼▼▼
        listViewIcon.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //▼▼▼1xxxxx▼▼▼
                iconAdapter.setSelectedIndex(position);
                // Both the adapter's index, which drives the radio buttons, and selected_index,
                // which onClick reads, are updated, so the row shown as checked is the one
                // applied.
                selected_index = position;
                //▲▲▲1xxxxx▲▲▲
            }
        });
        //▲▲▲3xxxxx▲▲▲

        //▼▼▼4xxxxx▼▼▼
        listViewIcon.setAdapter(iconAdapter);
        //▲▲▲4xxxxx▲▲▲

        //▼▼▼5xxxxx▼▼▼
        listViewIcon.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 現在のアイコンの位置を探す
        int i = 0;
        // Linear search for the current icon: i stops at the first matching position, or reaches
        // the list size when nothing matches; e.g. with a.png, b.png, c.png and icon_name b.png, i
        // is 1, while with x.png it is 3.
        for(IconData 取出し : iconDataList) {
            if(取出し.name.equals(this.icon_name)) {
                break;
            }
            i++;
        }
        // When nothing matched, selected_index equals the list size, so OK without a tap closes
        // without changing anything. The adapter's own index is not set here, so its radio buttons
        // stay off until a row is tapped.
        selected_index = i;
        listViewIcon.setItemChecked(i, true);
        //▲▲▲5xxxxx▲▲▲
    }
    //▲▲▲onCreate()▲▲▲

    int selected_index = 0;

    //▼▼▼onClick()▼▼▼
    @Override
    public void onClick(View v) {
        //▼▼▼1xxxxx▼▼▼
        if(v == buttonＯＫ) {
            //▼▼▼1xxxxx▼▼▼
            if (selected_index >= iconDataList.size()) {
                // Covers an empty folder, or an icon name missing from the list when no row was
                // tapped: the dialog closes without applying a choice.
                dismiss();
                return;
            }
            String アイコン = iconDataList.get(selected_index).name;

            // The cast throws ClassCastException unless the dialog was created with a MainActivity
            // context.
            MainActivity mainActivity = (MainActivity)context;

            // Callers are checked in this order, and only the first non-null one receives the
            // choice.
            if (this.torokuchiTorokuDialog != null) {
                //▼▼▼内部DBのポイントデータの変更▼▼▼
                ContentValues values = new ContentValues();
                values.put("icon", iconDataList.get(selected_index).name);
                // Updates the icon column of the torokupoints row whose _id equals place_id; the
                // id is placed into the where clause as text, so it must be numeric.
                Hensu.DB.update("torokupoints", values, "_id = " + this.place_id, null);
                //▲▲▲内部DBのポイントデータの変更▲▲▲

                //▼▼▼// 💚クラスの登録地情報を更新▼▼▼
                for(Place p : Hensu.Class登録地.ListPlace) {
                    // Also updates the matching Place held in memory so it shows the new icon
                    // without rereading the database; parseInt throws NumberFormatException for a
                    // non-numeric id, and the loop stops at the first match.
                    if (p._id == Integer.parseInt(this.place_id)) {
                        p.icon = iconDataList.get(selected_index).name;
                        break;
                    }
                }
                //▲▲▲// 💚クラスの登録地情報を更新▲▲▲

                Hensu.flag_登録地のアイコン追加 = true;


                //▲▲▲1xxxxx▲▲▲
            } else
            if (this.torokuchiIchiranEditDialog != null) {
                //▼▼▼1xxxxx▼▼▼
                this.torokuchiIchiranEditDialog.setアイコン(アイコン);
                //▲▲▲1xxxxx▲▲▲

            } else
            if (this.torokuchiMemoDialog != null) {
                //▼▼▼1xxxxx▼▼▼
                this.torokuchiMemoDialog.setIcon(アイコン);
                //▲▲▲1xxxxx▲▲▲
            } else
            if (this.torokuchiMemoDialog_Doc != null) {
                //▼▼▼1xxxxx▼▼▼
                this.torokuchiMemoDialog_Doc.setIcon(アイコン);
                //▲▲▲1xxxxx▲▲▲
            }

            // Reached after any caller branch, or when no caller reference is set.
            dismiss();
            //▲▲▲1xxxxx▲▲▲

        } else
        if(v == buttonヘルプ) {
            //▼▼▼1xxxxx▼▼▼
            onButtonヘルプ();
            //▲▲▲1xxxxx▲▲▲

        } else
        if(v == buttonキャンセル) {
            //▼▼▼1xxxxx▼▼▼
            dismiss();
            //▲▲▲1xxxxx▲▲▲

        }
        //▲▲▲1xxxxx▲▲▲
    }
    //▲▲▲onClick()▲▲▲

    //▼▼▼アイコン読み込み▼▼▼
    private void アイコンの読み込み_Asset() {
        //▼▼▼1xxxxx▼▼▼
        AssetManager assetManager = context.getResources().getAssets();
        //▲▲▲1xxxxx▲▲▲

        //▼▼▼2xxxxx▼▼▼
        iconDataList = new ArrayList<IconData>();
        //▲▲▲2xxxxx▲▲▲

        //▼▼▼3xxxxx▼▼▼
        String[] files = new String[0];
        // Lists entries under the torokuchi asset folder; on IOException the empty array is kept,
        // which gives an empty list.
        try {
            files = assetManager.list("torokuchi");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(String ファイル名 : files) {
            // Asset names are added in the order returned, with no filter or sort.
            iconDataList.add(new IconData(ファイル名));
        }
        //▲▲▲3xxxxx▲▲▲

        //▼▼▼4xxxxx▼▼▼
        iconAdapter = new IconAdapter(context, R.layout.icon_adapter, iconDataList);
        //▲▲▲4xxxxx▲▲▲

        //▼▼▼5xxxxx▼▼▼
        listViewIcon.setOnItemClickListener(new ListView.OnItemClickListener() {
            // Setting this listener needs listViewIcon to be found in onCreate first; it updates
            // the same two indexes as the listener in onCreate.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //▼▼▼1xxxxx▼▼▼
                iconAdapter.setSelectedIndex(position);
                selected_index = position;
                //▲▲▲1xxxxx▲▲▲
            }
        });
        //▲▲▲5xxxxx▲▲▲

    }
    //▲▲▲アイコン読み込み▲▲▲

    private void アイコンの読み込み_File() {
        //▼▼▼2xxxxx▼▼▼
        iconDataList = new ArrayList<IconData>();
        //▲▲▲2xxxxx▲▲▲

        //▼▼▼3xxxxx▼▼▼
        String String_Path = Hensu.アプリケーションフォルダ + "/Icon";

        File path = new File(String_Path);

        // If the folder is missing or is not a directory, the list stays empty and the dialog
        // shows no rows.
        if(path.isDirectory()) {
            // フィルタを作成
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    //▼▼▼1xxxxxxxxx▼▼▼
                    if(name.endsWith("png")) {
                        // The match is case-sensitive and checks only the ending, so icon.PNG is
                        // left out, while any name ending in png is kept even without a dot.
                        return true;
                    } else
                    //▼▼▼2xxxxxxxxx▼▼▼
                    {
                        return false;
                    }
                    //▲▲▲2xxxxxxxxx▲▲▲
                }
            };
            // フィルタを適用
            File[] files = path.listFiles(filter);
            //▲▲▲3xxxxx▲▲▲

            //▼▼▼4xxxxx▼▼▼
            Arrays.sort(files);

            // Arrays.sort orders the File objects by pathname; since all share one folder, this
            // orders them by file name, and only the name is stored.
            for(File ファイル : files) {
                iconDataList.add(new IconData(ファイル.getName()));
            }
            //▲▲▲4xxxxx▲▲▲

        }

    }

    //▼▼▼onButtonヘルプ()▼▼▼
    private void onButtonヘルプ() {
        //▼▼▼1xxxxx▼▼▼
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("アイコンの追加の方法");
        //▲▲▲1xxxxx▲▲▲

        //▼▼▼2xxxxx▼▼▼
        StringBuilder sb = new StringBuilder();

        // The message is built as HTML and converted with Html.fromHtml so the blue, bold styling
        // shows in the dialog.
        sb.append("<html><body>");
        sb.append("<p><font color=blue>");
        sb.append("<b>１．アプリを終了する。</b>");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        sb.append("<b>２．背景が透明な６４✕６４ピクセルのＰＮＧ画像を用意する。</b>");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        sb.append("<b>３．「内部ストレージ/Adnroid/data/jp.welrelin.map/files/Icon」フォルダに保存する。</b>");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        sb.append("<b>４．アプリを起動する。</b>");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        // A lowercase extension is needed because the file filter in アイコンの読み込み_File matches the
        // ending png case-sensitively.
        sb.append("■ファイルの拡張子「png」は小文字にしてください。");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        sb.append("■アプリを削除するとアイコンも削除されます。必要な場合は、アプリを削除する前にパソコン等にアイコンをコピーし、再インストール後元に戻してください。");
        sb.append("</font></p>");

        sb.append("<p><font color=blue>");
        sb.append("https://icooon-mono.com等のサイトからダウンロードしてくるのが簡単です。");
        sb.append("</font></p>");

        sb.append("</body></html>");


        //▲▲▲2xxxxx▲▲▲

        //▼▼▼3xxxxx▼▼▼
        builder.setMessage(Html.fromHtml(sb.toString()));
        //▲▲▲3xxxxx▲▲▲

        //▼▼▼5xxxxx▼▼▼
        builder.setPositiveButton("ＯＫ", null);

        //▲▲▲5xxxxx▲▲▲
        builder.setCancelable(false);

        // Because the dialog is not cancelable, back or an outside tap does not close it; the OK
        // button, which has no listener, still dismisses it.
        builder.show();
    }
    //▲▲▲onButtonヘルプ()▲▲▲
}
