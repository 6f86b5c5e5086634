/*
 * Shows a horizontally swipeable strip of photos from photoActivity.full_file_names_list on a
 * SurfaceView, with pinch zoom and drag of the current photo. A window of at most リストのサイズ
 * PhotoDataThread entries is kept around the shown photo, and each entry's px is 基準_px + 画面の幅 * no
 * + Photo調整X, so changing 基準_px scrolls every entry at once. Touch events go through
 * GestureDetector and ScaleGestureDetector; onScroll moves 基準_px and slides the window, and on
 * release a fling snaps to a page at once while a plain scroll snaps 300 ms later on a timer
 * posted back to a Handler. A background loop redraws every 10 ms. The loop, touch handling,
 * resizing, deletion and the timer runnables all lock on the view, which guards the shared list,
 * 基準_px and the Hensu fields they read and write.
 */
package jp.welrelin.map.Photo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/**
 * Owns the drawing thread and all gesture state; photoDataThreads is its only record of which
 * photos sit where on screen.
 */
class PhotoSurfaceView extends SurfaceView implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback, Runnable {//画面表示

    private PhotoActivity photoActivity = null;

    private SurfaceHolder holder = null;                           //サーフェイスホルダー
    private volatile Thread thread;                                //スレッド

    private GestureDetector gestureDetector = null;                  //ジェスチャ―
    private ScaleGestureDetector scaleGesture = null;             //スケールジェスチャー

    /**
     * Window size; surfaceChanged assumes it is 4 before plus the shown photo plus 4 after, using
     * the literal 4 for the half width.
     */
    public int リストのサイズ = 9;                              //左右に4枚づつプラス現在の１枚
    /**
     * Kept in ascending order of no, so a list index and a photo number differ once the window has
     * slid; callers must not mix them.
     */
    public List<PhotoDataThread> photoDataThreads = new ArrayList<>();             //サムネイルのデータ
    int 写真の枚数 = 0;
    /**
     * Sum of GestureDetector distanceX since ACTION_DOWN; positive means the finger moved left,
     * toward later photos.
     */
    float 移動距離_合計_px = 0;                                   //画面に触れてから離すまでの移動距離を格納
    /**
     * X offset of photo 0; showing photo 3 on a 1080 px wide screen gives -3240, which puts photo
     * 3 at x 0.
     */
    float 基準_px = 0;                                           //現在の位置 -画面の幅を掛けて移動

    Timer timer再表示_Move = null;                             //ACTION_UPのタイマー
    /**
     * Built with no looper argument, so it is bound to the thread that constructs the view; timer
     * tasks post their work here.
     */
    Handler handler再表示_Move = new Handler();

    Timer timer再表示_Fling = null;                             //onFlingのタイマー
    Handler handler再表示_Fling = new Handler();

    /**
     * Velocity divided by 50, set by onFling and only read for logging and the fling threshold.
     */
    float フリング移動距離_px = 0;                               //フリングの移動距離
    float フリング移動距離_py = 0;
    boolean flag_フリング = false;                              //フリング動作の実行判定

    /**
     * Pinch focus captured once in onScaleBegin; onScale scales around this point.
     */
    private float マウスの位置_px = 0;                          //スケールのPX
    private float マウスの位置_py = 0;                          //スケールのPY
    /**
     * While true only the photo at 拡大縮小の写真の番号 is drawn, one-finger drags move that photo, and
     * flings and page changes are ignored.
     */
    boolean flag_拡大縮小 = false;                                    //挟むと拡大・縮小機能が使えるようになる
    /**
     * True from onScaleBegin until the next single-pointer ACTION_UP; drag is suppressed while it
     * is set.
     */
    boolean flag_スケール = false;
    /**
     * An index into photoDataThreads, not a photo number; it is recomputed whenever the window or
     * 基準_px changes.
     */
    int 拡大縮小の写真の番号 = 0;                               //拡大縮小の対象となる写真の整理番号

    /**
     * Geometry of the zoomed photo when zoom started; onScaleEnd restores all four when the photo
     * ends smaller than this width.
     */
    int 元の幅 = 0;                                              //元の大きさに縮小するのに使用
    int 元の高さ = 0;
    float 元のPX = 0;
    float 元のPY = 0;

    /**
     * Updated after the detectors are fed, so gesture callbacks see the pointer count of the
     * previous event.
     */
    int 指の数 = 0;
    public boolean flag_縦 = true;

    public String 表示中の写真のフルファイル名 = "";

    int position = -1;

    /**
     * Set when a pinch ends shrunk and reset; blocks scroll and fling until a later ACTION_DOWN
     * outside zoom mode clears it.
     */
    boolean flag_拡大縮小_スクロール無効 = false;

