/*
 * Offers three choices for a chosen GPX track file: open it in this app, convert it to KML and
 * hand it to an external earth viewer, or cancel. The GPX choice stores the file's folder in
 * preferences, lets the list activity open the file, then closes that activity. The KML choice
 * checks that the viewer package is installed and otherwise offers its store page. If it is
 * installed, the choice writes a KML file into a kml subfolder and launches the viewer through a
 * content URI. KMLファイルを開く must fill file_kml and 拡張子無いファイル名 before the writer and the launcher
 * read them.
 */
package jp.welrelin.map.KML;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.gpx.Gpx_Reader_StAX;
import jp.welrelin.map.gpx.Gpx_TRKPT;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.ファイラー.Open.OpenListActivity;
import jp.welrelin.map.メイン.Hensu;

import org.xmlpull.v1.XmlSerializer;

public class KmlGpxDialog extends Dialog implements View.OnClickListener
{
    OpenListActivity openListActivity;
    /**
     * Track file chosen in the list; when null the title stays unset and the KML path does
     * nothing, but the GPX button reads its parent folder, so that path needs it non-null.
     */
    File file_gpx;

    Button ButtonGPX = null;
    Button ButtonKML = null;
    Button ButtonCancel = null;

    /**
     * Output path and base name, both set by KMLファイルを開く and read later by the writer and the
     * launcher.
     */
    File file_kml = null;
    String 拡張子無いファイル名 = "";

