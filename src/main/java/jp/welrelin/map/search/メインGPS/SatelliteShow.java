/*
 * Reports satellite counts to the main screen. On API 24 (N) and later, with fine location
 * permission granted, it registers a GNSS status callback that rebuilds the GPS衛星 list on each
 * update. The callback counts the satellites used in the fix against all reported ones, writes
 * "used/total" on the main activity's button, and redraws the text view when satellite display is
 * on. The callback is unregistered when that activity is destroyed. On older versions the button
 * gets a fixed label instead.
 */
package jp.welrelin.map.search.メインGPS;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.MainActivity;

public class SatelliteShow implements LocationListener {

    /*
        mainActivityからこのクラスを呼び出し、衛星の数をmainActivityのUIへ報告する
     */
    MainActivity mainActivity;
    /**
     * Both counts are reset to zero and recounted on every status update.
     */
    public int 全ての衛星の数 =0;
    public int 利用できる衛星の数=0;
    public List<Satellite> GPS衛星=new ArrayList<>();
    private LocationManager locationManager;


    public SatelliteShow(MainActivity mainActivity) {
        this.mainActivity=mainActivity;

        locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);

        // The callback is created only on N or later, and registration below uses the same version
        // check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ){
            gnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    // Cleared and refilled on every update, so the list holds only the latest
                    // status.
                    GPS衛星.clear();//全消し
                    int numberOfSatellite = status.getSatelliteCount();
                    全ての衛星の数 =0;
                    利用できる衛星の数=0;

                    for (int i = 0; i < numberOfSatellite; i++) {
                        if( status.usedInFix(i) ){

                            利用できる衛星の数= 利用できる衛星の数+1;
                        }

                        // azimuth represents the direction of the satellite relative to True North
                        // cn0 is the signal strength
                        Satellite s =new Satellite(status.usedInFix(i),status.getElevationDegrees(i),status.getAzimuthDegrees(i),status.getCn0DbHz(i),status.getSvid(i),status.getConstellationType(i));
                        GPS衛星.add(s);
                        全ての衛星の数=全ての衛星の数+1;
                    }
                    String str利用できる衛星の数 = Integer.toString(利用できる衛星の数);
                    String str全ての衛星の数 = Integer.toString(全ての衛星の数);

                    mainActivity.ButtonGPS衛星の表示.setText("　" + str利用できる衛星の数+"/"+str全ての衛星の数);

                    //押すと消す前提だから最初は消えたまま
                    if(mainActivity.ButtonGPS衛星の表示.getVisibility() == View.GONE){
                        //消えているなら表示
                        mainActivity.ButtonGPS衛星の表示.setVisibility(View.VISIBLE);
                    }

                    //表示オンの時だけ画面を描き直す
                    if(Hensu.flag_GPS衛星の表示){
                        mainActivity.mainTextView.invalidate();
                    }
                }
            };
        }else {
            mainActivity.ButtonGPS衛星の表示.setText("国土地図");
        }

        // Without permission, neither the status callback nor the lifecycle watcher is registered.
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locationManager.registerGnssStatusCallback(gnssStatusCallback);
                mainActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
                    @Override public void onActivityStarted(@NonNull Activity activity) {}
                    @Override public void onActivityResumed(@NonNull Activity activity) {}
                    @Override public void onActivityPaused(@NonNull Activity activity) {}
                    @Override public void onActivityStopped(@NonNull Activity activity) {}
                    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
                    // The lifecycle watcher sees every activity in the application, so it matches
                    // the main activity by identity and then removes itself.
                    @Override public void onActivityDestroyed(@NonNull Activity activity) {
                        if (activity == mainActivity) {
                            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }
        }

    }

    GnssStatus.Callback gnssStatusCallback;

    /**
     * Only logs; the satellite display does not depend on location updates.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

        Log.d("onLocationChanged", "SatelliteShow onLocationChanged");
    }

}
