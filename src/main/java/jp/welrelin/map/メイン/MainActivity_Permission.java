/*
 * Drives the main activity's location flow: checking that device location is on, explaining and
 * requesting the runtime location permissions, and starting or binding GpsService once they are
 * granted. Entry points such as 位置情報の利用について and 位置情報の利用の確認 check state, then branch by API level
 * into one of the request methods. Each path ends in one of three ways: the system location
 * settings dialog, an ActivityCompat.requestPermissions call whose answer arrives later in the
 * activity under the given request code, or GPSサービスを起動. The log variants open the activity's
 * shared logDialog instead of starting the service.
 */
package jp.welrelin.map.メイン;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import jp.welrelin.map.log.LogDialog;
import jp.welrelin.map.search.メインGPS.GpsService;

public class MainActivity_Permission{

    /**
     * Owning activity; used as the Context for dialogs, permission checks and service calls, and
     * as the holder of shared state such as logDialog and GpsServiceConnection.
     */
    MainActivity mainActivity;

    public MainActivity_Permission(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    public void 設定の位置情報画面を開く() {

        // The positive button sends the user to the system location-source settings; the negative
        // button only closes the dialog. Nothing re-checks when the user comes back, so a later
        // call must run the check again.
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                .setMessage("位置情報が無効です。設定画面で位置情報サービスを有効にしてください")
                .setPositiveButton("位置情の設定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mainActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 何もしない
                    }
                })
                .create();
        alertDialog.show();

    }

    public void アプリの位置情報の設定画面を開く() {

        // Same message and buttons as the previous dialog, but the positive button opens the
        // system application settings screen (ACTION_APPLICATION_SETTINGS) instead of the
        // location-source screen.
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                .setMessage("位置情報が無効です。設定画面で位置情報サービスを有効にしてください")
                .setPositiveButton("位置情の設定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        mainActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 何もしない
                    }
                })
                .create();
        alertDialog.show();

    }

    /**
     * Returns true only if device location is on and, from API 23 on, ACCESS_FINE_LOCATION is
     * granted; coarse permission is not checked here. When location is off it also shows the
     * settings dialog before returning false.
     */
    public boolean GPSの有効無効の確認() {

        //位置情報が設定で有効ではない場合
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            //位置情報の設定画面を開く
            設定の位置情報画面を開く();
            return false;
        }else{
            // Below API 23, location permissions are granted at install time, so no runtime check
            // is needed.
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                //アプリに対して位置情報が許可されているかチェック
                int permissionCheck = ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }



    /**
     * Shows the explanation dialog only when fine or coarse permission is missing; with both
     * already granted it goes straight to the request flow.
     */
    void 位置情報の利用について() {

        if ((ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            位置情報の利用の確認();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
        alert.setTitle("位置情報の利用について");
        // The text is parsed as HTML so the font colours and BIG tags render as styled text in the
        // dialog.
        alert.setMessage(
                Html.fromHtml(
                        "<html>" +
                                "<p><font color=blue><BIG>■</BIG></font>このアプリは、<font color=red>現在地</font>を地図上に表示するために、" +
                                "<font color=red>位置情報</font>を使用します。また、位置情報は、広告をサポートするためにも使用されます。</p>" +
                                "<p><font color=blue><BIG>■</BIG></font><font color=red>トラックログ</font>（歩行軌跡）を記録する場合は、" +
                                "記録を途絶えさせないために、<font color=red>アプリが閉じている場合や使用されていない場合でも位置情報を使用</font>し、" +
                                "トラックログを記録します。" +
                                "</p>" +
                                "</html>"
                )
        );
        alert.setPositiveButton("位置情報を利用する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //依頼する
                位置情報の利用の確認();
            }
        });
        // A null listener just dismisses the dialog, so cancelling requests nothing and starts no
        // service.
        alert.setNegativeButton("キャンセル", null);

        alert.show();

    }

    //位置情報の利用の確認と許可を取る
    public void 位置情報の利用の確認(){

        //GPSの有効無効をチェック
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            //位置情報の設定画面を開く
            設定の位置情報画面を開く();
            return;

        } else {

            // Branches by API level: 30 and up asks only for foreground fine and coarse
            // permission; 29 also asks for background permission in the same request; 23 to 28
            // requests only when both fine and coarse are missing. For example, on API 27 with
            // fine granted and coarse denied the && condition is false, so the service is started.
            // Below 23 the service starts directly.
            if(Build.VERSION.SDK_INT >= 30){ //API 30

              //  位置情報のアプリの利用


                requestLocationPermission();

            }else if(Build.VERSION.SDK_INT >= 29){ //API 29

              //位置情報の「常時」の利用


                requestLocationPermission_ログなし_33();



            }else if(Build.VERSION.SDK_INT >= 23){ //API 23

                //位置情報の「常時」の利用


                if ((ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    //位置情報の「常時」の利用
                    requestLocationPermission_ログなし_33();
                } else {
                    //GPSサービスを起動する

                    mainActivity.mainActivity_permission.GPSサービスを起動();
                }

            }else{

                //GPSサービスを起動する
                mainActivity.mainActivity_permission.GPSサービスを起動();
            }
        }

    }

    /**
     * Starts GpsService only if MainActivity_関数.GPSサービスが起動中かチェック reports it is not running, then
     * binds; if it is running it only binds, so repeated calls do not start it a second time.
     */
    public void  GPSサービスを起動(){

        Log.d("イベント","GPSサービスを起動()");


        if(MainActivity_関数.GPSサービスが起動中かチェック(mainActivity) == false) {

            //GPSサービスを開始する
            Intent intent = new Intent(mainActivity, GpsService.class);
            // From API 26 (O) a service launched this way must call startForeground shortly after
            // it starts; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mainActivity.startForegroundService(intent);
            } else {
                mainActivity.startService(intent);
            }
            // Starting before binding means the service keeps running after the activity unbinds,
            // until it is stopped; BIND_AUTO_CREATE would create it if it were not yet running.
            // GpsServiceConnection on the activity receives the connection callbacks.
            mainActivity.bindService(intent,mainActivity.GpsServiceConnection, Context.BIND_AUTO_CREATE);

        }else{

            if (MainActivity_関数.GPSサービスが起動中かチェック(mainActivity) == true) {

                //サービス接続する
                Intent intent = new Intent(mainActivity, GpsService.class);
                mainActivity.bindService(intent, mainActivity.GpsServiceConnection, Context.BIND_AUTO_CREATE);

                Log.d("イベント","bindService");

            }
        }

    }



    /**
     * Foreground-only request: if location is on and both coarse and fine are granted, the service
     * starts; otherwise both are requested under REQUEST_ACCESS_FINE_LOCATION and the result
     * arrives asynchronously in the activity.
     */
    public void requestLocationPermission() {


        //位置情報の「アプリ」の利用


        //GPSの有効無効をチェック
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            //位置情報の設定画面を開く
            設定の位置情報画面を開く();

            return;
        }

        //アプリに対して位置情報が許可されているかチェック
        boolean permissionApproved =
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION);


        if (permissionApproved) {
            //GPSサービスを起動する
            mainActivity.mainActivity_permission.GPSサービスを起動();
            return;
        } else {

            //アラートを飛ばす
            ActivityCompat.requestPermissions(mainActivity, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},
                    MainActivity.REQUEST_ACCESS_FINE_LOCATION);

            return;
        }
    }



    /**
     * Two-stage background request without a device-location check: with foreground permission
     * granted, it starts the service if background is also granted, or else asks for background
     * alone. Without foreground permission it asks for all three together. Both requests use
     * REQUEST_ACCESS_FINE_LOCATION_BACKGROUND.
     */
    public void requestLocationPermission_BackGround() {

        //アプリに対して位置情報が許可されているかチェック
        boolean permissionApproved =
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION);


        if (permissionApproved) {

            //アプリに対してバックグラウンドの位置情報が許可されているかチェック
            boolean backgroundLocationPermissionApproved =
                    PackageManager.PERMISSION_GRANTED ==
                            ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            if (backgroundLocationPermissionApproved) {

                Log.d("位置情報の利用の確認", "if (backgroundLocationPermissionApproved)");
                //GPSサービスを起動する
                mainActivity.mainActivity_permission.GPSサービスを起動();

            } else {

                //アラートを飛ばす
                ActivityCompat.requestPermissions(
                        mainActivity,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        MainActivity.REQUEST_ACCESS_FINE_LOCATION_BACKGROUND);

            }
        } else {
            // Asks for foreground and background together; the system decides how to present the
            // background part for the API level.
            ActivityCompat.requestPermissions(
                    mainActivity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    MainActivity.REQUEST_ACCESS_FINE_LOCATION_BACKGROUND);

        }

    }


    /**
     * Like requestLocationPermission, but a missing foreground grant triggers a request that also
     * includes ACCESS_BACKGROUND_LOCATION under code 3333. Background permission itself is never
     * checked, so with coarse and fine granted the service starts even if background is denied.
     */
    public void requestLocationPermission_ログなし_33() {


        //GPSの有効無効をチェック
        if (!MainActivity_関数.isGPSEnabled(mainActivity)) {
            //位置情報の設定画面を開く
            設定の位置情報画面を開く();

            return;

        } else {

        //まずアプリに対して位置情報が許可されているかチェック
        boolean permissionApproved =
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION);

        // Only coarse and fine decide this branch; the background entry in the request array does
        // not affect it.
        if (permissionApproved == false) {


            //アラートを飛ばす
            ActivityCompat.requestPermissions(mainActivity, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    3333);
            return;

        } else {

            //GPSサービスを起動する
            mainActivity.mainActivity_permission.GPSサービスを起動();
            return;
        }

        }
    }


    /**
     * With all three permissions granted it opens logDialog. With only foreground granted it
     * requests background under 2323 and shows the dialog right away, since requestPermissions
     * returns without waiting for the answer. With foreground missing it only requests, and no
     * dialog appears.
     */
    public void requestLocationPermission_ログ_23() {

        //アプリに対して位置情報が許可されているかチェック
        boolean permissionApproved =
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionApproved) {

            //アプリに対してバックグラウンドの位置情報が許可されているかチェック
            boolean backgroundLocationPermissionApproved =
                    PackageManager.PERMISSION_GRANTED ==
                            ActivityCompat.checkSelfPermission(mainActivity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            if (backgroundLocationPermissionApproved) {

                // logDialog is created lazily on the activity and reused on later calls, so its
                // state persists between openings.
                if (mainActivity.logDialog == null) {
                    mainActivity.logDialog = new LogDialog(mainActivity);
                    mainActivity.logDialog.show();
                }else{

                    mainActivity.logDialog.show();
                }

            } else {

                //背景の位置情報許可を取得
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        2323);

                // Runs right after the request is sent, so the dialog can open while the
                // background permission is still undecided.
                if (mainActivity.logDialog == null) {
                    mainActivity.logDialog = new LogDialog(mainActivity);
                    mainActivity.logDialog.show();
                }else{

                    mainActivity.logDialog.show();
                }

            }
        } else {
            //背景の位置情報許可を取得
            //アプリの位置情報許可を取得
            ActivityCompat.requestPermissions(mainActivity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    2323);


        }

    }


    /**
     * Same checks as requestLocationPermission_ログ_23 but with request code 2929, and it opens
     * logDialog only when background permission is already granted. When any permission is missing
     * it just requests, leaving any follow-up to the activity's result handling for 2929.
     */
    public void requestLocationPermission_ログ_29() {

        //アプリに対して位置情報が許可されているかチェック
        boolean permissionApproved =
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionApproved) {

            //アプリに対してバックグラウンドの位置情報が許可されているかチェック
            boolean backgroundLocationPermissionApproved =
                    PackageManager.PERMISSION_GRANTED ==
                            ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            if (backgroundLocationPermissionApproved) {

                // Same lazy create-then-show pattern as the _23 variant; both share the single
                // instance stored on mainActivity.
                if (mainActivity.logDialog == null) {
                    mainActivity.logDialog = new LogDialog(mainActivity);
                    mainActivity.logDialog.show();
                }else{

                    mainActivity.logDialog.show();
                }

            } else {

                //背景の位置情報許可を取得
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        2929);

            }
        } else {
            //背景の位置情報許可を取得
            //アプリの位置情報許可を取得
            ActivityCompat.requestPermissions(mainActivity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    2929);


        }
    }

}