    public KmlGpxDialog(OpenListActivity openListActivity, File file_gpx)
    {
        super(openListActivity);

        this.openListActivity = openListActivity;
        this.file_gpx = file_gpx;
        if(file_gpx != null)setTitle(file_gpx.getName());
        setContentView(R.layout.kml_gpx_dialog);

        ButtonGPX = (Button)findViewById(R.id.kml_gpx_dialog_button_gpx);
        ButtonGPX.setOnClickListener(this);

        ButtonKML = (Button)findViewById(R.id.kml_gpx_dialog_button_kml);
        ButtonKML.setText(Html.fromHtml("<font color=red>Google Earth</font>で開く"));
        ButtonKML.setOnClickListener(this);

        ButtonCancel = (Button)findViewById(R.id.kml_gpx_dialog_button_cancel);
        ButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v==ButtonGPX)  // GPXファイルを開く
        {
            // Remembers the track's folder so the file chooser can start there next time; commit
            // writes synchronously, so the value is stored before the activity finishes below.
            SharedPreferences prefs = openListActivity.getSharedPreferences("地図検索", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ファイラーの初期ディレクトリ", file_gpx.getParentFile().getAbsolutePath());
            editor.commit();

            // 選択したファイルを開く
            openListActivity.開く_実行();
            openListActivity.finish();
            dismiss();
        }
        else if(v==ButtonKML) // KMLファイルを開く
        {
            // Google Earthがインストールされているか確認
            if(isAppInstalled("com.google.earth") == false)
            {
                // Viewer missing: no conversion happens, and the install prompt cannot be closed
                // by back or an outside touch because setCancelable is false.
                AlertDialog.Builder builder = new AlertDialog.Builder(openListActivity);
                builder.setTitle("確認");
                builder.setMessage(HtmlCompat.fromHtml("<font color=red>Google Earthがインストールされていません</font>。Google Earthで表示すると、<b>立体地図上</b>で軌跡(Gpxファイル)を見ることができます。", HtmlCompat.FROM_HTML_MODE_COMPACT));
                builder.setPositiveButton("Google Earthをインストール", new DialogInterface.OnClickListener(){@Override public void onClick(DialogInterface dlg, int i)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.earth"));
                    // Limits the view intent to the store app's package, so the listing opens
                    // there rather than in a browser.
                    intent.setPackage("com.android.vending");
                    openListActivity.startActivity(intent);
                }});
                builder.setNegativeButton("キャンセル",null);
                builder.setCancelable(false);
                builder.show();
                dismiss();
            }
            else
            {
                KMLファイルを開く();
            }
            // Runs on both branches; the alert built above is a separate dialog and stays showing.
            dismiss();
        }
        else if(v==ButtonCancel)
        {
            dismiss();
        }
    }

    private void KMLファイルを開く()
    {
        if(file_gpx != null)
        {
            // GpxファイルからKMLファイルを作成する
            拡張子無いファイル名 = Kansu.ファイル名から拡張子を取り除く(file_gpx.getName());
            File file;
            // kmlフォルダが存在しない場合は作成
            file = new File(Hensu.Gacoolフォルダ + "/kml");
            // mkdir creates only this last folder level, so Gacoolフォルダ itself must already exist
            // for the write to succeed.
            if (!file.exists()) file.mkdir();
            // KMLファイルを作成
            file_kml = new File(Hensu.Gacoolフォルダ + "/kml/" + 拡張子無いファイル名 + ".kml");
            KMLファイルを作成();
        }
    }

    private void KMLファイルを作成()
    {
        try (FileInputStream fileInputStream = new FileInputStream (file_gpx))
        {
            Gpx_Reader_StAX reader = new Gpx_Reader_StAX();
            List<Gpx_TRKPT> gpx_trkpts = reader.parse(fileInputStream);

            boolean ok = false;
            // A track line needs at least two points; with zero or one, no KML is written and the
            // viewer is not launched.
            if( gpx_trkpts.size() > 1)
            {
                ok = GpxからKmlファイルの作成(gpx_trkpts);
            }
            if(ok == true) GoogleEarthで開く();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the points as one Placemark whose LineString uses a shared line style referenced
     * through styleUrl. Returns true only when every write and the flush succeed; any exception is
     * logged and gives false, and a partly written file may remain.
     */
    public boolean GpxからKmlファイルの作成(List<Gpx_TRKPT> gpx_trkpts)
    {
        try (FileOutputStream fos = new FileOutputStream(file_kml))
        {
            XmlSerializer xml = Xml.newSerializer();
            String encoding = "UTF-8";
            boolean standalone = true;
            xml.setOutput(fos, encoding);
            xml.startDocument(encoding, standalone);

            xml.startTag("","kml");
            xml.attribute("","xmlns", "http://earth.google.com/kml/2.2");
            xml.startTag("","Document");

            xml.startTag("","Style");
            xml.attribute("","id", "trackstyle");
            xml.startTag("","LineStyle");
            xml.startTag("","color");
            xml.text("ff0000ff");
            xml.endTag("","color");
            xml.startTag("","width");
            xml.text("3");
            xml.endTag("","width");
            xml.endTag("","LineStyle");
            xml.endTag("","Style");

            xml.startTag("","Placemark");
            xml.startTag("","styleUrl");
            xml.text("#trackstyle");
            xml.endTag("","styleUrl");

            xml.startTag("","description");
            xml.text(拡張子無いファイル名);
            xml.endTag("","description");

            xml.startTag("","name");
            xml.text(拡張子無いファイル名);
            xml.endTag("","name");

            xml.startTag("","LineString");
            xml.startTag("","coordinates");
            int size = gpx_trkpts.size();
            double lat, lon ,ele;
            // A leading newline, then one "lon,lat,ele" line per point, because KML puts longitude
            // first; e.g. lat 35.25, lon 136.70, ele 12.5 becomes 136.7,35.25,12.5.
            xml.text("\n");
            for(int i=0; i < size; i++)
            {
                lat = gpx_trkpts.get(i).lat; lon = gpx_trkpts.get(i).lon; ele = gpx_trkpts.get(i).ele;
                xml.text(Double.toString(lon) + "," + Double.toString(lat) + "," + Double.toString(ele) + "\n");
            }
            xml.endTag("","coordinates");
            xml.endTag("","LineString");
            xml.endTag("","Placemark");
            xml.endTag("","Document");
            xml.endTag("","kml");
            xml.endDocument();
            xml.flush();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void GoogleEarthで開く()
    {
        Uri uri = null;
        // 作成したKMLファイルのコンテンツURIを取得
        try
        {
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException for a file outside the provider's paths, leaving uri null
            // so nothing is launched.
            uri = FileProvider.getUriForFile(openListActivity, openListActivity.getPackageName() + ".fileprovider", file_kml);
        }
        catch (IllegalArgumentException e) { }

        if(uri != null)
        {
            // Google Earthを呼び出して作成したKMLファイルを開く
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An explicit component, so only that viewer activity receives the intent; the MIME
            // type comes from the provider through the content resolver.
            intent.setClassName("com.google.earth","com.google.earth.EarthActivity");
            intent.setDataAndType(uri, openListActivity.getContentResolver().getType(uri));
            // URIからファイルへアクセスするためのパーミッションを付与
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // resolveActivity gives null when that component is absent; both branches close the
            // list activity.
            if (intent.resolveActivity(openListActivity.getPackageManager()) != null)
            {
                openListActivity.startActivity(intent);
                openListActivity.finish();
            }
            else
            {
                openListActivity.alert("Google Earthをインストールしてください。");
                openListActivity.finish();
                this.dismiss();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has the given name, which yields
     * false.
     */
    public boolean isAppInstalled(String uri)
    {
        PackageManager pm = openListActivity.getPackageManager();
        boolean installed = false;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

}
