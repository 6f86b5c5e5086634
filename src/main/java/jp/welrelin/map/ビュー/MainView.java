/*
 * Turns touch input on the map surface into panning, pinch zoom, fling glides, a hand-counted
 * double-tap zoom and tap actions, all by changing the shared static state in Hensu and asking
 * MainRenderer to draw on its own GL thread. Each raw MotionEvent goes first to a GestureDetector
 * and a ScaleGestureDetector. Single-pointer DOWN, MOVE and UP events are then routed to
 * onタッチ_DOWN, onタッチ_MOVE and onタッチ_UP, which shift display_LeftTop, every tile in Hensu.maps and
 * the walking-log points by the same pixel delta. A pinch recomputes the tile size and, at the
 * size limits, steps ズームレベル and redraws around an anchor latitude and longitude. Timer threads
 * drive the fling glide and delayed redraws, but each posts its work back through a Handler, so
 * map state changes on the view's thread. Confirmed single taps are hit-tested in a fixed order
 * against mountains, registered places, photo markers, distance and navigation points and the
 * elevation bubble.
 */
package jp.welrelin.map.ビュー;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import jp.welrelin.map.Coco.CocoData;
import jp.welrelin.map.Coco.CocoDialog_OffLine;
import jp.welrelin.map.Coco.ThreadGetAddress;
import jp.welrelin.map.Coco.ThreadGetElevation;
import jp.welrelin.map.Kyori.GetElevationThread;
import jp.welrelin.map.Kyori.KyoriBitmap;
import jp.welrelin.map.Kyori.KyoriIchi;
import jp.welrelin.map.NAVI.NaviBitmap;
import jp.welrelin.map.NAVI.NaviIchi;
import jp.welrelin.map.Torokuchi.Place;
import jp.welrelin.map.TorokuchiMemo.TorokuchiMemoDialog;
import jp.welrelin.map.TorokuchiMemo_Doc.TorokuchiMemoDialog_Doc;
import jp.welrelin.map.Yama.Yama;
import jp.welrelin.map.log.LogIchi;
import jp.welrelin.map.コモン.ClassLatLng;
import jp.welrelin.map.コモン.ClassPxPy;
import jp.welrelin.map.コモン.Gazo;
import jp.welrelin.map.コモン.Kansu;
import jp.welrelin.map.コモン.Keisan;
import jp.welrelin.map.メイン.Hensu;
import jp.welrelin.map.メイン.LogPhotoShow.PhotoShowDialog_Now;
import jp.welrelin.map.メイン.LogPhotoShow.PhotoShowDialog_Past;
import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.MainActivity_関数;
import jp.welrelin.map.レンダラ.MainRenderer;