    public PhotoSurfaceView(Context context, String file_name, int position) {
        super(context);

        photoActivity = (PhotoActivity) context;

        表示中の写真のフルファイル名 = file_name;
        this.position = position;

        //ジェスチャーの生成
        gestureDetector = new GestureDetector(context,this);
        scaleGesture = new ScaleGestureDetector(context,this);

        Log.d("表示中の写真のフルファイル名", "position=" + position);

        // When the position is unknown, the shown photo is looked up by name; if no name matches,
        // Hensu.表示中の写真の番号 keeps its earlier value.
        if (position == -1 || file_name == null) {     //位置が不明な場合はファイル名から探す
            for (int i = 0; i < photoActivity.full_file_names_list.size(); i++){
                if (file_name != null && file_name.equals(photoActivity.full_file_names_list.get(i)) ){
                    Hensu.表示中の写真の番号 = i;
                    break;
                }
            }
        } else {
            Hensu.表示中の写真の番号 = position;
        }

        // Cached count; 削除実行_delete lowers it by one per deletion.
        写真の枚数 = photoActivity.full_file_names_list.size();

        holder = getHolder();
        // Registering the callback starts the lifecycle: surfaceCreated starts drawing and
        // surfaceChanged builds the window.
        holder.addCallback(PhotoSurfaceView.this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread per surface; run compares itself with this field, so any older loop stops
        // on its next pass.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Orientation is stored and handed to each new PhotoDataThread; an undefined orientation
        // leaves flag_縦 unchanged.
        int ori = getResources().getConfiguration().orientation;        //画面の回転を取得、0・・・未定義、1・・・縦、2・・・横
        if (ori == Configuration.ORIENTATION_PORTRAIT) {//縦向きになった場合
            flag_縦 = true;
            Log.d("SurfaceView_photo", "縦向き");
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横向きになった場合
            flag_縦 = false;
            Log.d("SurfaceView_photo", "横向き");
        }

        Hensu.画面の幅 = width;
        Hensu.画面の高さ = height;

        Log.d("SurfaceView_photo","画面の幅="+ Hensu.画面の幅);
        Log.d("SurfaceView_photo","画面の高さ="+ Hensu.画面の高さ );

        // The whole window is rebuilt on every size change so each px matches the new width; old
        // entries are dropped, not reused.
        photoDataThreads.clear();                                     //リスト初期化

        // With at most 9 photos every photo gets an entry. Otherwise the window starts 4 before
        // the shown photo, clamped: with 20 photos, shown 10 gives 6 to 14, shown 2 gives 0 to 8,
        // shown 17 gives 11 to 19.
        if (写真の枚数 <= リストのサイズ) {
            基準_px = Hensu.画面の幅 * (-1 * Hensu.表示中の写真の番号);
            for (int i = 0; i < 写真の枚数; i++) {
                PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(i), i, 基準_px + Hensu.画面の幅 * i, flag_縦);
                photoDataThread.start();
                photoDataThreads.add(photoDataThread);
            }
        } else if (写真の枚数 > リストのサイズ) {
            基準_px = Hensu.画面の幅 * (-1 * Hensu.表示中の写真の番号);
            int 開始 = 0;
            if (Hensu.表示中の写真の番号 > (写真の枚数 - 1) - 4) {
                開始 = 写真の枚数 - リストのサイズ;
            } else if (Hensu.表示中の写真の番号 < 4) {
                開始 = 0;
            } else {
                開始 = Hensu.表示中の写真の番号 - 4;
            }
            for (int i = 0; i < リストのサイズ; i++) {
                PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(i + 開始), i + 開始, 基準_px + Hensu.画面の幅 * (i + 開始), flag_縦);
                photoDataThread.start();
                photoDataThreads.add(photoDataThread);
            }
        }