//
// GLSurfaceViewは独自のレンダラースレッドを持つ。
// UI スレッドと Renderer スレッドは別スレッドである。
//
public class MainView extends GLSurfaceView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Last pointer position seen by onタッチ_MOVE, already corrected for heads-up rotation; each
     * MOVE's delta is measured from here, so a pan step must refresh it afterwards.
     */
    float マウスの前の位置_px;
    float マウスの前の位置_py;
    /**
     * The 300 default is overwritten by TimerTaskFling繰返し's constructor with ten times the
     * per-tick fling distance, and each tick then decays it in place.
     */
    private float initialVelocityX = 300.0f; // 初期速度（X軸方向）
    private float initialVelocityY = 300.0f; // 初期速度（Y軸方向）
    /**
     * Each fling tick multiplies the speed by e^-0.1, about 0.905, so the glide loses roughly 9.5%
     * per 50 ms tick.
     */
    private final float decayConstant = 0.1f; // 減衰係数
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleGesture = null;
    /**
     * Holds only the latest per-event ratio from the ScaleGestureDetector, not a running total.
     */
    private float scale = 1.0f;
    public static final int TOUCH_NONE = 0;
    public static final int TOUCH_SINGLE = 1;
    public static final int TOUCH_MULTI = 2;
    /**
     * Shared by all instances: DOWN sets TOUCH_SINGLE only from TOUCH_NONE, onScaleBegin sets
     * TOUCH_MULTI, and UP or onScaleEnd return it to TOUCH_NONE, so a pinch blocks single-finger
     * panning until it ends.
     */
    public static int touchMode;
    /**
     * Static so inner tasks and other classes can reach the renderer; each new MainView replaces
     * it.
     */
    public static MainRenderer mainRenderer;
    public MainActivity mainActivity = null;
    /**
     * MOVE events in the current drag; onタッチ_UP treats more than 10 as a real drag before it
     * considers scheduling a delayed redraw.
     */
    int MoveCount = 0;

    public MainView(Context context) {
        super(context);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
        // Number of 256-pixel tiles across the world at the current zoom; zoom 15, for example,
        // gives 2^15 = 32768.
        Hensu.地図の最大座標数 = (int) Math.pow(2, Hensu.ズームレベル);
        gestureDetector = new GestureDetector(context, this);
        scaleGesture = new ScaleGestureDetector(context, this);
        mainRenderer = new MainRenderer(this);
        // GLSurfaceView needs the GLES version set before setRenderer and accepts setRenderMode
        // only after it, so these three lines must stay in this order.
        setEGLContextClientVersion(2);
        setRenderer(mainRenderer);
        // Frames are drawn only when requestRender() is called, which is why every state change in
        // this class ends with a requestRender call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    /**
     * Counts both DOWN and UP events within one burst; a quick double tap is DOWN, UP, DOWN, UP,
     * so the value 4 means two taps. Static, like touchMode.
     */
    private static int タッチの回数;
    /**
     * MOVE events since the latest DOWN, so on the second tap it counts only that tap's movement.
     */
    private static int ムーブの回数;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // ジェスチャーは1タッチ以上に対応
        gestureDetector.onTouchEvent(e);
        // スケールは２タッチ以上に対応
        scaleGesture.onTouchEvent(e);

        // Both detectors run before this switch, so by the time ACTION_UP reaches onタッチ_UP,
        // GestureDetector has already called onFling and set flag_フリング for this same lift.
        final int action = e.getAction();
        int point = e.getPointerCount(); //pointer数 が１つの場合だけ処理を下層の関数へ
        // Events with two or more pointers skip the switch entirely, leaving them to scaleGesture.
        if (e.getPointerCount() == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DOWNが押された時にタイマー始動 最初の UP が来たとき、ダブルタップ開始
                    invalidateTimer(); // タイマー止める
                    // The move count restarts with every DOWN.
                    ムーブの回数 = 0;
                    タッチの回数++;
                    timerTap = new Timer();
                    // Every DOWN and UP replaces the pending 250 ms reset, so the counters survive
                    // only while each next DOWN or UP arrives within 250 ms.
                    timerTap.schedule(new TimerMyDoubleTap(), 250);
                    //flag_追従TRUEの時は、何もしない、FALSEの時のみ機能させる
                    if ((Hensu.flag_追従 == false) && (touchMode == TOUCH_NONE) && (point == 1)) {
                        // Panning starts only when the map is not following the current location
                        // and no pinch or earlier drag is active.
                        onタッチ_DOWN(e);
                        touchMode = TOUCH_SINGLE;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    ムーブの回数++;
                    // MOVE pans only inside a single-finger drag begun by a DOWN that passed the
                    // checks above.
                    if ((Hensu.flag_追従 == false) && (touchMode == TOUCH_SINGLE)) {
                        onタッチ_MOVE(e);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 短時間にタッチが続いた場合のみダブルタップとして処理する
                    invalidateTimer(); // ここでタイマー止める
                    timerTap = new Timer();
                    timerTap.schedule(new TimerMyDoubleTap(), 250);

                    タッチの回数++;
                    // Trace: DOWN(1), UP(2), DOWN(3), UP(4) with fewer than 10 moves during the
                    // second tap counts as a double tap; a slow second tap lets TimerMyDoubleTap
                    // reset the count to 0 first, so the fourth event never arrives.
                    if (タッチの回数 == 4 && ムーブの回数 < 10) {
                        // ここで、ムーブの回数をチェックし、タッチアップだけを検出できるようにする
                        // MOVE動作がたくさんある場合、無視するようにした。
                        onMyDoubleTap(e);
                        // Reset after firing so a third tap starts a new count.
                        タッチの回数 = 0;
                    }
                    //flag_追従TRUEの時は、何もしない、FALSEの時のみ機能させる
                    if ((Hensu.flag_追従 == false) && (touchMode == TOUCH_SINGLE)) {
                        // Runs after the double-tap check, so a double tap still ends the drag
                        // state normally.
                        onタッチ_UP(e);
                        touchMode = TOUCH_NONE;
                    }
                    break;
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Clearing the drag flag lets onScale proceed; onタッチ_DOWN sets it true again.
        Hensu.flag_マウスムーブ = false;
        // While flag_ピンチ is set, onタッチ_DOWN, onタッチ_MOVE and onタッチ_UP return early; onScaleEnd
        // clears it.
        Hensu.flag_ピンチ = true;
        // マウス位置を入れておく
        Hensu.マウスの位置_py = detector.getFocusY();
        Hensu.マウスの位置_px = detector.getFocusX();

        // ヘッドアップ時
        if (Hensu.flag_ヘッドアップ) {
            // The pinch focus is passed through the heads-up rotation so it matches the
            // coordinates used for tiles.
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            Hensu.マウスの位置_px = (float) p.px;
            Hensu.マウスの位置_py = (float) p.py;
        }
        // 画面中央位置を保存
        if (Hensu.flag_追従) onスケール_LEVEL_Begin_追従_TRUE();
        else if (Hensu.flag_追従 == false) onスケール_LEVEL_Begin_追従_FALSE();

        // Keeps single-finger DOWN from starting a pan while the pinch is in progress.
        touchMode = TOUCH_MULTI;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false tells ScaleGestureDetector the event was not handled, so it keeps
        // accumulating the span change until a later call returns true.
        if (Hensu.flag_マウスムーブ) return false;
        // When following, the zoom anchor is the screen centre and current location stored in
        // onScaleBegin; otherwise it is the pinch focus.
        if (Hensu.flag_追従) {
            onスケール_LEVEL_Change_追従_TRUE(detector);
            return true;
        }
        onスケール_LEVEL_Change_追従_FALSE(detector);
        return true;
    }

    /**
     * Created on the thread that builds the view, so its posted runnables run on that thread;
     * TimerMyDoubleTap also posts through it.
     */
    Handler handlerMove再表示 = new Handler();
    /**
     * Pending one-shot redraw after a drag; non-null means one is already scheduled, and
     * onタッチ_DOWN cancels it.
     */
    Timer timerMove再表示 = null;

    /**
     * Runs once on the Timer thread after a drag left many tiles without textures, and posts a
     * full redraw at the screen centre to the view's thread.
     */
    class TimerTask_Move再表示 extends TimerTask {
        MainView mainView = null;

        public TimerTask_Move再表示(MainView mainView) {
            this.mainView = mainView;
        }

        @Override
        public void run() {
            // 画面更新を行うメソッドをpostで呼び出す
            handlerMove再表示.post(new Runnable() {
                public void run() {
                    // WH converts world pixels at the current tile size back to 256-pixel tile
                    // units; a size of 512 gives 0.5.
                    double WH = 256.0 / Hensu.今のサイズ;
                    // Screen centre in world pixels is display_LeftTop plus the centre offset.
                    double PX = (Hensu.display_LeftTop.px + Hensu.画面の中心.px) * WH;
                    double PY = (Hensu.display_LeftTop.py + Hensu.画面の中心.py) * WH;
                    // Keisan.fromPointToLatLng takes y before x.
                    ClassLatLng zahyou = Keisan.fromPointToLatLng(PY, PX, Hensu.ズームレベル);
                    // Rebuilds the map around the latitude and longitude now under the screen
                    // centre, keeping that point where it is.
                    mainRenderer.地図の再表示(zahyou.緯度, zahyou.経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
                    mainView.requestRender();
                    mainActivity.mainTextView.invalidate();
                }
            });
        }
    }

    /**
     * Each fling tick is posted through this Handler so tiles and log points move on the view's
     * thread, not the Timer thread.
     */
    Handler handlerFling繰返し = new Handler();
    /**
     * Repeating 50 ms timer of the running fling; null when none is running, and onタッチ_UP starts a
     * fling only then.
     */
    Timer timerFling繰返し = null;
    /**
     * Tick count used by the stepped slowdown in TimerTaskFling繰返し_OLD; reset to 0 before each
     * fling and on DOWN.
     */
    private static int timerFling_count;

    /**
     * Drives one fling glide: every tick decays the speed, shifts the view and overlays by a tenth
     * of it, fills gaps, and cancels its own timer once the speed is low.
     */
    class TimerTaskFling繰返し extends TimerTask {
        MainView mainView = null;

        public TimerTaskFling繰返し(MainView mainView, float 移動距離_px, float 移動距離_py) {
            this.mainView = mainView;
            // onFling stores velocity/50, so ×10 gives velocity/5: a 1500 px/s fling becomes 30 px
            // per tick and a start speed of 300.
            initialVelocityX = 移動距離_px * 10.0f;
            initialVelocityY = 移動距離_py * 10.0f;
        }

        @Override
        public void run() {
            // 画面更新を行うメソッドをpostで呼び出す
            handlerFling繰返し.post(new Runnable() {
                public void run() {
                    // 指数関数的に減衰
                    initialVelocityX *= Math.exp(-decayConstant);
                    initialVelocityY *= Math.exp(-decayConstant);
                    float 移動距離_px = (float) (initialVelocityX * 0.1);
                    float 移動距離_py = (float) (initialVelocityY * 0.1);

                    // The viewport moves against the fling while tiles and logs move with it: a
                    // rightward fling lowers display_LeftTop.px and raises each tile's px.
                    Hensu.display_LeftTop.px -= 移動距離_px;
                    Hensu.display_LeftTop.py -= 移動距離_py;

                    for (int i = 0; i < Hensu.maps.length; i++) {
                        Hensu.maps[i].px += 移動距離_px;
                        Hensu.maps[i].py += 移動距離_py;
                    }
                    // 過去ログの位置 移動
                    if (Hensu.過去ログの位置 != null && Hensu.flag_過去の歩行記録の表示) {
                        for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                            Hensu.過去ログの位置[j].py += 移動距離_py;
                            Hensu.過去ログの位置[j].px += 移動距離_px;
                        }
                    }
                    // 現在ログの位置 移動
                    if (Hensu.現在ログの位置 != null && Hensu.flag_現在の歩行記録の開始) {
                        for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                            Hensu.現在ログの位置.get(j).py += 移動距離_py;
                            Hensu.現在ログの位置.get(j).px += 移動距離_px;
                        }
                    }

                    // 地図のない使用中の枚数が多い場合は補完を止める
                    if (flag_Fling_補完) {
                        fling_nil_kazu = 0;
                        for (int i = 0; i < Hensu.maps.length; i++) {
                            if ((Hensu.maps[i].textureID == 0) && (Hensu.maps[i].使用中))
                                fling_nil_kazu++;
                            if (fling_nil_kazu > 20) {
                                flag_Fling_補完 = false;
                                break;
                            }
                        }
                    }
                    if (flag_Fling_補完) mainRenderer.地図のない所を補完する();
                    mainView.requestRender();
                    mainActivity.mainTextView.invalidate();

                    // 速度が十分に低くなったらタイマを終了させる
                    if (timerFling繰返し != null && (Math.abs(initialVelocityX) < 100 && Math.abs(initialVelocityY) < 100)) {
                        // If more than 10 tiles were missing at the last count, one redraw is
                        // scheduled 500 ms later unless one is already pending.
                        if (fling_nil_kazu > 10 && timerFling再表示 == null) {
                            timerFling再表示 = new Timer();
                            timerFling再表示.schedule(new TimerTask_Fling再表示(mainView), 500);
                        }
                        timerFling繰返し.cancel();
                        timerFling繰返し.purge();
                        // Nulling the field lets the next onタッチ_UP start a new fling.
                        timerFling繰返し = null;
                        // Restores gap filling for the next drag or fling.
                        flag_Fling_補完 = true;
                    }
                }
            });
        }
    }

    /**
     * Alternative fling task with a fixed 15-tick glide: the per-tick distance stays constant for
     * ticks 1 to 8, is cut from tick 9 on, and the timer ends at tick 15.
     */
    class TimerTaskFling繰返し_OLD extends TimerTask {
        MainView mainView = null;
        float 移動距離_px;
        float 移動距離_py;

        public TimerTaskFling繰返し_OLD(MainView mainView, float 移動距離_px, float 移動距離_py) {
            this.mainView = mainView;
            this.移動距離_px = 移動距離_px;
            this.移動距離_py = 移動距離_py;
        }

        @Override
        public void run() {
            // 画面更新を行うメソッドをpostで呼び出す
            handlerFling繰返し.post(new Runnable() {
                public void run() {
                    timerFling_count++;
                    // 回数に応じて段階的に減速する（フォールスルーで減速が重なる）
                    switch (timerFling_count) {
                        case 9:
                            移動距離_px *= 0.5;
                            移動距離_py *= 0.5;
                        case 10:
                            移動距離_px *= 0.4;
                            移動距離_py *= 0.4;
                        case 11:
                            移動距離_px *= 0.3;
                            移動距離_py *= 0.3;
                        case 12:
                            移動距離_px *= 0.25;
                            移動距離_py *= 0.25;
                        case 13:
                            移動距離_px *= 0.2;
                            移動距離_py *= 0.2;
                        case 14:
                            移動距離_px *= 0.15;
                            移動距離_py *= 0.15;
                        case 15:
                            移動距離_px *= 0.1;
                            移動距離_py *= 0.1;
                            break;
                        default:
                            break;
                    }
                    移動距離_px *= 1.0;
                    移動距離_py *= 1.0;

                    Hensu.display_LeftTop.px -= 移動距離_px;
                    Hensu.display_LeftTop.py -= 移動距離_py;

                    for (int i = 0; i < Hensu.maps.length; i++) {
                        Hensu.maps[i].px += 移動距離_px;
                        Hensu.maps[i].py += 移動距離_py;
                    }
                    // 過去ログの位置 移動
                    if (Hensu.過去ログの位置 != null && Hensu.flag_過去の歩行記録の表示) {
                        for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                            Hensu.過去ログの位置[j].py += 移動距離_py;
                            Hensu.過去ログの位置[j].px += 移動距離_px;
                        }
                    }
                    // 現在ログの位置 移動
                    if (Hensu.現在ログの位置 != null && Hensu.flag_現在の歩行記録の開始) {
                        for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                            Hensu.現在ログの位置.get(j).py += 移動距離_py;
                            Hensu.現在ログの位置.get(j).px += 移動距離_px;
                        }
                    }

                    if (flag_Fling_補完) {
                        fling_nil_kazu = 0;
                        for (int i = 0; i < Hensu.maps.length; i++) {
                            if ((Hensu.maps[i].textureID == 0) && (Hensu.maps[i].使用中))
                                fling_nil_kazu++;
                            // Here the filling cutoff is more than 10 missing tiles, not 20.
                            if (fling_nil_kazu > 10) {
                                flag_Fling_補完 = false;
                                break;
                            }
                        }
                    }
                    if (flag_Fling_補完) mainRenderer.地図のない所を補完する();
                    requestRender();
                    mainActivity.mainTextView.invalidate();

                    // 規定回数でタイマを終了させる
                    if (timerFling繰返し != null && timerFling_count >= 15) {
                        if (fling_nil_kazu > 10 && timerFling再表示 == null) {
                            timerFling再表示 = new Timer();
                            timerFling再表示.schedule(new TimerTask_Fling再表示(mainView), 500);
                        }
                        timerFling繰返し.cancel();
                        timerFling繰返し.purge();
                        timerFling繰返し = null;
                        flag_Fling_補完 = true;
                    }
                }
            });
        }
    }

    Handler handleFling再表示 = new Handler();
    /**
     * Pending redraw after a fling; onタッチ_UP cancels it when a new fling starts.
     */
    Timer timerFling再表示 = null;

    /**
     * Same screen-centre redraw as TimerTask_Move再表示, scheduled once a fling has ended with many
     * tiles still missing.
     */
    class TimerTask_Fling再表示 extends TimerTask {
        MainView mainView = null;

        public TimerTask_Fling再表示(MainView mainView) {
            this.mainView = mainView;
        }

        @Override
        public void run() {
            // 画面更新を行うメソッドをpostで呼び出す
            handleFling再表示.post(new Runnable() {
                public void run() {
                    double WH = 256.0 / Hensu.今のサイズ;
                    double PX = (Hensu.display_LeftTop.px + Hensu.画面の中心.px) * WH;
                    double PY = (Hensu.display_LeftTop.py + Hensu.画面の中心.py) * WH;
                    ClassLatLng zahyou = Keisan.fromPointToLatLng(PY, PX, Hensu.ズームレベル);
                    mainRenderer.地図の再表示(zahyou.緯度, zahyou.経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
                    mainView.requestRender();
                    mainActivity.mainTextView.invalidate();
                }
            });
        }
    }

    /**
     * Per-tick fling distance, velocity in px/s divided by 50; set by onFling and read by
     * onタッチ_UP.
     */
    float フリング移動距離_px = 0.0f;
    float フリング移動距離_py = 0.0f;
    /**
     * True when the last lift qualified as a fling; onタッチ_DOWN clears it, and onタッチ_MOVE skips gap
     * filling while it is set.
     */
    static boolean flag_フリング;
    /**
     * Cleared during a drag once 10 or more in-use tiles lack textures; each DOWN sets it back to
     * true.
     */
    static boolean flag_Move_補完 = true;
    static boolean flag_Fling_補完 = true;
    /**
     * Missing-tile count from the last fling tick; above 10 at the end of a fling, it schedules a
     * delayed redraw.
     */
    static int fling_nil_kazu;
    /**
     * Missing-tile count from the last drag step; onタッチ_UP reads it to decide on a delayed redraw.
     */
    static int move_nil_kazu;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // velocityX,velocityY は速さである

        Hensu.flag_マウスムーブ = false;
        // マウスの移動距離
        if (Hensu.flag_ヘッドアップ) {
            // Velocity is rotated like screen positions in heads-up mode so the glide matches the
            // map's orientation.
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(velocityX, velocityY);
            velocityX = (float) p.px;
            velocityY = (float) p.py;
        }

        // Example: 1500 px/s across gives 30 px per tick, over the 20 px threshold, so it is a
        // fling; 800 px/s gives 16 px and is not.
        フリング移動距離_px = velocityX / 50f;
        フリング移動距離_py = velocityY / 50f;
        // A slow lift, with total speed under 100 px/s, leaves flag_フリング as onタッチ_DOWN set it,
        // false.
        if (Math.abs(velocityX) + Math.abs(velocityY) < 100) return false;

        // 移動量が大きい場合だけフリングとして扱う
        if (Math.abs(フリング移動距離_px) + Math.abs(フリング移動距離_py) > 20)
            flag_フリング = true;
        else flag_フリング = false;
        // onTouchEvent ignores the result; the fling starts later, from onタッチ_UP.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Pinch state resets only while flag_マウスムーブ is still false, as onScaleBegin left it; a
        // later DOWN sets it true.
        if (Hensu.flag_マウスムーブ == false) {
            Hensu.flag_ピンチ = false;
            touchMode = TOUCH_NONE;
        }
    }

    private void onタッチ_DOWN(MotionEvent e) {

        // Set before the pinch check, so a DOWN during a pinch still makes onScale return false.
        Hensu.flag_マウスムーブ = true;

        flag_フリング = false; //フリング止める
        // During a pinch a DOWN neither starts a drag nor cancels timers.
        if (Hensu.flag_ピンチ) return;
        // 開始座標を入れる
        MoveCount = 0;
        Hensu.マウスの位置_px = e.getX();
        Hensu.マウスの位置_py = e.getY();
        if (Hensu.flag_ヘッドアップ) {
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            Hensu.マウスの位置_px = (float) p.px;
            Hensu.マウスの位置_py = (float) p.py;
        }
        // The press point is kept twice: the previous point advances with each pan step, while the
        // press point stays for the save rectangle and the total drag distance.
        マウスの前の位置_px = Hensu.マウスの位置_px;
        マウスの前の位置_py = Hensu.マウスの位置_py;

        Hensu.マウスをプレスした位置_px = Hensu.マウスの位置_px;
        Hensu.マウスをプレスした位置_py = Hensu.マウスの位置_py;
        // タッチイベントが来た場合、タイマを無効にする
        if (timerMove再表示 != null) {
            timerMove再表示.cancel();
            timerMove再表示 = null;
        }
        if (timerFling繰返し != null) {
            timerFling繰返し.cancel();
            timerFling繰返し = null;
            timerFling_count = 0;
        }
        // Each new drag gets gap filling back until its own missing-tile count reaches 10.
        flag_Move_補完 = true;
        // A new press starts a new save rectangle.
        if (Hensu.flag_地図を保存 == true) {
            Hensu.保存する位置の左上.初期化();
            Hensu.保存する位置の右下.初期化();
        }
        // 標高吹出の表示中に、吹出の外をタッチしたときは標高吹出を消す
        if ((Hensu.Thread標高取得.読込中 == false) && (Hensu.Thread標高取得.表示 == true)) {
            // The bubble test uses the raw event coordinates, and the bubble hides only when
            // loading has finished and the press lands outside its box.
            float px = e.getX();
            float py = e.getY();
            if (!((px > Hensu.Thread標高取得.top_x) && (px < Hensu.Thread標高取得.bottom_x) && (py > Hensu.Thread標高取得.top_y) && (py < Hensu.Thread標高取得.bottom_y))
            ) Hensu.Thread標高取得.表示 = false;
        }

    }

    private void onタッチ_MOVE(MotionEvent e) {
        if (Hensu.flag_ピンチ) return;
        // Counted even in save and place-move modes, so onタッチ_UP sees those drags too.
        MoveCount++;
        Hensu.マウスの位置_px = e.getX();
        Hensu.マウスの位置_py = e.getY();

        float px, py;

        // ヘッドアップ時
        if (Hensu.flag_ヘッドアップ) {
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            Hensu.マウスの位置_px = (float) p.px;
            Hensu.マウスの位置_py = (float) p.py;
        }

        // Delta is previous minus current: moving the finger right by 5 px gives -5, so
        // display_LeftTop.px drops by 5 while tiles gain 5.
        float 移動距離py = マウスの前の位置_py - Hensu.マウスの位置_py;
        float 移動距離px = マウスの前の位置_px - Hensu.マウスの位置_px;

        if (Hensu.flag_地図を保存) {
            // y1,x1 : 左上   py,px : 右下
            float y1 = 0, x1 = 0;
            py = e.getY();
            px = e.getX();
            // Orders the press point and current point into top-left and bottom-right: press
            // (100,400) with current (300,200) gives y1=200, py=400, x1=100, px=300.
            if (Hensu.マウスをプレスした位置_py < py) {
                y1 = Hensu.マウスをプレスした位置_py;
            } else if (Hensu.マウスをプレスした位置_py > py) {
                y1 = py;
                py = Hensu.マウスをプレスした位置_py;
            } else {
                y1 = py;
            }
            if (Hensu.マウスをプレスした位置_px < px) {
                x1 = Hensu.マウスをプレスした位置_px;
            } else if (Hensu.マウスをプレスした位置_px > px) {
                x1 = px;
                px = Hensu.マウスをプレスした位置_px;
            } else {
                x1 = px;
            }
            // Both corners go from screen to world pixels via display_LeftTop, to 256-pixel units
            // via WH, then to latitude and longitude.
            double WH = 256.0 / Hensu.今のサイズ;
            ClassLatLng zahyou;
            zahyou = Keisan.fromPointToLatLng((Hensu.display_LeftTop.py + y1) * WH, (Hensu.display_LeftTop.px + x1) * WH, Hensu.ズームレベル);
            Hensu.保存する位置の左上.緯度 = zahyou.緯度;
            Hensu.保存する位置の左上.経度 = zahyou.経度;
            zahyou = Keisan.fromPointToLatLng((Hensu.display_LeftTop.py + py) * WH, (Hensu.display_LeftTop.px + px) * WH, Hensu.ズームレベル);
            Hensu.保存する位置の右下.緯度 = zahyou.緯度;
            Hensu.保存する位置の右下.経度 = zahyou.経度;
        } else if ((Hensu.flag_登録地の移動 == true) && (Hensu.登録地の移動_選択中_NO >= 0)) {
            // 登録地の移動中
            登録地の移動_タッチ_MOVE(移動距離px, 移動距離py);
        } else {
            //通常の移動処理

            Hensu.display_LeftTop.px += 移動距離px;
            // Viewport and tiles move in opposite directions by the same delta, so tiles appear to
            // follow the finger.
            Hensu.display_LeftTop.py += 移動距離py;

            for (int i = 0; i < Hensu.maps.length; i++) {
                Hensu.maps[i].px -= 移動距離px;
                Hensu.maps[i].py -= 移動距離py;
            }
            // Gap filling is skipped while a fling is flagged; fling ticks do their own filling.
            if (flag_フリング == false) {
                // 地図のない所を補完する
                // 地図が無く、使用中の地図が10枚以上あったら、補完処理をストップする
                if (flag_Move_補完) {
                    // The loop has no break, so move_nil_kazu ends with the full count that
                    // onタッチ_UP reads later.
                    move_nil_kazu = 0;
                    for (int i = 0; i < Hensu.maps.length; i++) {
                        if ((Hensu.maps[i].textureID == 0) && (Hensu.maps[i].使用中))
                            move_nil_kazu++;
                        // Once 10 or more, filling stays off until the next DOWN.
                        if (move_nil_kazu >= 10) {
                            flag_Move_補完 = false;
                        }
                    }
                }
                // Filling needs both the drag and the fling flag to allow it.
                if (flag_Move_補完 && flag_Fling_補完) mainRenderer.地図のない所を補完する();
            }
            // 過去ログの位置 移動
            if ((Hensu.過去ログの位置 != null) && (Hensu.flag_過去の歩行記録の表示)) {
                for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                    Hensu.過去ログの位置[j].px -= 移動距離px;
                    Hensu.過去ログの位置[j].py -= 移動距離py;
                }
            }
            // 現在ログの位置 移動
            if ((Hensu.現在ログの位置 != null) && (Hensu.flag_現在の歩行記録の開始)) {
                for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                    Hensu.現在ログの位置.get(j).px -= 移動距離px;
                    Hensu.現在ログの位置.get(j).py -= 移動距離py;
                }
            }
            // Only this branch advances the previous point; in save and place-move drags it stays
            // at the last pan position.
            マウスの前の位置_py = Hensu.マウスの位置_py;
            マウスの前の位置_px = Hensu.マウスの位置_px;
            requestRender();
            mainActivity.mainTextView.invalidate();
        }
    }

    private void onタッチ_UP(MotionEvent e) {
        if (Hensu.flag_ピンチ) return;
        // Move mode was flagged but no place is selected, so the mode is just cancelled.
        if ((Hensu.flag_登録地の移動 == true) && (Hensu.登録地の移動_選択中_NO < 0)) {
            Log.d("onタッチ_DOWN", "onタッチ_UP");
            // 登録地の移動を検出できたが、その位置に登録地がなかった場合
            Hensu.flag_登録地の移動 = false;
            return;
        } else if ((Hensu.flag_登録地の移動 == true) && (Hensu.登録地の移動_選択中_NO >= 0)) {
            登録地の移動_タッチ_UP(e);
            return;
        } else {
            // flag_フリング was set by onFling for this same UP, since the gesture detector runs first
            // in onTouchEvent.
            if (flag_フリング) {
                //timerFling繰返しが NULLの場合だけ、TIMERを始動する。timerFling再表示が回っていたら無効にしておく
                if (timerFling繰返し == null) {
                    if (timerFling再表示 != null) {
                        timerFling再表示.cancel();
                        timerFling再表示 = null;
                    }
                    // Resets the tick count read by the stepped fling task.
                    timerFling_count = 0;
                    timerFling繰返し = new Timer();
                    TimerTaskFling繰返し timerTask = new TimerTaskFling繰返し(this, フリング移動距離_px, フリング移動距離_py);
                    // First tick at once, then every 50 ms until the task cancels the timer.
                    timerFling繰返し.schedule(timerTask, 0, 50); // 50mSに１回実行
                }
            } else {
                // マウスの移動距離
                Hensu.マウスの位置_px = e.getX();
                Hensu.マウスの位置_py = e.getY();
                if (Hensu.flag_ヘッドアップ) {
                    ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
                    Hensu.マウスの位置_px = (float) p.px;
                    Hensu.マウスの位置_py = (float) p.py;
                }

                // Total drag from press to lift, press minus lift, so a rightward drag gives a
                // negative value.
                Hensu.マウスの移動距離_px = Hensu.マウスをプレスした位置_px - Hensu.マウスの位置_px;
                Hensu.マウスの移動距離_py = Hensu.マウスをプレスした位置_py - Hensu.マウスの位置_py;

                // Only drags of more than 10 MOVE events are checked, using move_nil_kazu from the
                // last drag step.
                if (MoveCount > 10) {
                    MoveCount = 0;
                    //地図が補完されていない場合は、タイマを動かして地図を再表示する
                    if (move_nil_kazu >= 10 && timerMove再表示 == null) {
                        timerMove再表示 = new Timer();
                        timerMove再表示.schedule(new TimerTask_Move再表示(this), 500);
                    }
                }

                requestRender();
                mainActivity.mainTextView.invalidate();
                // Clears the drag flag so a following pinch is handled by onScale.
                Hensu.flag_マウスムーブ = false;
            }
        }
    }

    /**
     * While following, the zoom anchor is the current location, kept at the screen centre.
     */
    private void onスケール_LEVEL_Begin_追従_TRUE() {
        // 画面中央緯度経度を保存
        Hensu.画面の中心の緯度 = Hensu.現在地.緯度;
        Hensu.画面の中心の経度 = Hensu.現在地.経度;
    }

    /**
     * Latitude and longitude under the pinch focus: display_LeftTop plus the focus, in world
     * pixels, scaled to 256-pixel units.
     */
    private void onスケール_LEVEL_Begin_追従_FALSE() {
        double WH = 256.0 / Hensu.今のサイズ;
        double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
        double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
        ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
        Hensu.マウス位置の緯度 = zahyou.緯度;
        Hensu.マウス位置の経度 = zahyou.経度;
    }

    /**
     * Resizes tiles by the pinch ratio while keeping the anchor at the screen centre; crossing
     * 最大サイズ or 最小サイズ changes the zoom level instead.
     */
    private void onスケール_LEVEL_Change_追従_TRUE(ScaleGestureDetector e) {
        scale = e.getScaleFactor();
        // Sizes are cut to int before taking the difference: size 300 with scale 1.05 gives 315, a
        // change of 15 and a 変更倍率 of 15/300 + 1 = 1.05.
        int 今size = (int) (Hensu.今のサイズ);
        int scaleSize = (int) (Hensu.今のサイズ * scale);
        int size = scaleSize - 今size;
        float newマップサイズ = (int) (Hensu.今のサイズ + size);
        float 変更倍率 = (float) size / Hensu.今のサイズ + 1.0f;
        // At the outermost zoom levels, a pinch past the size limit changes nothing.
        if (((newマップサイズ < Hensu.最小サイズ) && (Hensu.ズームレベル == Hensu.最小ズームレベル))) {
            return;
        } else if (((newマップサイズ > Hensu.最大サイズ) && (Hensu.ズームレベル == Hensu.最大ズームレベル))) {
            return;
        } else if (newマップサイズ >= Hensu.最大サイズ && Hensu.ズームレベル < Hensu.最大ズームレベル) {
            // 拡大処理
            Hensu.今のサイズ = Hensu.最小サイズ;
            // Crossing the top size moves one zoom level in, restarting at 最小サイズ, and 地図の再表示
            // rebuilds the tiles around the stored centre.
            Hensu.ズームレベル++;
            mainActivity.mainTextView.invalidate();
            mainRenderer.地図の再表示(Hensu.画面の中心の緯度, Hensu.画面の中心の経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
            return;
        } else if (newマップサイズ <= Hensu.最小サイズ && Hensu.ズームレベル > Hensu.最小ズームレベル) {
            // 縮小処理
            Hensu.今のサイズ = Hensu.最大サイズ;
            // Crossing the bottom size moves one zoom level out, restarting at 最大サイズ.
            Hensu.ズームレベル--;
            mainActivity.mainTextView.invalidate();
            mainRenderer.地図の再表示(Hensu.画面の中心の緯度, Hensu.画面の中心の経度, (float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py);
            return;
        }
        Hensu.今のサイズ = newマップサイズ;
        // The anchor's 256-unit point, scaled by size/256, minus the centre offset gives the
        // top-left that keeps the anchor at the centre.
        ClassPxPy zahyou = Keisan.fromLatLngToPoint(Hensu.画面の中心の緯度, Hensu.画面の中心の経度, Hensu.ズームレベル);
        double WH = Hensu.今のサイズ / 256.0;
        Hensu.display_LeftTop.px = zahyou.px * WH - Hensu.画面の中心.px;
        Hensu.display_LeftTop.py = zahyou.py * WH - Hensu.画面の中心.py;
        for (int i = 0; i < Hensu.maps.length; i++) {
            // Each tile's screen position is its tile index times the size minus the top-left;
            // width and height follow the new size.
            Hensu.maps[i].px = (float) ((double) Hensu.今のサイズ * Hensu.maps[i].x - Hensu.display_LeftTop.px);
            Hensu.maps[i].py = (float) ((double) Hensu.今のサイズ * Hensu.maps[i].y - Hensu.display_LeftTop.py);
            Hensu.maps[i].width = Hensu.今のサイズ;
            Hensu.maps[i].height = Hensu.今のサイズ;
        }
        mainRenderer.地図のない所を補完する();
        // 過去ログの位置 移動
        if (Hensu.flag_過去の歩行記録の表示 && (Hensu.過去ログの位置 != null)) {
            for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                // Log points scale about the centre: with centre 500, point 600 and 変更倍率 1.05, the
                // point moves to 605.
                Hensu.過去ログの位置[j].py = (float) Hensu.画面の中心.py + (Hensu.過去ログの位置[j].py - (float) Hensu.画面の中心.py) * 変更倍率;
                Hensu.過去ログの位置[j].px = (float) Hensu.画面の中心.px + (Hensu.過去ログの位置[j].px - (float) Hensu.画面の中心.px) * 変更倍率;
            }
        }
        // 現在ログの位置 移動
        if (Hensu.flag_現在の歩行記録の開始) {
            for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                Hensu.現在ログの位置.get(j).py = (float) Hensu.画面の中心.py + (Hensu.現在ログの位置.get(j).py - (float) Hensu.画面の中心.py) * 変更倍率;
                Hensu.現在ログの位置.get(j).px = (float) Hensu.画面の中心.px + (Hensu.現在ログの位置.get(j).px - (float) Hensu.画面の中心.px) * 変更倍率;
            }
        }
        requestRender();
        // スケール値の表示
        mainActivity.mainTextView.invalidate();

    }

    private void onスケール_LEVEL_End(ScaleGestureDetector e) {

    }

    /**
     * Same resize-or-step logic as the following variant, but anchored at the pinch focus and the
     * latitude and longitude onScaleBegin stored for it.
     */
    private void onスケール_LEVEL_Change_追従_FALSE(ScaleGestureDetector e) {
        scale = e.getScaleFactor();
        int 今size = (int) (Hensu.今のサイズ);
        int scaleSize = (int) (Hensu.今のサイズ * scale);
        int size = scaleSize - 今size;
        float newマップサイズ = (int) (Hensu.今のサイズ + size);

        float 変更倍率 = (float) size / Hensu.今のサイズ + 1.0f;
        if (((newマップサイズ < Hensu.最小サイズ) && (Hensu.ズームレベル == Hensu.最小ズームレベル))) {
            return;
        } else if (((newマップサイズ > Hensu.最大サイズ) && (Hensu.ズームレベル == Hensu.最大ズームレベル))) {
            return;
        } else if (newマップサイズ >= Hensu.最大サイズ && Hensu.ズームレベル < Hensu.最大ズームレベル) {
            // 拡大処理
            Hensu.今のサイズ = Hensu.最小サイズ;
            Hensu.ズームレベル++;
            mainActivity.mainTextView.invalidate();
            mainRenderer.地図の再表示(Hensu.マウス位置の緯度, Hensu.マウス位置の経度, Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            return;
        } else if (newマップサイズ <= Hensu.最小サイズ && Hensu.ズームレベル > Hensu.最小ズームレベル) {
            // 縮小処理
            Hensu.今のサイズ = Hensu.最大サイズ;
            Hensu.ズームレベル--;
            mainActivity.mainTextView.invalidate();
            mainRenderer.地図の再表示(Hensu.マウス位置の緯度, Hensu.マウス位置の経度, Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            return;
        }
        Hensu.今のサイズ = newマップサイズ;

        ClassPxPy zahyou = Keisan.fromLatLngToPoint(Hensu.マウス位置の緯度, Hensu.マウス位置の経度, Hensu.ズームレベル);
        double WH = Hensu.今のサイズ / 256.0;
        // Keeps the lat/lng found under the focus at onScaleBegin directly under the focus after
        // resizing.
        Hensu.display_LeftTop.px = zahyou.px * WH - Hensu.マウスの位置_px;
        Hensu.display_LeftTop.py = zahyou.py * WH - Hensu.マウスの位置_py;

        for (int i = 0; i < Hensu.maps.length; i++) {
            Hensu.maps[i].px = (float) ((double) Hensu.maps[i].x * Hensu.今のサイズ - Hensu.display_LeftTop.px);
            Hensu.maps[i].py = (float) ((double) Hensu.maps[i].y * Hensu.今のサイズ - Hensu.display_LeftTop.py);
            Hensu.maps[i].width = Hensu.今のサイズ;
            Hensu.maps[i].height = Hensu.今のサイズ;
        }
        mainRenderer.地図のない所を補完する();
        // 過去ログの位置 移動
        if (Hensu.flag_過去の歩行記録の表示 && (Hensu.過去ログの位置 != null)) {
            for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                // Log points scale about the pinch focus with the same ratio as the tiles.
                Hensu.過去ログの位置[j].py = Hensu.マウスの位置_py + (Hensu.過去ログの位置[j].py - Hensu.マウスの位置_py) * 変更倍率;
                Hensu.過去ログの位置[j].px = Hensu.マウスの位置_px + (Hensu.過去ログの位置[j].px - Hensu.マウスの位置_px) * 変更倍率;
            }
        }
        // 現在ログの位置 移動
        if (Hensu.flag_現在の歩行記録の開始) {
            for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                Hensu.現在ログの位置.get(j).py = Hensu.マウスの位置_py + (Hensu.現在ログの位置.get(j).py - Hensu.マウスの位置_py) * 変更倍率;
                Hensu.現在ログの位置.get(j).px = Hensu.マウスの位置_px + (Hensu.現在ログの位置.get(j).px - Hensu.マウスの位置_px) * 変更倍率;
            }
        }
        requestRender();
        // スケール値の表示
        mainActivity.mainTextView.invalidate();
    }

    /**
     * Zooms in one level about a screen point, or about the current location when following; it
     * does not check 最大ズームレベル itself.
     */
    private void レベル_拡大_緯度経度(float px, float py) {
        ClassLatLng zahyou;
        double 緯度, 経度;
        int MSG_PX, MSG_PY;
        // The point is truncated to whole pixels.
        MSG_PX = (int) px;
        MSG_PY = (int) py;
        if (Hensu.flag_追従 == true) {
            緯度 = Hensu.現在地.緯度;
            経度 = Hensu.現在地.経度;
        } else {
            // MSG_PX, MSG_PYの位置から緯度経度を割出す
            zahyou = Keisan.画面上の位置から緯度経度(MSG_PY, MSG_PX);
            緯度 = zahyou.緯度;
            経度 = zahyou.経度;
        }
        Hensu.ズームレベル++;
        // Redraws at the new zoom with the chosen lat/lng and the point values.
        mainRenderer.地図の再表示(緯度, 経度, MSG_PY, MSG_PX);
        // スケール値の表示
        mainActivity.mainTextView.invalidate();
    }

    /**
     * Zooms out one level the same way; it does not check 最小ズームレベル itself.
     */
    private void レベル_縮小_緯度経度(float px, float py) {
        ClassLatLng zahyou;
        double 緯度, 経度;
        int MSG_PX, MSG_PY;
        MSG_PX = (int) px;
        MSG_PY = (int) py;
        if (Hensu.flag_追従 == true) {
            緯度 = Hensu.現在地.緯度;
            経度 = Hensu.現在地.経度;
        } else {
            // MSG_PX, MSG_PYの位置から緯度経度を割出す
            zahyou = Keisan.画面上の位置から緯度経度(MSG_PY, MSG_PX);
            緯度 = zahyou.緯度;
            経度 = zahyou.経度;
        }
        Hensu.ズームレベル--;
        mainRenderer.地図の再表示(緯度, 経度, MSG_PY, MSG_PX);
        // スケール値の表示
        mainActivity.mainTextView.invalidate();
    }

    /**
     * Called from onTouchEvent's own tap count rather than GestureDetector's onDoubleTap; it zooms
     * in about the current location when following, otherwise about the tapped point.
     */
    public boolean onMyDoubleTap(MotionEvent e) {
        Log.d("イベント", " onMyDoubleTap");
        if (Hensu.flag_追従) {
            onMyDoubleTap_表示((float) Hensu.画面の中心.px, (float) Hensu.画面の中心.py, Hensu.現在地.緯度, Hensu.現在地.経度);
        } else if (Hensu.flag_追従 == false) {
            Hensu.マウスの位置_px = e.getX();
            Hensu.マウスの位置_py = e.getY();
            if (Hensu.flag_ヘッドアップ) {
                ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
                Hensu.マウスの位置_px = (float) p.px;
                Hensu.マウスの位置_py = (float) p.py;
            }
            // Converts the tapped point to latitude and longitude, which then stay under that
            // point while the zoom runs.
            double WH = 256.0 / Hensu.今のサイズ;
            double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
            double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
            ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
            onMyDoubleTap_表示(Hensu.マウスの位置_px, Hensu.マウスの位置_py, zahyou.緯度, zahyou.経度);
        }
        return false;
    }

    /**
     * Animated zoom by one level: grows the tile size by 10 px per step with a 10 ms pause,
     * keeping (緯度, 経度) under (px, py), then jumps to the next level at 最小サイズ; at 最大ズームレベル it does
     * nothing.
     */
    public void onMyDoubleTap_表示(float px, float py, double 緯度, double 経度) {
        if (Hensu.ズームレベル < Hensu.最大ズームレベル) {
            // 少しずつ拡大して、最大サイズになったらズームレベルを上げる
            float 前のサイズ = Hensu.今のサイズ;
            float 増分 = 10;
            float newサイズ = 前のサイズ + 増分;
            // Trace, starting at 300 with a top of 330: the steps apply 310, 320 and 330, so the
            // last step may reach or pass 最大サイズ before the loop ends.
            while (newサイズ < Hensu.最大サイズ) {
                newサイズ = 前のサイズ + 増分;
                Hensu.今のサイズ = newサイズ;
                // The ratio is per step, 10/300 + 1 ≈ 1.033 on the first, so log points are scaled
                // one step at a time.
                float 変更倍率 = 増分 / 前のサイズ + 1.0f;
                ClassPxPy zahyou = Keisan.fromLatLngToPoint(緯度, 経度, Hensu.ズームレベル);
                double WH = Hensu.今のサイズ / 256.0;
                Hensu.display_LeftTop.px = zahyou.px * WH - px;
                Hensu.display_LeftTop.py = zahyou.py * WH - py;
                for (int i = 0; i < Hensu.maps.length; i++) {
                    Hensu.maps[i].px = (float) ((double) Hensu.今のサイズ * Hensu.maps[i].x - Hensu.display_LeftTop.px);
                    Hensu.maps[i].py = (float) ((double) Hensu.今のサイズ * Hensu.maps[i].y - Hensu.display_LeftTop.py);
                    Hensu.maps[i].width = Hensu.今のサイズ;
                    Hensu.maps[i].height = Hensu.今のサイズ;
                }
                // 過去ログの位置 移動
                if (Hensu.flag_過去の歩行記録の表示 && (Hensu.過去ログの位置 != null)) {
                    for (int j = 0; j < Hensu.過去ログの位置.length; j++) {
                        Hensu.過去ログの位置[j].py = (Hensu.過去ログの位置[j].py - py) * 変更倍率 + py;
                        Hensu.過去ログの位置[j].px = (Hensu.過去ログの位置[j].px - px) * 変更倍率 + px;
                    }
                }
                // 現在ログの位置 移動
                if (Hensu.flag_現在の歩行記録の開始) {
                    for (int j = 0; j < Hensu.現在ログの位置.size(); j++) {
                        Hensu.現在ログの位置.get(j).py = (Hensu.現在ログの位置.get(j).py - py) * 変更倍率 + py;
                        Hensu.現在ログの位置.get(j).px = (Hensu.現在ログの位置.get(j).px - px) * 変更倍率 + px;
                    }
                }
                try {
                    // Sleeps on the calling thread between steps; each requestRender only marks a
                    // frame for the GL thread.
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                前のサイズ = Hensu.今のサイズ;
                mainActivity.mainTextView.invalidate();
                requestRender();
            }
            // Finishes as the pinch does: restart at the smallest size one level deeper and
            // rebuild tiles around the anchor.
            Hensu.今のサイズ = Hensu.最小サイズ;
            Hensu.ズームレベル++;
            mainRenderer.地図の再表示(緯度, 経度, px, py);
            mainActivity.mainTextView.invalidate();
            requestRender();
        }
    }

    /**
     * Fires on the lift, before onSingleTapConfirmed, and stores the tap's latitude and longitude
     * in マウス位置の緯度 and マウス位置の経度, where the distance and navigation handlers read them.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Log.d("距離計測", "onSingleTapUp");
        if (Hensu.flag_距離計測 || Hensu.flag_ナビ) {
            // タッチの場所の緯度経度を求める
            Hensu.マウスの位置_py = motionEvent.getY();
            Hensu.マウスの位置_px = motionEvent.getX();
            if (Hensu.flag_ヘッドアップ) {
                ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
                Hensu.マウスの位置_px = (float) p.px;
                Hensu.マウスの位置_py = (float) p.py;
            }
            double WH = 256.0 / Hensu.今のサイズ;
            double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
            double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
            ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
            Hensu.マウス位置の緯度 = zahyou.緯度;
            Hensu.マウス位置の経度 = zahyou.経度;
            mainActivity.mainTextView.invalidate();
        }
        // False leaves GestureDetector's own tap handling running, so onSingleTapConfirmed still
        // follows.
        return false;
    }

    /**
     * Handles a confirmed tap outside save, navigation and distance modes: a tap on the elevation
     * bubble shows location details; otherwise the first hit in the order below wins, and a tap on
     * nothing may open a new elevation bubble.
     */
    private void onSingleTap_その他の吹き出し表示(MotionEvent e) {
        boolean 吹出しタップ = false;
        float px = e.getX();
        float py = e.getY();
        // 標高吹出の位置をタップした時は、位置情報を表示する
        if ((Hensu.Thread標高取得.表示 == true) && (px > Hensu.Thread標高取得.top_x) && (px < Hensu.Thread標高取得.bottom_x) && (py > Hensu.Thread標高取得.top_y) && (py < Hensu.Thread標高取得.bottom_y)
        ) {
            // Online, fills cocoDataList with MGRS and 8-decimal latitude and longitude, then
            // starts ThreadGetAddress with that same list.
            if (MainActivity_関数.インターネット接続確認(mainActivity)) {
                mainActivity.cocoDataList.clear();
                // MGRSの追加
                mainActivity.cocoDataList.add(new CocoData("MGRS", Kansu.MGRSFromLatLon(Hensu.ここの位置.緯度, Hensu.ここの位置.経度)));
                // 緯度
                mainActivity.cocoDataList.add(new CocoData("緯度", String.format("%.8f", Hensu.ここの位置.緯度)));
                // 経度
                mainActivity.cocoDataList.add(new CocoData("経度", String.format("%.8f", Hensu.ここの位置.経度)));
                //ここの位置の緯度経度を渡す
                ThreadGetAddress thread = new ThreadGetAddress(mainActivity, Hensu.ここの位置.緯度, Hensu.ここの位置.経度, mainActivity.cocoDataList);
                thread.start();
                Log.d("Thread標高取得", "タップ_px=" + px);
                Log.d("Thread標高取得", "タップ_py=" + py);
            } else {
                // オフライン時は位置情報ダイヤログを表示する
                CocoDialog_OffLine dialog = new CocoDialog_OffLine(mainActivity, Hensu.ここの位置.緯度, Hensu.ここの位置.経度);
                dialog.setTitle("位置情報");
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            // タップしたときの選択される優先順番
            // 日本の山
            // 登録地の旗
            // 登録地の名前
            // 現在ログ・過去ログの写真ロゴ
            if (Hensu.flag_日本の山の表示) {
                // 山のロゴの上にあるとき
                吹出しタップ = 日本の山のロゴをタップ(e); //FALSEが返れば、他のfunctionが呼ばれる
                // ズームレベルが8より大きい場合は、日本の山の名前のタップも見る
                if ((吹出しタップ == false) && Hensu.ズームレベル > 8) {
                    // 日本の山の名前
                    吹出しタップ = 日本の山の名前をタップ(e);
                }
            }
            // Each later check runs only if nothing earlier claimed the tap.
            if (吹出しタップ == false) {
                // 登録地の旗
                吹出しタップ = 登録地の旗をタップ(e);
            }
            if (吹出しタップ == false) {
                // 登録地の名前
                吹出しタップ = 登録地の名前をタップ(e);
            }
            if (吹出しタップ == false && Hensu.flag_現在の歩行記録の開始 && Hensu.flag_写真の表示_現在ログ) {
                // 現在歩行ログの中の写真ロゴの位置をタップしたか
                吹出しタップ = 現在のログ_写真のロゴをタップ(e);
            }
            if (吹出しタップ == false && (Hensu.flag_過去の歩行記録の表示 && Hensu.flag_写真の表示_過去ログ)) {
                // 過去歩行ログの中の写真ロゴの位置をタップしたか
                吹出しタップ = 過去のログ_写真のロゴをタップ(e);
            }
            // A new elevation bubble appears only when that option is on, the map is not
            // following, and no lookup is running.
            if (吹出しタップ == false
                    && (Hensu.flag_タップで標高表示)
                    && !Hensu.flag_追従
                    && (Hensu.Thread標高取得.読込中 == false)) {
                // マウス位置の緯度・経度 を計算及び標高値の吹出表示
                標高の吹出しの表示();
            }
        }
    }

    /**
     * Uses the heads-up corrected position that onSingleTapConfirmed stored, converts it to
     * latitude and longitude, and keeps both in ここの位置 for the bubble and for Google_ナビ_実行.
     */
    private void 標高の吹出しの表示() {
        // マウス位置の緯度・経度 を計算
        double WH = 256.0 / Hensu.今のサイズ;
        double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
        double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
        ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
        Hensu.マウス位置の緯度 = zahyou.緯度;
        Hensu.マウス位置の経度 = zahyou.経度;
        // 吹出表示用位置を保存
        Hensu.ここの位置.px = Hensu.マウスの位置_px;
        Hensu.ここの位置.py = Hensu.マウスの位置_py;
        Hensu.ここの位置.緯度 = Hensu.マウス位置の緯度;
        Hensu.ここの位置.経度 = Hensu.マウス位置の経度;
        // 標高値読込
        MainActivity_関数.使用可能メモリーの取得();
        // Replaces the shared Thread標高取得, whose 読込中 and 表示 fields gate other taps in this class;
        // the longitude is passed before the latitude.
        Hensu.Thread標高取得 = new ThreadGetElevation(mainActivity, Hensu.ここの位置.経度, Hensu.ここの位置.緯度);
    }

    /**
     * Distance mode: tapping an existing marker deletes that point; any other tap adds a point at
     * the latitude and longitude onSingleTapUp stored.
     */
    private void onSingleTap_距離計測(MotionEvent mye) {
        float px = mye.getX();
        float py = mye.getY();

        // タップ位置のポイントを算出する
        int no = -1;
        // Hit test in raw event coordinates against each marker's box; the first match wins.
        for (int i = 0; i < Hensu.Class距離計測.ListBitmap.size(); i++) {
            KyoriBitmap point = Hensu.Class距離計測.ListBitmap.get(i);
            if ((px >= point.top_x) && (px <= point.bot_x) && (py >= point.top_y) && (py <= point.bot_y)) {
                no = i;
                break;
            }
        }
        // 削除処理
        if (no >= 0) {
            // ListIchi and ListBitmap are parallel, so the same index is removed from both.
            Hensu.Class距離計測.ListIchi.remove(no);
            Hensu.Class距離計測.ListBitmap.remove(no);
            // 再計算も行う
            Hensu.Class距離計測.距離計算();
            // Bitmapの再構築
            for (int i = 0; i < Hensu.Class距離計測.ListBitmap.size(); i++) {
                // Every remaining bitmap is redrawn because removing a point changes the distances
                // shown after it.
                Hensu.Class距離計測.Bitmap作成(Hensu.Class距離計測.ListIchi.get(i).距離, Hensu.Class距離計測.ListBitmap.get(i));
            }
            // 標高グラフも作り直す
            MainRenderer.AltituedePNG = Gazo.画像作成_標高グラフ_距離計測();
            Hensu.flag_標高グラフの登録 = false;
            MainRenderer.flag_ビットマップ更新 = true;
            requestRender();
            mainActivity.mainTextView.invalidate();
        }
        // 新規ポイント作成
        else {
            if (Hensu.flag_標高グラフの表示) {
                // 標高グラフより上をタップした場合だけ追加する
                if (py < (Hensu.ディスプレーの高さ - (mainActivity.Button距離戻す.getHeight() + (mainActivity.Button距離戻す.getHeight() / 8) + (Hensu.ディスプレーの幅 / 2f)))) {
                    KyoriIchi newPoint = new KyoriIchi();
                    newPoint.緯度 = Hensu.マウス位置の緯度;
                    newPoint.経度 = Hensu.マウス位置の経度;
                    Hensu.Class距離計測.ListIchi.add(newPoint);
                    // 再計算
                    Hensu.Class距離計測.距離計算();
                    // Bitmap構築&リストの追加
                    KyoriBitmap kyoriBitmap = Hensu.Class距離計測.KyoriBitmap作成(newPoint.距離);
                    Hensu.Class距離計測.ListBitmap.add(kyoriBitmap);
                    // 標高値を取得
                    GetElevationThread getElechandler = new GetElevationThread(mainActivity, newPoint, newPoint.緯度, newPoint.経度);
                    getElechandler.start();
                    requestRender();
                    mainActivity.mainTextView.invalidate();
                }

            } else {
                // 新規ポイント作成
                KyoriIchi newPoint = new KyoriIchi();
                newPoint.緯度 = Hensu.マウス位置の緯度;
                newPoint.経度 = Hensu.マウス位置の経度;
                Hensu.Class距離計測.ListIchi.add(newPoint);
                // 再計算
                Hensu.Class距離計測.距離計算();
                // Bitmap構築&リストの追加
                KyoriBitmap kyoriBitmap = Hensu.Class距離計測.KyoriBitmap作成(newPoint.距離);
                Hensu.Class距離計測.ListBitmap.add(kyoriBitmap);
                // 標高値を取得
                GetElevationThread getElechandler = new GetElevationThread(mainActivity, newPoint, newPoint.緯度, newPoint.経度);
                getElechandler.start();
                requestRender();
                mainActivity.mainTextView.invalidate();
            }
        }
    }

    /**
     * Navigation mode: tapping a nav marker removes it; tapping a registered place's flag adds
     * that place; any other tap adds the latitude and longitude from onSingleTapUp.
     */
    private void onSingleTap_ナビ(MotionEvent mye) {

        float px = mye.getX();
        float py = mye.getY();
        // タップ位置のポイントを算出する
        int 旗に取ったナビのNO = -1;
        for (int i = 0; i < Hensu.Classナビ.ListBitmap.size(); i++) {
            NaviBitmap point = Hensu.Classナビ.ListBitmap.get(i);
            if ((px >= point.top_x) && (px <= point.bot_x) && (py >= point.top_y) && (py <= point.bot_y)) {
                旗に取ったナビのNO = i;
                break;
            }
        }
        // 削除処理
        if (旗に取ったナビのNO >= 0) {
            // The lists are parallel, as in distance mode.
            Hensu.Classナビ.ListIchi.remove(旗に取ったナビのNO);
            Hensu.Classナビ.ListBitmap.remove(旗に取ったナビのNO);
            // 再計算も行う
            Hensu.Classナビ.距離計算();
            // Bitmapの再構築
            for (int j = 0; j < Hensu.Classナビ.ListBitmap.size(); j++) {
                Hensu.Classナビ.Bitmap作成(Hensu.Classナビ.ListIchi.get(j).距離, Hensu.Classナビ.ListBitmap.get(j));
            }
            requestRender();
            mainActivity.mainTextView.invalidate();
        }
        // 新規ナビ作成
        else {
            // 登録地の旗をタップした場合は、登録地の緯度経度をナビポイントとして追加する
            int 旗に取った登録地のNO = -1;
            boolean 旗タップ = false;
            // Checks every place, with no 表示 test.
            for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
                Place place = Hensu.Class登録地.ListPlace.get(i);
                if ((px >= place.top_rogo_x) && (px <= place.bottom_rogo_x) && (py >= place.top_rogo_y) && (py <= place.bottom_rogo_y)) {
                    旗に取った登録地のNO = i;
                    旗タップ = true;
                    break;
                }
            }
            if (旗タップ == true) {
                // 新規ナビポイント作成
                NaviIchi newNavi = new NaviIchi();
                // A flag tap uses the place's stored coordinates instead of the tapped point.
                newNavi.緯度 = Hensu.Class登録地.ListPlace.get(旗に取った登録地のNO).緯度;
                newNavi.経度 = Hensu.Class登録地.ListPlace.get(旗に取った登録地のNO).経度;
                Hensu.Classナビ.ListIchi.add(newNavi);
                // 再計算
                Hensu.Classナビ.距離計算();
                // Bitmap構築&リストの追加
                NaviBitmap naviBitmap = Hensu.Classナビ.NaviBitmap作成(newNavi.距離);
                Hensu.Classナビ.ListBitmap.add(naviBitmap);

            } else {
                // 新規ナビポイント作成
                NaviIchi newNavi = new NaviIchi();
                newNavi.緯度 = Hensu.マウス位置の緯度;
                newNavi.経度 = Hensu.マウス位置の経度;
                Hensu.Classナビ.ListIchi.add(newNavi);
                // 再計算
                Hensu.Classナビ.距離計算();
                // Bitmap構築&リストの追加
                NaviBitmap naviBitmap = Hensu.Classナビ.NaviBitmap作成(newNavi.距離);
                Hensu.Classナビ.ListBitmap.add(naviBitmap);
            }
            requestRender();
            mainActivity.mainTextView.invalidate();
        }
    }

    /**
     * Returns true only when a shown mountain logo was hit and the choice dialog opened; offline,
     * it alerts and returns false, so the lower-priority checks still run.
     */
    private boolean 日本の山のロゴをタップ(MotionEvent mye) {
        boolean 吹出しタップ = false;
        if (Hensu.Class日本の山.ListYama == null) return false;

        float px = mye.getX();
        float py = mye.getY();
        // タップ位置のポイントを算出する
        int no = -1;
        for (int i = 0; i < Hensu.Class日本の山.ListYama.size(); i++) {
            if (Hensu.Class日本の山.ListYama.get(i).表示) {
                Yama yama = Hensu.Class日本の山.ListYama.get(i);
                if ((px >= yama.top_rogo_x) && (px <= yama.bottom_rogo_x) && (py >= yama.top_rogo_y) && (py <= yama.bottom_rogo_y)) {
                    no = i;
                    // The selection is stored even when offline; 山のホームページを表示 and 日本の山_Google_Earth
                    // read it.
                    Hensu.選択中の日本の山のNO = no;
                    break;
                }
            }
        }
        if (no > -1) {
            // 選択された山について調べるダイヤログを表示する
            if (MainActivity_関数.インターネット接続確認(mainActivity) == false) {
                mainActivity.alert("インターネットに接続されていません！");
                return false;
            }
            GoogleOrEarth_Dialog dialog = new GoogleOrEarth_Dialog(mainActivity);
            dialog.show();
            吹出しタップ = true;
        }
        return 吹出しタップ;
    }

    /**
     * The name test covers every mountain, with no 表示 test.
     */
    private boolean 日本の山の名前をタップ(MotionEvent mye) {
        boolean 吹出しタップ = false;
        if (Hensu.Class日本の山.ListYama == null) return false;

        float px = mye.getX();
        float py = mye.getY();
        // タップ位置のポイントを算出する
        int no = -1;
        for (int i = 0; i < Hensu.Class日本の山.ListYama.size(); i++) {
            Yama yama = Hensu.Class日本の山.ListYama.get(i);
            if ((px >= yama.top_name_x) && (px <= yama.bottom_name_x) && (py >= yama.top_name_y) && (py <= yama.bottom_name_y)) {
                no = i;
                Hensu.選択中の日本の山のNO = no;
                break;
            }
        }
        if (no > -1) {
            // 選択された山について調べるダイヤログを表示する
            if (MainActivity_関数.インターネット接続確認(mainActivity) == false) {
                mainActivity.alert("インターネットに接続されていません！");
                return false;
            }
            GoogleOrEarth_Dialog dialog = new GoogleOrEarth_Dialog(mainActivity);
            dialog.show();
            吹出しタップ = true;
        }
        return 吹出しタップ;
    }

    /**
     * Opens a web search for the selected mountain's name; 選択中の日本の山のNO must already be set by a
     * mountain tap.
     */
    public void 山のホームページを表示() {
        // 山の名前をGoogleで検索する
        if (MainActivity_関数.インターネット接続確認(mainActivity) == false) {
            mainActivity.alert("インターネットに接続されていません！");
        } else {
            try {
                String 名前 = Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).名前;
                String 都道府県 = Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).都道府県;
                // UTF-8 is a charset every Java platform must support, and the encoding makes the
                // Japanese query safe in a URL.
                String url = "https://www.google.com/search?q=" + URLEncoder.encode("ヤマレコ " + 名前, "UTF-8");

                // ブラウザ起動コード
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a geo URI for the selected mountain at zoom 12 and sends it directly to the Earth
     * app's activity.
     */
    public void 日本の山_Google_Earth() {
        // GoogleEarthを選択中の山の緯度経度で起動する
        int ズーム = 12;
        String 緯度 = String.valueOf(Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).緯度);
        String 経度 = String.valueOf(Hensu.Class日本の山.ListYama.get(Hensu.選択中の日本の山のNO).経度);
        String url = "geo:" + 緯度 + "," + 経度 + "?z=" + ズーム;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
        intent.setData(Uri.parse(url));
        mainActivity.startActivity(intent);
    }

    /**
     * Returns true on any hit on a shown flag, even when the memo dialog is withheld, so
     * lower-priority checks never see that tap.
     */
    private boolean 登録地の旗をタップ(MotionEvent e) {
        boolean 吹出しタップ = false;
        float px = e.getX();
        float py = e.getY();
        int 旗をタップしたNO = -1;
        for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
            Place place = Hensu.Class登録地.ListPlace.get(i);
            if (place.表示 == 1) {
                if ((px >= place.top_rogo_x) && (px <= place.bottom_rogo_x) && (py >= place.top_rogo_y) && (py <= place.bottom_rogo_y)) {
                    旗をタップしたNO = i;
                    吹出しタップ = true;
                    break;
                }
            }
        }
        // 標高取得中はダイヤログを表示しない
        if ((吹出しタップ == true) && (Hensu.flag_登録地を地図上に表示) && (!Hensu.flag_追従) && (Hensu.Thread標高取得.読込中 == false)) {
            // API 30 and above get the _Doc variant of the memo dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                new TorokuchiMemoDialog_Doc(mainActivity, 旗をタップしたNO).show();
            } else {
                new TorokuchiMemoDialog(mainActivity, 旗をタップしたNO).show();
            }
        }
        return 吹出しタップ;
    }

    private boolean 登録地の名前をタップ(MotionEvent e) {
        if (Hensu.Class登録地.ListPlace == null) return false;
        boolean 吹出しタップ = false;
        float px = e.getX();
        float py = e.getY();
        int 旗をタップしたNO = -1;
        for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
            Place place = Hensu.Class登録地.ListPlace.get(i);
            if (place.表示 == 1) {
                if ((px >= place.top_name_x) && (px <= place.bottom_name_x) && (py >= place.top_name_y) && (py <= place.bottom_name_y)) {
                    旗をタップしたNO = i;
                    吹出しタップ = true;
                    break;
                }
            }
        }
        // The dialog is withheld while following or while elevation is loading.
        if ((吹出しタップ == true) && (Hensu.flag_登録地を地図上に表示) && (!Hensu.flag_追従) && (Hensu.Thread標高取得.読込中 == false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                new TorokuchiMemoDialog_Doc(mainActivity, 旗をタップしたNO).show();
            } else {
                new TorokuchiMemoDialog(mainActivity, 旗をタップしたNO).show();
            }
        }
        return 吹出しタップ;
    }

    /**
     * Opens the photo dialog for a photo marker in the current walk, passing both the DB _id and
     * the list index.
     */
    private boolean 現在のログ_写真のロゴをタップ(MotionEvent e) {
        float px = e.getX();
        float py = e.getY();
        boolean 吹出しタップ = false;

        // 現在ログの位置からタップ位置のインデックスを取得する
        int 吹出を出す現在ログ位置_no = -1;
        int no;
        for (no = 0; no < Hensu.現在ログの位置.size(); no++) {
            LogIchi ich = Hensu.現在ログの位置.get(no);
            // Null entries are skipped.
            if (ich == null) continue;
            if (ich.写真の有無 > 0) {
                if ((px >= ich.top_px) && (py >= ich.top_py) && (px <= ich.bottom_px) && (py <= ich.bottom_py)) {
                    吹出しタップ = true;
                    // After the break, no still holds the list index of the hit.
                    吹出を出す現在ログ位置_no = ich._id;  // DBの_idを渡す
                    break;
                }
            }
        }
        if (吹出しタップ) {
            try {
                // DBのログ_IDとリスト上の位置を渡す
                new PhotoShowDialog_Now(mainActivity, 吹出を出す現在ログ位置_no, no).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 吹出しタップ;
    }

    /**
     * Past-log markers count photos from list_photo and pass the array index to the dialog.
     */
    private boolean 過去のログ_写真のロゴをタップ(MotionEvent e) {
        float px = e.getX();
        float py = e.getY();
        boolean 吹出しタップ = false;
        // 過去ログの位置からタップ位置のインデックスを取得する
        int 吹出を出す過去ログ位置_no = -1;
        if (Hensu.過去ログの位置 == null) return false;
        for (int no = 0; no < Hensu.過去ログの位置.length; no++) {
            LogIchi ich = Hensu.過去ログの位置[no];
            if (ich == null) continue;
            if (ich.list_photo.size() > 0) {
                if ((px >= ich.top_px) && (px <= ich.bottom_px) && (py >= ich.top_py) && (py <= ich.bottom_py)) {
                    吹出を出す過去ログ位置_no = no;
                    try {
                        new PhotoShowDialog_Past(mainActivity, 吹出を出す過去ログ位置_no).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed dialog shows an alert with the point's latitude, and the tap
                        // still counts as handled.
                        mainActivity.alert("読込エラー " + ich.緯度);
                    }
                    吹出しタップ = true;
                    break;
                }
            }
        }
        return 吹出しタップ;
    }

    // 現在地から目的地への経路を Google Map で表示する確認ダイヤログ
    public void Google_ナビ(String 目的地) {
        // OK runs Google_ナビ_実行; cancel only closes the dialog, which cannot be dismissed any other
        // way.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle("確認");
        // The destination name is shown in red through Html.fromHtml.
        alertDialog.setMessage(Html.fromHtml("現在地から<font color=red>" + 目的地 + "</font>への経路と所要時間を表示します。"));
        alertDialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Google_ナビ_実行();
            }
        });
        alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 何もしない
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The route runs from 現在地 to ここの位置, the spot last picked for the elevation bubble.
     */
    public void Google_ナビ_実行() {
        // 現在のGPS地点からのナビになる
        Toast.makeText(mainActivity, "Backキー で戻ってください。", Toast.LENGTH_LONG).show();
        String 登録地のURL = "https://maps.google.com/maps?daddr=" + Hensu.ここの位置.緯度 + "," + Hensu.ここの位置.経度
                + "&saddr=" + Hensu.現在地.緯度 + "," + Hensu.現在地.経度;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(登録地のURL));
        // Google Map アプリで開く
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        intent.setPackage("com.google.android.apps.maps");
        mainActivity.startActivity(intent);
    }

    /**
     * GestureDetector calls this only when no second tap followed within its double-tap timeout.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        Hensu.マウスの位置_px = e.getX();
        Hensu.マウスの位置_py = e.getY();
        if (Hensu.flag_ヘッドアップ) {
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            Hensu.マウスの位置_px = (float) p.px;
            Hensu.マウスの位置_py = (float) p.py;
        }
        // Taps do nothing while the save rectangle is being drawn.
        if (Hensu.flag_地図を保存 == true) return false;
        if (Hensu.flag_ナビ) {
            // Navigation taps need the map not following and no elevation lookup running.
            if ((Hensu.flag_追従 == false) && (Hensu.Thread標高取得.読込中 == false)) onSingleTap_ナビ(e);
        } else if (Hensu.flag_距離計測) {
            // Tap処理 距離計測の場合
            onSingleTap_距離計測(e);
        } else {
            onSingleTap_その他の吹き出し表示(e);
        }
        return false;
    }

    // Double Tapリスナーのメソッド
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Double taps are detected in onTouchEvent instead.
        return false;
    }

    // Double Tapリスナーのメソッド
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
    // Downリスナーのメソッド
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Panning comes from raw MOVE events in onTouchEvent.
        return false;
    }

    /**
     * A long press starts dragging a registered place, except during a pinch, in landscape
     * (flag_画面よこ), while following, in distance or navigation mode, or during a move already in
     * progress.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // ロングタップで登録地の移動を開始する
        if (Hensu.flag_ピンチ) return;
        if (Hensu.flag_画面よこ) return;
        if (Hensu.flag_追従) return;
        if (Hensu.flag_距離計測) return;
        if (Hensu.flag_ナビ) {
            return;
        }
        if (Hensu.flag_登録地の移動 == true) {
            return;
        } else {
            登録地の移動_開始(e);
        }
    }

    /**
     * Runs only when no place is selected, and hit-tests flag logos in raw coordinates; on a hit
     * it vibrates for 160 ms and flags the place, so the same touch's later MOVE and UP events go
     * to the place-move handlers.
     */
    private void 登録地の移動_開始(MotionEvent e) {
        Log.d("onタッチ_DOWN", "登録地の移動_開始");
        float px = e.getX();
        float py = e.getY();
        // タップ位置の登録地の存在をチェックする
        int 選択位置 = -1;
        if (Hensu.登録地の移動_選択中_NO == -1) {
            for (int i = 0; i < Hensu.Class登録地.ListPlace.size(); i++) {
                Place place = Hensu.Class登録地.ListPlace.get(i);
                if ((px >= place.top_rogo_x) && (px <= place.bottom_rogo_x) && (py >= place.top_rogo_y) && (py <= place.bottom_rogo_y)) {
                    選択位置 = i;
                    break;
                }
            }
            if (選択位置 >= 0) {
                Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(160);
                Hensu.flag_登録地の移動 = true;   //ロングタップで場所移動の開始
                Hensu.登録地の移動_選択中_NO = 選択位置;
                Hensu.Class登録地.ListPlace.get(選択位置).移動対象 = true;
            }
        }
    }

    /**
     * Ignores its delta arguments and puts the place at the latitude and longitude under the
     * pointer position onタッチ_MOVE just stored, so the flag follows the finger.
     */
    private void 登録地の移動_タッチ_MOVE(float px, float py) {
        Log.d("onタッチ_DOWN", "登録地の移動_タッチ_MOVE");
        if (Hensu.登録地の移動_選択中_NO < 0) return;
        // マウス位置の緯度経度を登録地の位置にする
        double WH = 256.0 / Hensu.今のサイズ;
        double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
        double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
        ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
        Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO).緯度 = zahyou.緯度;
        Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO).経度 = zahyou.経度;
        requestRender();
    }

    /**
     * On lift, writes the final latitude and longitude to torokupoints by _id, copies them to the
     * in-memory place and leaves move mode.
     */
    private void 登録地の移動_タッチ_UP(MotionEvent e) {
        Log.d("onタッチ_DOWN", "登録地の移動_タッチ_UP");
        if (Hensu.登録地の移動_選択中_NO < 0) return;
        Hensu.マウスの位置_py = e.getY();
        Hensu.マウスの位置_px = e.getX();
        if (Hensu.flag_ヘッドアップ) {
            ClassPxPy p = Keisan.端末回転による位置補正_角度プラス(Hensu.マウスの位置_px, Hensu.マウスの位置_py);
            Hensu.マウスの位置_px = (float) p.px;
            Hensu.マウスの位置_py = (float) p.py;
        }
        double WH = 256.0 / Hensu.今のサイズ;
        double PX = Hensu.display_LeftTop.px + Hensu.マウスの位置_px;
        double PY = Hensu.display_LeftTop.py + Hensu.マウスの位置_py;
        ClassLatLng zahyou = Keisan.fromPointToLatLng(PY * WH, PX * WH, Hensu.ズームレベル);
        // DBの指定レコードを更新する
        ContentValues values = new ContentValues();
        values.put("latitude", zahyou.緯度);
        values.put("longitude", zahyou.経度);
        // The where clause is built from the place's _id taken from the in-memory list.
        Hensu.DB.update("torokupoints", values, "_id = " + Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO)._id, null);

        Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO).緯度 = zahyou.緯度;
        Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO).経度 = zahyou.経度;
        Hensu.Class登録地.ListPlace.get(Hensu.登録地の移動_選択中_NO).移動対象 = false;
        // -1 means no selection, matching the checks in onタッチ_UP and 登録地の移動_開始.
        Hensu.登録地の移動_選択中_NO = -1;
        Hensu.flag_登録地の移動 = false;
        requestRender();
        mainActivity.mainTextView.invalidate();
    }

    /**
     * Asks before switching to navigation mode; OK passes the same event on.
     */
    public void LongPressナビ開始(final MotionEvent e) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle("ナビ起動");
        alertDialog.setMessage("タップした場所を経由地として、Google Mapを起動します。複数の経由地可能。");
        alertDialog.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LongPressナビ開始_ほんまに(e);
            }
        });
        alertDialog.setNegativeButton("キャンセル", null);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Saves preferences, hides the usual buttons and shows the nav buttons, then enters navigation
     * mode with an empty list and adds the first point through onSingleTap_ナビ.
     */
    public void LongPressナビ開始_ほんまに(MotionEvent e) {
        mainActivity.mainActivity_sub.プリファレンスの保存();
        mainActivity.textViewGPS.setVisibility(View.GONE);
        // メニューボタンを全て消す
        mainActivity.disableTopMenu();

        mainActivity.Button画面の回転.setVisibility(View.GONE);
        mainActivity.ButtonMENU.setVisibility(View.GONE);
        mainActivity.Button現在地.setVisibility(View.GONE);
        mainActivity.Button登録地一覧.setVisibility(View.GONE);
        mainActivity.Buttonログ.setVisibility(View.GONE);
        mainActivity.Buttonログ表示終了.setVisibility(View.GONE);
        mainActivity.Buttonログ記録終了.setVisibility(View.GONE);
        mainActivity.Buttonカメラログ.setVisibility(View.GONE);
        mainActivity.Buttonカメラ登録地.setVisibility(View.GONE);
        mainActivity.Button追従.setVisibility(View.GONE);
        mainActivity.Button追従終了.setVisibility(View.GONE);
        mainActivity.Button地図切替.setVisibility(View.GONE);
        mainActivity.Buttonナビ実行.setVisibility(View.VISIBLE);
        mainActivity.Buttonナビ検索.setVisibility(View.VISIBLE);
        Hensu.flag_ナビ = true;
        // 追従FLAGは落としておく
        Hensu.flag_追従 = false;
        // ナビリスト初期化
        Hensu.Classナビ.初期化();
        // The event's coordinates are used for the flag hit test, while a non-flag point takes the
        // last stored マウス位置の緯度 and マウス位置の経度.
        onSingleTap_ナビ(e);
    }

    // ダブルタップ判定用のタイマ
    class TimerMyDoubleTap extends TimerTask {
        /**
         * Records which Timer scheduled this task, so a task from a replaced timer cannot clear a
         * newer burst's counts.
         */
        private final Timer 自分のタイマ = timerTap;

        /**
         * This fires on the Timer thread 250 ms after the last DOWN or UP, and clears the counts
         * on the view's thread. Clearing them means a slower second tap starts a new count.
         */
        @Override
        public void run() {
            handlerMove再表示.post(new Runnable() {
                public void run() {
                    // 時間切れになったらタッチ回数・ムーブ回数をクリアしてタイマを無効にする
                    if (timerTap != null && timerTap == 自分のタイマ) {
                        // Runs only while timerTap is still this task's timer, because every DOWN
                        // and UP replaces timerTap.
                        タッチの回数 = 0; //タッチ回数のクリア
                        ムーブの回数 = 0; //ムーブ回数のクリア
                        try {
                            timerTap.cancel();
                            timerTap = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Current double-tap reset timer; replaced on every DOWN and UP.
     */
    Timer timerTap = null;

    /**
     * Timer.cancel lets a task that is already running finish, which is why TimerMyDoubleTap also
     * compares its own timer before resetting.
     */
    void invalidateTimer() {
        // ダブルタップ判定用のタイマを止める
        if (timerTap != null) {
            timerTap.cancel();
            timerTap = null;
        }
    }

}