        // Entries were placed so the shown photo has px 0, so this finds its index.
        拡大縮小の写真の番号 = get表示中の写真のINDEX();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field makes run leave its loop after the current frame.
        thread = null;
    }

    @Override
    public void run() {// is called when thread.start is called.

        // Drawing repeats about every 10 ms until thread is set to null or to another thread.
        while (thread == Thread.currentThread()) {

            draw();

            try {
                // Each frame holds the view lock only during draw, so touch handling can run in
                // the 10 ms gap.
                Thread.sleep(10);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }

    public synchronized void draw() {//描画ループから呼ばれる

        // lockCanvas can return null when the surface is not ready; the frame is then skipped.
        Canvas canvas = holder.lockCanvas();

        if (canvas != null) {

            try {
                int back_ground_color = Color.argb(255, 0, 0, 0);   //16進数だと0xFF000000  ==int
                canvas.drawColor(back_ground_color);                //背景色塗りつぶし

                canvas.save();

                // Every loaded entry is drawn stretched into px, py, width, height, including
                // those off screen; entries whose 写真 is still null are skipped.
                if (!flag_拡大縮小) {
                    for (int j = 0; j < photoDataThreads.size(); j++) {
                        if (photoDataThreads.get(j).写真 != null) {
                            float left = photoDataThreads.get(j).px;
                            float top = photoDataThreads.get(j).py;
                            float right = photoDataThreads.get(j).px + photoDataThreads.get(j).width;
                            float bottom = photoDataThreads.get(j).py + photoDataThreads.get(j).height;
                            RectF rectF = new RectF(left, top, right, bottom);
                            canvas.drawBitmap(photoDataThreads.get(j).写真, null, rectF, null);
                        }
                    }
                } else if (flag_拡大縮小) {
                    float left = photoDataThreads.get(拡大縮小の写真の番号).px;
                    float top = photoDataThreads.get(拡大縮小の写真の番号).py;
                    float right = photoDataThreads.get(拡大縮小の写真の番号).px + photoDataThreads.get(拡大縮小の写真の番号).width;
                    float bottom = photoDataThreads.get(拡大縮小の写真の番号).py + photoDataThreads.get(拡大縮小の写真の番号).height;
                    RectF rectF = new RectF(left, top, right, bottom);
                    canvas.drawBitmap(photoDataThreads.get(拡大縮小の写真の番号).写真, null, rectF, null);
                }

                //写真ファイルサイズ表記
                Paint paint = new Paint();
                // Base size 24 is multiplied by the density factor so the label has the same
                // physical size across screens.
                float textSize = 24 * Hensu.Density密度;
                paint.setTextSize(textSize);    //テキストの大きさを指定

                // getFontMetrics with a null argument returns the recommended line spacing, used
                // here as the baseline y so the text sits just below the top edge.
                float ef = paint.getFontMetrics(null);

                //ファイルのサイズ
                paint.setColor(Color.WHITE);                                            //文字色を白に
                // The label is the file size text of the entry at 拡大縮小の写真の番号, the photo currently
                // at x 0.
                canvas.drawText(photoDataThreads.get(拡大縮小の写真の番号).写真のファイルサイズ,textSize/2,ef,paint);

                canvas.restore();
            } catch (Exception ex) {
                // Any failure while drawing, such as an empty list before surfaceChanged, is
                // caught so the canvas is still posted below.
                ex.getStackTrace();
            }
            // Posting runs even after an exception, so the surface is never left locked.
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {//X方向とY方向の移動

        // The detectors run first and call onScroll, onFling and onScale synchronously while this
        // method holds the lock, so flag_フリング is already set when the same ACTION_UP is handled
        // below.
        gestureDetector.onTouchEvent(event);
        scaleGesture.onTouchEvent(event);

        指の数 = event.getPointerCount();                                                     //スケールの2点タッチの状態の発火の対策

        // Only single-pointer down and up are handled here; multi-finger input is left to the
        // scale detector.
        if (指の数 == 1) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    Log.d("onTouchEvent","ACTION_DOWN");

                    // A touch in zoom mode keeps scroll blocking; only a touch outside zoom mode
                    // clears it.
                    if (!flag_拡大縮小) {
                        flag_拡大縮小_スクロール無効 = false;
                        写真の移動_ACTION_DOWN(event);
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    Log.d("onTouchEvent","ACTION_UP");
                    Log.d("onTouchEvent","フリング移動距離_px="+フリング移動距離_px);
                    Log.d("onTouchEvent","移動距離_合計_px="+移動距離_合計_px);

                    // Outside zoom mode the release snaps the strip; inside it, ending the pinch
                    // state lets the next one-finger drag move the photo.
                    if (!flag_拡大縮小) {

                    写真の移動_ACTION_UP(event);

                    } else if(flag_拡大縮小) {

                        if (flag_スケール){
                            flag_スケール = false;
                        }

                    }
                    break;
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        Log.d("onTouchEvent","onLongPress");
    }

    public void 写真の移動_ACTION_DOWN(MotionEvent event) {

        // Per-gesture state is reset and pending snap timers are cancelled so a late snap cannot
        // move photos under a new touch.
        移動距離_合計_px = 0;
        flag_フリング = false;

        if (timer再表示_Move != null) {        //タイマー停止
            timer再表示_Move.cancel();
            timer再表示_Move = null;
        }

        if (timer再表示_Fling != null) {
            timer再表示_Fling.cancel();
            timer再表示_Fling = null;
        }

    }

    public void 写真の移動_ACTION_MOVE(float distanceX) {

        // The total feeds the snap direction on release; 基準_px moves opposite to distanceX so
        // photos follow the finger.
        移動距離_合計_px += distanceX;
        基準_px -= distanceX;

        // Loaded entries follow 基準_px; entries still loading keep the px given at construction
        // until a timer recreates them.
        for (int i = 0; i < photoDataThreads.size(); i++) {//左向フリックで左側のpx変更
            if (photoDataThreads.get(i).写真 != null) {
                photoDataThreads.get(i).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(i).no + photoDataThreads.get(i).Photo調整X;
            }
        }

        // Moving toward later photos: when the rightmost entry comes within 3 widths of the left
        // edge and a later photo exists, the next photo is appended and the first dropped. With
        // width 1000, a rightmost px of 2900 triggers this.
        if(distanceX > 0){
            int 右端 = get右端();

            if(photoDataThreads.get(右端).no < 写真の枚数 - 1 &&
                    photoDataThreads.get(右端).px < Hensu.画面の幅 * (3) ){

                写真の追加_右(右端);

            }
        }else if(distanceX < 0) {

            // Moving back: when the first entry is further right than -2 widths and an earlier
            // photo exists, the previous photo is prepended and the last dropped.
            if(photoDataThreads.get(0).no > 0 &&
                    photoDataThreads.get(0).px > Hensu.画面の幅 * (-2)){

                写真の追加_左(0);

            }
        }
    }

    public void 写真の移動_ACTION_UP(MotionEvent event){

        // While scroll is blocked the gesture counts as no movement, so no page snap follows.
        if(flag_拡大縮小_スクロール無効){
            移動距離_合計_px = 0;
        }

        // A fling snaps at once, one page in the direction of the accumulated movement.
        if (flag_フリング) {                                                                       //Flingで画面スクロールしたとき
            // The window is extended first so the page being snapped to already has an entry.
            if (移動距離_合計_px > 0) {                                                             //画像を左に移動（右のイメージを表示）

                int 右端 = get右端();

                if(photoDataThreads.get(右端).no < 写真の枚数 - 1 &&
                        photoDataThreads.get(右端).px < Hensu.画面の幅 * (3) ){

                    写真の追加_右(右端);

                }

                Log.d("写真の移動_ACTION_UP", "Hensu.表示中の写真の番号=" + Hensu.表示中の写真の番号);
                Log.d("写真の移動_ACTION_UP", "photoDataThreads.get(右端).no=" + photoDataThreads.get(右端).no);
                Log.d("写真の移動_ACTION_UP", "(int)(基準_px / Hensu.画面の幅*-1)=" + (int) (基準_px / Hensu.画面の幅 * -1));

                // Snaps to the next page unless the rightmost entry is already the shown photo.
                // The cast truncates toward zero: width 1000, 基準_px -3300 gives -3.3 - 1 = -4.3,
                // truncated to -4, so -4000 and photo 4 shows.
                if (photoDataThreads.get(右端).no != Hensu.表示中の写真の番号) {

                    基準_px = ((int) (基準_px / Hensu.画面の幅-1)) * Hensu.画面の幅;

                }

            } else if (移動距離_合計_px < 0) {

                // Backward fling uses a looser limit of -4 widths than the drag path before
                // prepending.
                if(photoDataThreads.get(0).no > 0 &&
                        photoDataThreads.get(0).px > Hensu.画面の幅 * (-4)){

                    写真の追加_左(0);

                }

                // Truncation toward zero is the backward snap: from photo 4 at -4000, dragging
                // right by 700 gives -3300, which becomes -3000, photo 3.
                基準_px = ((int) (基準_px / Hensu.画面の幅)) * Hensu.画面の幅;

            }
            for (int i = 0; i < photoDataThreads.size(); i++) {                                       //フリングでスクロールしたとき　フレーム移動
                if (photoDataThreads.get(i).写真 != null) {
                    photoDataThreads.get(i).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(i).no + photoDataThreads.get(i).Photo調整X;
                }
            }

            // If any entry is still loading, a re-layout 300 ms later recreates the missing
            // entries; no timer is started when a fling re-layout is already pending.
            if (timer再表示_Fling == null) {                //準備中の写真があればタイマーで再セット

                if(get準備中の数の取得()>0) {

                    timer再表示_Fling = new Timer();
                    timer再表示_Fling.schedule(new TimerTask_再表示_Fling(), 300);
                }
            }

        } else {                                                                              //スクロールだけの場合　フレーム移動なし

            // A plain scroll is not snapped here; the timer snaps it after 300 ms unless a new
            // touch cancels it first.
            if (timer再表示_Move == null) {                //タイマーで位置の再セット

                    timer再表示_Move = new Timer();
                    timer再表示_Move.schedule(new TimerTask_再表示_Move(), 300);
            }
        }

        // The shown photo is read from the entry lying at x 0 now; for a plain scroll the timer
        // reads it again after snapping.
        Hensu.表示中の写真の番号 = get表示中の写真のNO();
        表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
        Log.d("表示中の写真の番号", Hensu.表示中の写真の番号+"");

        拡大縮小の写真の番号 = get表示中の写真のINDEX();
    }

    public void 写真の追加_右(int 右端){

        // The next number comes from the last entry, relying on ascending order; callers check
        // that this number exists in the file list.
        int no = photoDataThreads.get(photoDataThreads.size()-1).no + 1;

        PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no) , no, 基準_px + Hensu.画面の幅 * no , flag_縦);
        photoDataThread.start();
        photoDataThreads.add(photoDataThread);
        // Removing the first entry keeps the window size constant.
        photoDataThreads.remove(0);
    }

    public void 写真の追加_左(int 左端){

        // Callers check that the first entry's number is above 0, so this index is never negative.
        int no = photoDataThreads.get(0).no - 1;

        PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no) , no, 基準_px + Hensu.画面の幅 * no , flag_縦);
        photoDataThread.start();
        photoDataThreads.add(0,photoDataThread);
        photoDataThreads.remove(photoDataThreads.size()-1);
    }

    /**
     * Returns the list index of the largest no; since 最大 starts at 0, a window whose entries all
     * have no 0 gives index 0.
     */
    public int get右端(){
        int 最大 = 0;
        int 戻り値 = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if(photoDataThreads.get(i).no > 最大){
                最大 = photoDataThreads.get(i).no;
                戻り値 = i;
            }
        }
        return  戻り値;
    }

    /**
     * Returns the list index of the smallest no, starting from the first entry.
     */
    public int get左端(){

        int 最小 = photoDataThreads.get(0).no;
        int 戻り値 = 0;

        for (int i = 0; i < photoDataThreads.size(); i++) {

            if(photoDataThreads.get(i).no < 最小){

                最小 = photoDataThreads.get(i).no;
                戻り値 = i;

            }
        }

        return 戻り値;
    }

    public int getCurrentNO(){

        // Page from the strip offset with the fraction truncated: -3000 on width 1000 gives 3, and
        // -3500 also gives 3.
        int 戻り値 = (int) Math.abs( 基準_px / Hensu.画面の幅 );

        return 戻り値;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        //onScroll(1点目, 2点目, X方向, Y方向)

        Log.d("onTouchEvent","onScroll");

        // Blocked after a pinch reset so the remaining finger does not scroll the strip.
        if(flag_拡大縮小_スクロール無効){
            return false;
        }

        if (指の数 > 1) {                                               //スケールの2点タッチの状態の発火の対策
            return false;
        }

        // Added before the edge checks, so an ignored move at the last photo must subtract it
        // again below.
        移動距離_合計_px += distanceX;

        if (!flag_拡大縮小) {

            // On the first photo, with 基準_px exactly 0, a drag toward earlier photos is ignored.
            if (基準_px == 0 && distanceX < 0) {
                return false;
            }

            int 写真の最後 = photoActivity.full_file_names_list.size()-1;

            // On the last photo a drag toward later photos is ignored, and the movement is taken
            // back out of the total so the release does not snap forward.
            if (distanceX > 0 && 写真の最後 == Hensu.表示中の写真の番号) {

                Log.d("onTouchEvent","onScroll if(distanceX>0 && 写真の最後==Hensu.表示中の写真の番号)");

                移動距離_合計_px -= distanceX;
                return false;
            }

            写真の移動_ACTION_MOVE(distanceX);

        } else if (flag_拡大縮小) {//ドラック
            // In zoom mode the zoomed photo follows the finger in both axes, except during a
            // pinch, when onScale moves it.
            if (!flag_スケール) {
                photoDataThreads.get(拡大縮小の写真の番号).px -= distanceX;
                photoDataThreads.get(拡大縮小の写真の番号).py -= distanceY;
            }
        }

        return false;
    }

    public void 削除実行_再読み込み_未使用(){

        try {

            // The target is the shown photo's path; its name is used for the SD card lookup.
            File 削除ファイル_パス_File = new File(photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号));

            // With the SD flag set and a granted tree, the file is deleted by name through the
            // DocumentFile tree; otherwise java.io.File deletes the path directly.
            if (Hensu.外部SD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Hensu.sd_card_uri != null && Hensu.sd_documentFile != null) {

                    String fileName = 削除ファイル_パス_File.getName();

                    DocumentFile delete_目的 = Hensu.sd_documentFile.findFile(fileName);
                    if (delete_目的.exists() == true){
                        delete_目的.delete();
                    }

                }
            } else if (Hensu.外部SD && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                if (Hensu.sd_card_uri != null && Hensu.sd_documentFile != null) {
                    String fileName = 削除ファイル_パス_File.getName();

                    DocumentFile delete_目的 = Hensu.sd_documentFile.findFile(fileName);
                    if (delete_目的.exists() == true){
                        delete_目的.delete();
                    }

                }
            } else {                        //LOLLIPOP以前＆内部ストレージ
                if (削除ファイル_パス_File.exists()) {
                    //ファイルが存在する場合
                    削除ファイル_パス_File.delete();
                }
            }

            // With one photo left the activity ends; otherwise, when the deleted photo was last,
            // the shown number steps back one before the activity reloads.
            if(photoActivity.full_file_names_list.size() == 1){

                photoActivity.終了();

            }else {

                if (photoActivity.full_file_names_list.size() - 1 == Hensu.表示中の写真の番号) {

                    Hensu.表示中の写真の番号 = Hensu.表示中の写真の番号 - 1;
                    表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                    photoActivity.reload_sample_2();

                } else {

                    表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                    photoActivity.reload_sample_2();

                }
            }
        }catch (Exception ex){
            photoActivity.finish();
        }
    }


    /**
     * Removes the shown photo through the activity, then patches the window in place without
     * rebuilding it, keeping the view on the neighbouring photo.
     */
    public synchronized void 削除実行_delete() {

        try {
            photoActivity.ファイルの削除(photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号));
            写真の枚数 = 写真の枚数 - 1;


            //フレーム動作
            if (photoActivity.full_file_names_list.size() == 1) {

                photoActivity.終了();

            } else {

                // The whole list fits in the window, so entries are renumbered 0 upward after
                // removal to keep no equal to the list index.
                if (photoActivity.full_file_names_list.size() <= リストのサイズ) {                                     //リストのサイズより小さい場合

                    boolean flag_最後の写真 = photoActivity.full_file_names_list.size() - 1 == Hensu.表示中の写真の番号;       //全体の写真の数に対する位置を取得しておく

                    photoActivity.full_file_names_list.remove(Hensu.表示中の写真の番号);
                    photoDataThreads.remove(get表示中の写真のINDEX());                                   //リストから写真の削除

                    // Deleting the last photo steps back one and shifts 基準_px by one width: with 5
                    // photos and width 1000, deleting photo 4 at -4000 leaves photo 3 at -3000.
                    if (flag_最後の写真 == true) {
                        Hensu.表示中の写真の番号 = Hensu.表示中の写真の番号 - 1;
                        基準_px = 基準_px + Hensu.画面の幅;
                    }

                    for (int j = 0; j < photoDataThreads.size(); j++) {                                     //番号の付け替え・移動
                        photoDataThreads.get(j).no = j;
                        photoDataThreads.get(j).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(j).no + photoDataThreads.get(j).Photo調整X;
                    }

                    表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();

                } else if (photoActivity.full_file_names_list.size() > リストのサイズ) {                                 //リストのサイズより大きい場合

                    // Deleting the last photo of a long list: the entries before it keep their
                    // numbers, the strip shifts one width right, and the photo before the first
                    // entry is prepended to keep the window full.
                    if (photoActivity.full_file_names_list.size() - 1 == Hensu.表示中の写真の番号) {    //最後の写真

                        photoActivity.full_file_names_list.remove(Hensu.表示中の写真の番号);
                        photoDataThreads.remove(photoDataThreads.size() - 1);                                                         //リストから写真の削除

                        Hensu.表示中の写真の番号 = Hensu.表示中の写真の番号 - 1;
                        基準_px = 基準_px + Hensu.画面の幅;

                        for (int j = 0; j < photoDataThreads.size(); j++) {                                                      //移動
                            photoDataThreads.get(j).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(j).no + photoDataThreads.get(j).Photo調整X;
                        }

                        int no = photoDataThreads.get(0).no - 1;

                        PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no), no, 基準_px + Hensu.画面の幅 * no, flag_縦);
                        photoDataThread.start();
                        photoDataThreads.add(0, photoDataThread);

                        表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                        拡大縮小の写真の番号 = get表示中の写真のINDEX();

                    } else if (Hensu.表示中の写真の番号 == 0) {    //最初の写真
                        photoActivity.full_file_names_list.remove(Hensu.表示中の写真の番号);
                        photoDataThreads.remove(get表示中の写真のINDEX());                                   //リストから写真の削除

                        for (int j = 0; j < photoDataThreads.size(); j++) {                                     //番号の付け替え・移動
                            photoDataThreads.get(j).no = j;
                            photoDataThreads.get(j).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(j).no + photoDataThreads.get(j).Photo調整X;
                        }

                        int index = get右端();
                        int no = photoDataThreads.get(index).no + 1;

                        if (no < photoActivity.full_file_names_list.size()) {

                            PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no), no, 基準_px + Hensu.画面の幅 * no, flag_縦);
                            photoDataThread.start();
                            photoDataThreads.add(photoDataThread);

                        }

                        表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                        拡大縮小の写真の番号 = get表示中の写真のINDEX();

                    } else {                        //その他の写真

                        photoActivity.full_file_names_list.remove(Hensu.表示中の写真の番号);
                        photoDataThreads.remove(get表示中の写真のINDEX());                                   //リストから写真の削除

                        // Renumbering continues from the first entry's number, so entries after
                        // the deleted one move down one slot and the following photo takes its
                        // place at x 0.
                        int no = photoDataThreads.get(0).no;

                        for (int j = 0; j < photoDataThreads.size(); j++) {                                     //番号の付け替え・移動
                            photoDataThreads.get(j).no = no + j;
                            photoDataThreads.get(j).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(j).no + photoDataThreads.get(j).Photo調整X;
                        }

                        // One more photo is appended on the right, when one exists, to refill the
                        // window.
                        no = photoDataThreads.get(photoDataThreads.size() - 1).no + 1;

                        if (no < photoActivity.full_file_names_list.size()) {

                            PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no), no, 基準_px + Hensu.画面の幅 * no, flag_縦);
                            photoDataThread.start();
                            photoDataThreads.add(photoDataThread);

                        }

                        表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                        拡大縮小の写真の番号 = get表示中の写真のINDEX();

                    }
                }
            }

        }catch (Exception ex){

            // Any failure logs the exception and closes the activity.
            ex.getStackTrace();
            Log.d("削除実行_delete_未完成",ex.toString());
            photoActivity.finish();

        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        return false;
    }

    /**
     * Does not move anything; it only sets flag_フリング, which the ACTION_UP handler for the same
     * event reads.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {

        Log.d("onTouchEvent","onFling");

        if( flag_拡大縮小_スクロール無効){
            return false;
        }

        if (指の数 != 1) {                                         //スケールの2点タッチの状態の発火の対策
            return false;
        }

        if (flag_拡大縮小) {
            return false;
        }

        // Dividing by 50 scales px per second down: a velocityX of -3000 gives -60.
        フリング移動距離_px = 0 + velocityX / 50f;
        フリング移動距離_py = 0 + velocityY / 50f;

        // Combined speed below 100 px/s leaves flag_フリング as ACTION_DOWN reset it, false.
        if (Math.abs(velocityX) + Math.abs(velocityY) < 100) {
            return false;
        }

        // The threshold of 20 on scaled values means a combined speed above 1000 px/s counts as a
        // fling.
        if (Math.abs(フリング移動距離_px) + Math.abs(フリング移動距離_py) > 20) {
            flag_フリング = true;
        } else {
            flag_フリング = false;
        }


        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

        Log.d("onTouchEvent","onScale");

        if (指の数 == 1) {                                         //スケールの2点タッチの状態の発火の対策
            return false;
        }

        // Scales only in zoom mode, which onScaleBegin enters.
        if (flag_拡大縮小) {

            float 画像率 = scaleGestureDetector.getScaleFactor();

            if(photoDataThreads.get(拡大縮小の写真の番号).写真 != null){

                float px前 = photoDataThreads.get(拡大縮小の写真の番号).width;
                float px後 = photoDataThreads.get(拡大縮小の写真の番号).width * 画像率;
                // Scaling keeps the focus point fixed: width 1000 at px 0, focus 500, factor 1.1
                // gives width 1100 and px 0 - (500 / 1000) * 100 = -50. Steps that would fall
                // below 80 percent of the starting width are skipped.
                if(px後 > 元の幅 * 0.8){
                photoDataThreads.get(拡大縮小の写真の番号).px -= ((マウスの位置_px - photoDataThreads.get(拡大縮小の写真の番号).px) / px前) * (px後 - px前);
                photoDataThreads.get(拡大縮小の写真の番号).width = (int) px後;

                float py前 = photoDataThreads.get(拡大縮小の写真の番号).height;
                float py後 = photoDataThreads.get(拡大縮小の写真の番号).height * 画像率;
                photoDataThreads.get(拡大縮小の写真の番号).py -= ((マウスの位置_py - photoDataThreads.get(拡大縮小の写真の番号).py) / py前) * (py後 - py前);
                photoDataThreads.get(拡大縮小の写真の番号).height = (int) py後;
                }
            }
        }

        // Returning true tells the detector the factor was consumed, so the next factor is
        // relative to this step.
        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {

        Log.d("onTouchEvent","拡大縮小開始");
        if (指の数 == 1) {                                         //スケールの2点タッチの状態の発火の対策
            return false;
        }

        // The first pinch enters zoom mode and records the geometry onScaleEnd may restore; a
        // photo still loading cancels zoom and declines the gesture.
        if(!flag_拡大縮小){//初期サイズの記録

            flag_拡大縮小 = true;

            元の幅 = photoDataThreads.get(拡大縮小の写真の番号).width;
            元の高さ = photoDataThreads.get(拡大縮小の写真の番号).height;
            元のPX = photoDataThreads.get(拡大縮小の写真の番号).px;
            元のPY = photoDataThreads.get(拡大縮小の写真の番号).py;

            if(photoDataThreads.get(拡大縮小の写真の番号).写真 == null){
                flag_拡大縮小 = false;
                return false;
            }

            Log.d("onTouchEvent","flag_拡大縮小=true");

        }

        // The focus is taken once per pinch; focus movement during the pinch is not followed by
        // onScale.
        if (flag_拡大縮小) {//マウスの位置の記録
            flag_スケール = true;
            マウスの位置_py = scaleGestureDetector.getFocusY();                                     //マウスの位置
            マウスの位置_px = scaleGestureDetector.getFocusX();                                     //マウスの位置
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        Log.d("onTouchEvent","onScaleEnd");

        if (!flag_拡大縮小) {
            return;
        }
        // Ending narrower than the starting width restores the original geometry, leaves zoom
        // mode, and blocks scrolling until the next touch outside zoom mode.
        if (photoDataThreads.get(拡大縮小の写真の番号).width < 元の幅) {           //元より小さくなったら元の大きさに戻す

            flag_拡大縮小_スクロール無効 = true;

            flag_拡大縮小 = false;

            Log.d("onTouchEvent","flag_拡大縮小 = false");

            photoDataThreads.get(拡大縮小の写真の番号).width = 元の幅;
            photoDataThreads.get(拡大縮小の写真の番号).height = 元の高さ;
            photoDataThreads.get(拡大縮小の写真の番号).px = 元のPX;
            photoDataThreads.get(拡大縮小の写真の番号).py = 元のPY;

        }


    }


    /**
     * Runs on the Timer thread but posts its work to handler再表示_Move and locks the view, so it
     * never changes positions during a draw or touch.
     */
    class TimerTask_再表示_Move extends TimerTask {

        public TimerTask_再表示_Move() {

        }

        @Override
        public void run() {
            handler再表示_Move.post(new Runnable() {
                public void run() {
                  synchronized (PhotoSurfaceView.this) {

                    Log.d("移動距離_合計_px","移動距離_合計_px="+移動距離_合計_px);

                    // Snap toward later photos: -3300 on width 1000 truncates to -3, minus 1 gives
                    // -4000. A zero total leaves 基準_px unsnapped.
                    if(移動距離_合計_px > 0) {

                        Log.d("左右移動移動距離","移動距離_合計_px>0");

                        基準_px = ((int) ( 基準_px / Hensu.画面の幅) -1) * Hensu.画面の幅;
                    }else if(移動距離_合計_px < 0){

                        Log.d("左右移動移動距離","移動距離_合計_px<0");

                        // Both sides use the same formula; truncation toward zero snaps -3300 to
                        // -3000.
                        if(基準_px > 0){
                            基準_px = ((int) ( 基準_px / Hensu.画面の幅)) * Hensu.画面の幅;
                        }else {
                            Log.d("移動距離_合計_px","基準_px="+基準_px);
                            基準_px = ((int) ( 基準_px / Hensu.画面の幅)) * Hensu.画面の幅;
                        }
                    }

                    // Loaded entries move to the snapped page; entries still null are replaced by
                    // freshly started PhotoDataThread objects at their strip positions.
                    for (int i = 0; i < photoDataThreads.size(); i++) {
                        if (photoDataThreads.get(i).写真 != null) {
                            photoDataThreads.get(i).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(i).no + photoDataThreads.get(i).Photo調整X;
                        } else {                    //読み込まれていない写真は読み込み直す
                            int no = photoDataThreads.get(i).no;
                            PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no) , no, 基準_px + Hensu.画面の幅 * no , flag_縦);
                            photoDataThreads.set(i, photoDataThread);
                            photoDataThreads.get(i).start();
                            Log.d("photoDataThreads", "null " + photoDataThreads.get(i).no);
                        }
                    }

                    // Shown photo, file name and zoom index are re-derived from the snapped
                    // layout.
                    Hensu.表示中の写真の番号 = get表示中の写真のNO();
                    表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                    Log.d("表示中の写真の番号", "TimerTask_再表示_Move  " +  Hensu.表示中の写真の番号);
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();
                  }
                }
            });
        }
    }

    /**
     * Follow-up to a fling whose entries were not all loaded; it only realigns and recreates
     * entries still null.
     */
    class TimerTask_再表示_Fling extends TimerTask {

        public TimerTask_再表示_Fling() {

        }
        @Override
        public void run() {
            handler再表示_Fling.post(new Runnable() {
                public void run() {
                  synchronized (PhotoSurfaceView.this) {

                    // ACTION_UP already snapped the fling, so truncation toward zero here only
                    // removes a remaining fractional offset.
                    基準_px = ((int) ( 基準_px / Hensu.画面の幅)) * Hensu.画面の幅;

                    for (int i = 0; i < photoDataThreads.size(); i++) {
                        if (photoDataThreads.get(i).写真 != null) {
                            photoDataThreads.get(i).px = 基準_px + Hensu.画面の幅 * photoDataThreads.get(i).no + photoDataThreads.get(i).Photo調整X;
                        } else {                    //読み込まれていない写真は読み込み直す
                            int no = photoDataThreads.get(i).no;

                            PhotoDataThread photoDataThread = new PhotoDataThread(photoActivity.full_file_names_list.get(no) , no, 基準_px + Hensu.画面の幅 * no , flag_縦);
                            photoDataThreads.set(i, photoDataThread);
                            photoDataThreads.get(i).start();
                            Log.d("photoDataThreads", "null " + photoDataThreads.get(i).no);
                        }
                    }

                    Hensu.表示中の写真の番号 = get表示中の写真のNO();
                    表示中の写真のフルファイル名 = photoActivity.full_file_names_list.get(Hensu.表示中の写真の番号);
                    Log.d("表示中の写真の番号", "TimerTask_再表示_Fling  " +  Hensu.表示中の写真の番号);
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();

                  }
                }
            });
        }
    }

    /**
     * Returns 1 as soon as any entry is still null and 0 otherwise, not an actual count.
     */
    private int get準備中の数の取得(){
        int 準備中の数 = 0;

        for (int j = 0; j < photoDataThreads.size(); j++) {
            if (photoDataThreads.get(j).写真 == null) {
                準備中の数 =  1;
                break;
            }
        }

        return 準備中の数;
    }

    /**
     * First list index whose px lies between -1 and the screen width, which is the photo at x 0
     * after a snap; 0 when none does.
     */
    public int get表示中の写真のINDEX(){
        int 戻り値 = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if(photoDataThreads.get(i).px > -1 && photoDataThreads.get(i).px < Hensu.画面の幅){
                戻り値 = i;
                break;
            }
        }
        return 戻り値;
    }

    /**
     * Same search as get表示中の写真のINDEX but returns the entry's photo number; 0 when no entry lies on
     * screen.
     */
    public int get表示中の写真のNO(){
        int no = 0;

        for (int i = 0; i < photoDataThreads.size(); i++) {
            if(photoDataThreads.get(i).px > -1 && photoDataThreads.get(i).px < Hensu.画面の幅){

                no = photoDataThreads.get(i).no;
                break;
            }
        }

        Log.d("get表示中の写真のNO","no="+no);

        return no;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Width and height are re-read from the activity's frame view on each focus change;
        // entries already placed keep their px until the next snap or rebuild.
        Rect frame = new Rect();
        Window window = this.photoActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int y = frame.top;

        Hensu.画面の幅 = window.findViewById(R.id.photo_activity_frame_main).getWidth();
        int 画面の幅Changed = window.findViewById(R.id.photo_activity_frame_main).getWidth();
        Hensu.画面の高さ = window.findViewById(R.id.photo_activity_frame_main).getHeight();

        Log.d("SurfaceView_photo","画面の高さ="+Hensu.画面の高さ + "  画面の幅Changed=" + 画面の幅Changed + "  画面の幅="+Hensu.画面の幅);
    }
}
