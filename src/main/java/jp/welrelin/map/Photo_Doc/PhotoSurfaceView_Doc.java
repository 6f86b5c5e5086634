/*
 * Shows photos from the activity's documentFileArrayList on a SurfaceView, swiped sideways and
 * pinch-zoomed, with at most nine photos held at once in photoDataThreads. Each entry is a started
 * thread whose bitmap (写真) stays null until it loads. Photos are laid out at 基準_px + screen width
 * × their number, so a swipe only shifts 基準_px. After the finger lifts, a 300 ms Timer posts to a
 * Handler that snaps 基準_px to a whole page and restarts entries still without a bitmap. A render
 * thread calls draw() about every 10 ms, and draw, touch handling, surface changes, deletion and
 * the snap tasks lock the view because they share the list and the static Hensu fields (current
 * photo number, Uri, screen size).
 */
package jp.welrelin.map.Photo_Doc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/**
 * Implements the gesture, scale and surface callbacks and is its own render Runnable, so the
 * detectors and the render thread all call back into this one object.
 */
class PhotoSurfaceView_Doc extends SurfaceView implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback, Runnable {

    /**
     * Render thread; volatile so run() sees the null set by surfaceDestroyed and leaves its loop.
     */
    private volatile Thread thread;//スレッド
    private SurfaceHolder holder = null;//サーフェイスホルター

    //タッチ操作
    private GestureDetector gestureDetector = null;//ジェスチャー
    private ScaleGestureDetector scaleGesture = null;//拡大縮小

    //写真データ
    public int リストのサイズ = 9;
    /**
     * Sliding window of photo entries kept in ascending order of no; adding at one end removes
     * from the other, so the size stays constant while paging. Indices into this list are not
     * photo numbers.
     */
    public List<PhotoDataThread_Doc> photoDataThreads = new ArrayList<>();
    /**
     * Total photo count; decremented on delete.
     */
    int 写真の枚数 = 0;
    /**
     * Horizontal drag total for the current touch; only its sign is read, to pick the snap
     * direction on release.
     */
    float 移動距離_合計_px = 0;
    /**
     * x offset of photo 0; photo n sits at 基準_px + 画面の幅 × n, so with width 1080 and photo 3 shown
     * it is -3240.
     */
    float 基準_px = 0;
    /**
     * Pending snap after a plain drag; left non-null after it fires, so only the next ACTION_DOWN
     * clears it and at most one is scheduled per touch.
     */
    Timer timer再表示_Move = null;//タイマー
    /**
     * Created with the view, so posted snaps run on the looper of the thread that constructed the
     * view rather than on the Timer thread.
     */
    Handler handler再表示_Move = new Handler();
    /**
     * Pending reload pass after a fling that left some entries without a bitmap.
     */
    Timer timer再表示_Fling = null;//タイマー
    Handler handler再表示_Fling = new Handler();
    /**
     * Fling velocity divided by 50; onFling compares the sum of their absolute values with 20.
     */
    float フリング移動距離_px = 0;//慣性_移動
    float フリング移動距離_py = 0;
    /**
     * Set by onFling, which runs before onTouchEvent handles the same ACTION_UP; reset on each
     * ACTION_DOWN.
     */
    boolean flag_フリング = false;//通常の移動とフリングの判定


    //拡大縮小
    private float マウスの位置_px = 0;
    private float マウスの位置_py = 0;
    /**
     * True while one photo is zoomed; then only that photo is drawn and a drag pans it instead of
     * paging.
     */
    boolean flag_拡大縮小 = false;
    /**
     * True during a pinch; panning is blocked until the single-finger ACTION_UP clears it.
     */
    boolean flag_スケール = false;
    /**
     * Index into photoDataThreads, not a photo number, of the photo drawn when zoomed and whose
     * file size is shown.
     */
    int 拡大縮小の写真の番号 = 0;
    /**
     * Geometry of the zoomed photo when zoom began; onScaleEnd restores it if the photo ends up
     * smaller.
     */
    int 元の幅 = 0;
    int 元の高さ = 0;
    float 元のPX = 0;
    float 元のPY = 0;
    /**
     * Pointer count of the previous touch event, because onTouchEvent updates it only after
     * passing the event to both detectors.
     */
    int 指の数 = 0;
    /**
     * Orientation passed to each PhotoDataThread_Doc.
     */
    public boolean flag_縦 = true; //写真の設定用

    /**
     * Set when a pinch ends below the starting size, so the rest of that touch cannot page or
     * fling; cleared on the next ACTION_DOWN while not zoomed.
     */
    boolean flag_拡大縮小_スクロール無効 = false;

    /**
     * Display density, used to scale the info text.
     */
    float 密度 = 0; //ピクセル調整

    private PhotoActivity_Doc photoActivity = null;


    //初期化
    public PhotoSurfaceView_Doc(Context context) {
        super(context);

        // The context must be a PhotoActivity_Doc or this cast throws ClassCastException.
        photoActivity = (PhotoActivity_Doc) context;

        密度 = context.getResources().getDisplayMetrics().density; //ピクセル調整

        Log.d("PhotoSurfaceView", "PhotoSurfaceView");
        //縦横設定
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Configuration orientation 1 is portrait and 2 is landscape; any other value keeps flag_縦
        // at true.
        switch (orientation) {
            case 1://1=縦向き
                Log.d("SurfaceView_photo", "縦向き");
                flag_縦 = true;
                break;
            case 2://2=横向き
                Log.d("SurfaceView_photo", "横向き");
                flag_縦 = false;
                break;
        }

        gestureDetector = new GestureDetector(context, this);
        scaleGesture = new ScaleGestureDetector(context, this);

        //表示するNo_Index
        for (int i = 0; i < photoActivity.documentFileArrayList.size(); i++) {
            // Finds the current photo by comparing Uri paths; if none matches, Hensu.表示中の写真の番号
            // keeps its previous value.
            String path = photoActivity.documentFileArrayList.get(i).getUri().getPath();
            if (Hensu.表示中の写真の_Uri.getPath().equals(path)) {
                Hensu.表示中の写真の番号 = i;
                Log.d("Hotodoc内部ストレージ", Hensu.表示中の写真の_Uri.getPath());
                break;
            }
        }
        写真の枚数 = photoActivity.documentFileArrayList.size();
        Log.d("Hotodoc内部ストレージ", "写真の枚数" + 写真の枚数);
        holder = getHolder();
        // The surface callbacks start and stop rendering, and they build the photo window once the
        // size is known.
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Hotodoc内部ストレージ", "surfaceCreated(SurfaceHolder holder)");
        // Each new surface gets a fresh render thread; the previous one was stopped in
        // surfaceDestroyed.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field first ends the run() loop, then join waits for the last draw so
        // nothing locks the canvas of a destroyed surface.
        Thread 停止 = thread;
        thread = null;
        if (停止 != null) {
            try {
                停止.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole window from scratch on each size change, because every px depends on the
     * width.
     */
    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("PhotoSurfaceView", "surfaceChanged width=" + width);

        Hensu.画面の幅 = width;
        Hensu.画面の高さ = height;
        Log.d("SurfaceView_photo", "画面の幅=" + Hensu.画面の幅);
        Log.d("SurfaceView_photo", "画面の高さ=" + Hensu.画面の高さ);

        //メインの生成
        photoDataThreads.clear();

        // Nine photos or fewer: load them all, photo p starting at 基準_px + width × p, so the
        // current one lands at x 0.
        if (写真の枚数 <= リストのサイズ) {//9以下なら全て読み込み
            基準_px = Hensu.画面の幅 * -Hensu.表示中の写真の番号;
            //全部生成スレッドを立ち上げる
            for (int p = 0; p < 写真の枚数; p++) {
                DocumentFile documentFile = photoActivity.documentFileArrayList.get(p);

                PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, p, 基準_px + Hensu.画面の幅 * p, flag_縦);
                Log.d("PhotoSurfaceView", photoDataThread.documentFile.getName());
                photoDataThread.start();

                photoDataThreads.add(photoDataThread);
            }

        } else if (写真の枚数 > リストのサイズ) {
            基準_px = Hensu.画面の幅 * -Hensu.表示中の写真の番号;

            //最後の時をせいぎょ
            int 最後の時は = 写真の枚数 - 1;

            int 開始 = 0;
            // The window start keeps the current photo in the middle where possible. With 20
            // photos, current 10 gives start 6 (loads 6..14); current 17 is past 15, so start is
            // 11 (loads 11..19); current 2 gives start 0 (loads 0..8).
            if (Hensu.表示中の写真の番号 > 最後の時は - 4) {
                開始 = 写真の枚数 - リストのサイズ;
            } else if (Hensu.表示中の写真の番号 < 4) {
                開始 = 0;
            } else {
                開始 = Hensu.表示中の写真の番号 - 4;
            }

            for (int i = 0; i < リストのサイズ; i++) {//0 1 2 3 4 5 6 7 8

                int 本当の開始 = i + 開始;

                DocumentFile documentFile = photoActivity.documentFileArrayList.get(本当の開始);

                PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, 本当の開始, 基準_px + Hensu.画面の幅 * (本当の開始), flag_縦);
                Log.d("PhotoSurfaceView", photoDataThread.documentFile.getName());
                photoDataThread.start();
                photoDataThreads.add(photoDataThread);
            }
        }

        // Picks the entry whose px lies on screen, which is the current photo after the layout
        // above.
        拡大縮小の写真の番号 = get表示中の写真のINDEX();
    }

    //スレッド
    @Override
    public void run() {
        // Redraws about every 10 ms until surfaceDestroyed clears thread.
        while (thread != null) {
            draw();
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //描画
    public synchronized void draw() {
        // lockCanvas can return null when the surface is not ready; then the frame is skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {

            // Any exception while drawing is caught, so the canvas is still unlocked and posted.
            try {
                //背景色
                canvas.drawColor(Color.argb(255, 0, 0, 0));
                canvas.save();
                //描写
                if (!flag_拡大縮小) {
                    // Photos whose bitmap has not loaded yet are skipped, leaving black.
                    for (int i = 0; i < photoDataThreads.size(); i++) {//画写真を描写
                        if (photoDataThreads.get(i).写真 != null) {
                            float left = photoDataThreads.get(i).px;
                            float top = photoDataThreads.get(i).py;
                            float right = left + photoDataThreads.get(i).width;
                            float bottom = top + photoDataThreads.get(i).height;

                            canvas.drawBitmap(photoDataThreads.get(i).写真, null, new RectF(left, top, right, bottom), null);
                        }
                    }
                } else if (flag_拡大縮小) {

                    // Zoomed: only the chosen photo is drawn; onScaleBegin refuses to zoom a photo
                    // without a bitmap.
                    float left = photoDataThreads.get(拡大縮小の写真の番号).px;
                    float top = photoDataThreads.get(拡大縮小の写真の番号).py;
                    float right = left + photoDataThreads.get(拡大縮小の写真の番号).width;
                    float bottom = top + photoDataThreads.get(拡大縮小の写真の番号).height;

                    canvas.drawBitmap(photoDataThreads.get(拡大縮小の写真の番号).写真, null, new RectF(left, top, right, bottom), null);
                }

                //ファイル情報
                Paint paint2 = new Paint();
                // 24 dp in pixels; density 2.0 gives 48 px text drawn 24 px from the left.
                float 等率_表示の標準_px = 密度 * 24;
                paint2.setTextSize(等率_表示の標準_px);
                //推奨行間隔を文字の高さとして使う
                float kari_text_height = paint2.getFontMetrics(null);
                paint2.setColor(Color.WHITE);
                // File size of the selected window entry, drawn in both modes.
                canvas.drawText(photoDataThreads.get(拡大縮小の写真の番号).写真のファイルサイズ, 等率_表示の標準_px / 2, kari_text_height, paint2);


                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    //タッチイベント
    @Override
    public synchronized boolean onTouchEvent(MotionEvent motionEvent) {
        // The detectors run first so onFling and onScaleEnd have set their flags before this
        // method handles the same ACTION_UP below.
        gestureDetector.onTouchEvent(motionEvent);
        scaleGesture.onTouchEvent(motionEvent);

        指の数 = motionEvent.getPointerCount();
        // Only single-pointer events reach the paging logic; with one pointer, getAction carries
        // no pointer index.
        if (指の数 == 1) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("onTouchEvent", "ACTION_DOWN");
                    // A touch that starts while not zoomed re-enables scrolling and cancels any
                    // pending snap.
                    if (!flag_拡大縮小) {
                        flag_拡大縮小_スクロール無効 = false;
                        写真の移動_ACTION_DOWN(motionEvent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("onTouchEvent", "ACTION_UP");
                    Log.d("onTouchEvent", "フリング移動距離_px=" + フリング移動距離_px);
                    Log.d("onTouchEvent", "移動距離_合計_px=" + 移動距離_合計_px);
                    if (!flag_拡大縮小) {
                        写真の移動_ACTION_UP(motionEvent);
                    } else if (flag_拡大縮小 && flag_スケール) {
                        flag_スケール = false;
                    }
                    break;
            }
        }
        return true;
    }

    //写真の移動_ACTION_DOWN
    public void 写真の移動_ACTION_DOWN(MotionEvent motionEvent) {
        //リセット
        移動距離_合計_px = 0;
        flag_フリング = false;

        // Cancels pending snaps so a timer from the last gesture cannot move photos during this
        // one.
        if (timer再表示_Move != null) {
            timer再表示_Move.cancel();
            timer再表示_Move = null;
        }
        if (timer再表示_Fling != null) {
            timer再表示_Fling.cancel();
            timer再表示_Fling = null;
        }
    }

    //写真の移動_ACTION_MOVE(スクロール)
    public void 写真の移動_ACTION_MOVE(float distanceX) {
        // onScroll has already added distanceX before calling here, so each step is counted twice;
        // only the sign is used later.
        移動距離_合計_px = 移動距離_合計_px + distanceX;
        // distanceX is positive when the finger moves left, so the photos move left and later
        // numbers come into view.
        基準_px = 基準_px - distanceX;

        for (int i = 0; i < photoDataThreads.size(); i++) {
            // Only loaded photos move here; entries still loading are repositioned or restarted by
            // the snap tasks.
            if (photoDataThreads.get(i).写真 != null) {
                photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
            }
        }

        //写真読込
        if (distanceX > 0) {
            // Moving toward later photos: when the highest entry is within three widths of the
            // left edge and more files exist, load the next one and drop the first. With width
            // 1080 that means px below 3240.
            int 右端 = get右端();
            if (photoDataThreads.get(右端).no < 写真の枚数 - 1 && photoDataThreads.get(右端).px < Hensu.画面の幅 * 3) {
                写真の追加_右(右端);
            }
        } else if (distanceX < 0) {
            // The window is in ascending order, so index 0 holds the lowest number; the previous
            // photo is loaded once that entry is within two widths on the left.
            int 左端 = 0;
            if (photoDataThreads.get(左端).no > 0 && photoDataThreads.get(左端).px > Hensu.画面の幅 * -2) {
                写真の追加_左(左端);
            }
        }
    }

    //写真の移動_ACTION_UP
    public void 写真の移動_ACTION_UP(MotionEvent motionEvent) {

        // After a pinch was undone, a zero total makes both fling branches leave 基準_px alone.
        if (flag_拡大縮小_スクロール無効) {
            移動距離_合計_px = 0;
        }
        // A fling pages at once; a plain drag waits 300 ms for TimerTask_再表示_Move to snap.
        if (flag_フリング) {
            if (移動距離_合計_px > 0) {
                // Fling toward later photos.
                int 右端 = get右端();
                if (photoDataThreads.get(右端).no < 写真の枚数 - 1 && photoDataThreads.get(右端).px < Hensu.画面の幅 * 3) {
                    写真の追加_右(右端);
                }
                Log.d("写真の移動_ACTION_UP", "Hensu.表示中の写真の番号=" + Hensu.表示中の写真の番号);
                Log.d("写真の移動_ACTION_UP", "photoDataThreads.get(右端).no=" + photoDataThreads.get(右端).no);
                Log.d("写真の移動_ACTION_UP", "(int)(基準_px / Hensu.画面の幅*-1)=" + (int) (基準_px / Hensu.画面の幅 * -1));
                // Advance one page unless the highest entry is already the current photo. With
                // width 1080 and 基準_px -3500: -3500/1080 - 1 = -4.24, truncated to -4, giving
                // -4320, so photo 4 lands at x 0.
                if (photoDataThreads.get(右端).no != Hensu.表示中の写真の番号) {
                    基準_px = ((int) (基準_px / Hensu.画面の幅 - 1)) * Hensu.画面の幅;
                }

            } else if (移動距離_合計_px < 0) {
                // Fling toward earlier photos; loads the previous one while the first entry is
                // within four widths on the left.
                int 左端 = 0;
                if (photoDataThreads.get(左端).no > 0 && photoDataThreads.get(左端).px > Hensu.画面の幅 * -4) {
                    写真の追加_左(左端);
                }
                // Truncation toward zero goes back to the page partly shown on the left: -3500
                // gives -3, so -3240 and photo 3 at x 0.
                基準_px = ((int) (基準_px / Hensu.画面の幅)) * Hensu.画面の幅;
            }

            for (int i = 0; i < photoDataThreads.size(); i++) {
                if (photoDataThreads.get(i).写真 != null) {
                    photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                }
            }

            //再描写
            if (timer再表示_Fling == null && get準備中の数の取得() > 0) {
                // Some entries still lack a bitmap, so a reload pass is scheduled in 300 ms.
                timer再表示_Fling = new Timer();
                timer再表示_Fling.schedule(new TimerTask_再表示_Fling(), 300);
            }

        } else {
            // Only one snap is scheduled per touch; the timer field stays set until the next
            // ACTION_DOWN.
            if (timer再表示_Move == null) {
                timer再表示_Move = new Timer();
                timer再表示_Move.schedule(new TimerTask_再表示_Move(), 300);
            }
        }

        // Publishes the photo now at the left edge as current; if no entry is on screen, this
        // falls back to photo number 0.
        Hensu.表示中の写真の番号 = get表示中の写真のNO();
        Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
        Log.d("表示中の写真の番号", "" + Hensu.表示中の写真の番号);
        拡大縮小の写真の番号 = get表示中の写真のINDEX();
    }

    //写真の追加
    public void 写真の追加_右(int 右端) {
        // Number just after the last entry; the callers check that it exists.
        int no = photoDataThreads.get(photoDataThreads.size() - 1).no + 1;

        DocumentFile documentFile = photoActivity.documentFileArrayList.get(no);

        // The new entry starts at its page position without 調整X.
        PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + Hensu.画面の幅 * no, flag_縦);
        photoDataThread.start();
        photoDataThreads.add(photoDataThread);
        // Dropping the first entry keeps the window size constant and its order ascending.
        photoDataThreads.remove(0);
    }

    public void 写真の追加_左(int 左端) {
        // Number just before the first entry; the callers check that it is above 0.
        int no = photoDataThreads.get(0).no - 1;

        DocumentFile documentFile = photoActivity.documentFileArrayList.get(no);

        PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + (Hensu.画面の幅 * no), flag_縦);
        photoDataThread.start();
        photoDataThreads.add(0, photoDataThread);
        // Drops the highest entry to keep the window size.
        photoDataThreads.remove(photoDataThreads.size() - 1);
    }

    /**
     * Returns the index of the entry with the highest number; if every number is 0 it returns 0.
     */
    public int get右端() {
        int no = 0;
        int 取得値 = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if (photoDataThreads.get(i).no > no) {
                no = photoDataThreads.get(i).no;
                取得値 = i;
            }
        }
        return 取得値;
    }

    /**
     * Returns the index of the entry with the lowest number, starting the search from entry 0.
     */
    public int get左端() {
        int no = photoDataThreads.get(0).no;
        int 取得値 = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if (photoDataThreads.get(i).no < no) {
                no = photoDataThreads.get(i).no;
                取得値 = i;
            }
        }
        return 取得値;
    }

    /**
     * Page number from 基準_px; -3240 with width 1080 gives 3, and partial pages are truncated.
     */
    public int getCurrentNO() {
        return (int) Math.abs(基準_px / Hensu.画面の幅);
    }

    //ジェスチャー
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Called by gestureDetector during a drag, with the distance since the previous event.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("onTouchEvent", "onScroll");

        //拡大縮小中或いはスケール中は禁止。移動
        if (flag_拡大縮小_スクロール無効) {return false;}
        // Multi-finger moves belong to the scale detector.
        if (指の数 > 1) {return false;}

        if (!flag_拡大縮小) {

            // At the first photo 基準_px is 0, so dragging toward earlier photos is ignored; the
            // next check blocks dragging past the last photo.
            if (基準_px == 0 && distanceX < 0) {return false;}
            int 写真の最後 = photoActivity.documentFileArrayList.size() - 1;
            if (写真の最後 == Hensu.表示中の写真の番号 && distanceX > 0) {
                Log.d("onTouchEvent", "onScroll if(distanceX>0 && 写真の最後==Hensu.表示中の写真の番号)");
                return false;
            }

            移動距離_合計_px += distanceX;

            写真の移動_ACTION_MOVE(distanceX);

        } else if (flag_拡大縮小 && !flag_スケール) {

            // Zoomed and not pinching: the zoomed photo follows the finger.
            photoDataThreads.get(拡大縮小の写真の番号).px -= distanceX;
            photoDataThreads.get(拡大縮小の写真の番号).py -= distanceY;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //写真削除
        Log.d("onTouchEvent", "onLongPress");
        // No deletion while zoomed.
        if (flag_拡大縮小) {return;}
        DocumentFile documentFile = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号);

        //確認
        final AlertDialog.Builder builder = new AlertDialog.Builder(photoActivity);
        builder.setTitle("削除");
        // The file name is HTML-escaped before being put into the markup, so characters in it show
        // as text.
        builder.setMessage(Html.fromHtml(TextUtils.htmlEncode(documentFile.getName()) + "を完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));
        builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                削除実行_delete();
            }
        });
        builder.setNegativeButton("キャンセル", null);
        // Only the two buttons close the dialog.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //削除実行
    public synchronized void 削除実行_delete() {
        // Deletes the current file, then fixes both lists in one of four ways depending on how
        // many photos remain and where the current one was; any exception ends the activity. Sizes
        // are read before this method removes the entry from documentFileArrayList, so size 1
        // means the deleted photo was the only one.
        try {
            //ファイル削除
            photoActivity.ファイルの削除(photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号));

            写真の枚数 -= 1;

            //終了
            if (photoActivity.documentFileArrayList.size() == 1) {
                // The only photo was deleted, so the viewer is closed.
                photoActivity.終了();
            }
            //残りの写真が9枚以下の時
            else if (photoActivity.documentFileArrayList.size() <= リストのサイズ) {

                // Nine photos or fewer: the window holds every photo, so after removal its entries
                // are simply renumbered from 0.
                boolean flag_最後 = false;
                //削除の前に判定
                if (photoActivity.documentFileArrayList.size() - 1 == Hensu.表示中の写真の番号) {
                    flag_最後 = true;
                }

                photoActivity.documentFileArrayList.remove(Hensu.表示中の写真の番号);

                //リスト
                photoDataThreads.remove(get表示中の写真のINDEX());
                //最後の時
                if (flag_最後 == true) {
                    // Deleting the last photo steps back one page: with 5 photos and width 1080,
                    // deleting 4 makes photo 3 current and moves 基準_px from -4320 to -3240.
                    Hensu.表示中の写真の番号 = Hensu.表示中の写真の番号 - 1;
                    基準_px = 基準_px + Hensu.画面の幅;
                }
                //原点をリセット
                for (int i = 0; i < photoDataThreads.size(); i++) {
                    // Renumbering closes the gap, so each entry's no again matches its position in
                    // documentFileArrayList.
                    photoDataThreads.get(i).no = i;
                    photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                }
                Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                拡大縮小の写真の番号 = get表示中の写真のINDEX();
            }
            else if (photoActivity.documentFileArrayList.size() > リストのサイズ) {

                //残りの写真が9枚より多く、最後の写真の時
                if (photoActivity.documentFileArrayList.size() - 1 == Hensu.表示中の写真の番号) {
                    //削除
                    photoActivity.documentFileArrayList.remove(Hensu.表示中の写真の番号);

                    //リスト
                    photoDataThreads.remove(photoDataThreads.size() - 1);
                    // More than nine photos and the last one deleted: the window's last entry is
                    // removed and the current photo moves back one page.
                    Hensu.表示中の写真の番号 = Hensu.表示中の写真の番号 - 1;
                    基準_px = 基準_px + Hensu.画面の幅;

                    //reset
                    for (int i = 0; i < photoDataThreads.size(); i++) {
                        photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                    }

                    //移動したら先頭に追加
                    int no = photoDataThreads.get(0).no - 1;

                    // Prepends the photo before the first entry to refill the window. With 20
                    // photos and window 11..19, deleting 19 leaves 11..18 and adds 10.
                    DocumentFile documentFile = photoActivity.documentFileArrayList.get(no);

                    PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + (Hensu.画面の幅 * no), flag_縦);
                    photoDataThread.start();
                    photoDataThreads.add(0, photoDataThread);
                    Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();

                } else if (Hensu.表示中の写真の番号 == 0) {
                    //削除
                    photoActivity.documentFileArrayList.remove(Hensu.表示中の写真の番号);

                    //リスト
                    photoDataThreads.remove(get表示中の写真のINDEX());

                    //reset
                    for (int i = 0; i < photoDataThreads.size(); i++) {
                        // Deleting photo 0: the remaining entries are renumbered from 0, and 基準_px
                        // stays 0, so the former photo 1 becomes current at x 0.
                        photoDataThreads.get(i).no = i;
                        photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                    }

                    //移動したら最後に追加
                    int no = photoDataThreads.get(get右端()).no + 1;

                    // Appends the file after the last entry if one exists: window 0..8 becomes
                    // 0..7, and the file that was 9, now 8, is loaded.
                    if (no < photoActivity.documentFileArrayList.size()) {

                        DocumentFile documentFile = photoActivity.documentFileArrayList.get(no);
                        PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + Hensu.画面の幅 * no, flag_縦);
                        photoDataThread.start();
                        photoDataThreads.add(photoDataThread);
                    }

                    Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();

                } else {

                    //削除
                    photoActivity.documentFileArrayList.remove(Hensu.表示中の写真の番号);

                    //リスト
                    photoDataThreads.remove(get表示中の写真のINDEX());

                    //先頭の写真の番号
                    int no = photoDataThreads.get(0).no;
                    //set
                    for (int i = 0; i < photoDataThreads.size(); i++) {
                        // Middle photo: entries count up from the first entry's number, so those
                        // after the gap shift down one. Window 6..14 with 10 deleted becomes
                        // 6..13, and the file now at 14 is appended; current number 10 then names
                        // the former photo 11.
                        photoDataThreads.get(i).no = no + i;
                        photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                    }

                    //移動したら最後に追加
                    int no2 = photoDataThreads.get(photoDataThreads.size() - 1).no + 1;

                    if (no2 < photoActivity.documentFileArrayList.size()) {
                        DocumentFile documentFile = photoActivity.documentFileArrayList.get(no2);
                        PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no2, 基準_px + Hensu.画面の幅 * no2, flag_縦);
                        photoDataThread.start();
                        photoDataThreads.add(photoDataThread);
                    }
                    Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("削除実行_delete_未完成", e.toString());
            // Any failure during deletion closes the activity.
            photoActivity.finish();
        }
    }

    /**
     * Only decides whether the release is a fling; the paging itself happens in 写真の移動_ACTION_UP.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("onTouchEvent", "onFling");

        //拡大縮小中或いはスケール中は禁止。移動
        if (flag_拡大縮小_スクロール無効) {return false;}
        if (指の数 != 1) {return false;}
        if (flag_拡大縮小) {return false;}

        フリング移動距離_px = velocityX / 50;
        フリング移動距離_py = velocityY / 50;

        //速度が小さい時はフリングしない
        if (Math.abs(velocityX) + Math.abs(velocityY) < 100) {
            // Slow releases return before flag_フリング is touched, so it stays false from
            // ACTION_DOWN.
            return false;
        }

        //フリング判定
        if (Math.abs(フリング移動距離_px) + Math.abs(フリング移動距離_py) > 20) {
            // A threshold of 20 after dividing by 50 means a summed speed above 1000: velocityX
            // -1500 gives 30 and flings, while 800 gives 16 and does not.
            flag_フリング = true;

        } else {
            flag_フリング = false;
        }
        return false;
    }


    //拡大縮小
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d("onTouchEvent", "onScale");
        // Ignored with one finger, as counted on the previous event.
        if (指の数 == 1) {return false;}

        if (flag_拡大縮小) {
            float scaleFactor = detector.getScaleFactor();

            if (photoDataThreads.get(拡大縮小の写真の番号).写真 != null) {

                //拡大率
                float 範囲の下限 = photoDataThreads.get(拡大縮小の写真の番号).width;
                float 範囲の底 = photoDataThreads.get(拡大縮小の写真の番号).width * scaleFactor;

                // Resizes around the focus point: new px = px - ((focus - px) / old width) ×
                // growth. Width 1000 at px 0, focus 500, factor 1.2: width becomes 1200 and px
                // -100, so the focus stays at half the photo, at x 500. A step that would go below
                // 80% of the starting width is skipped.
                if (範囲の底 > ((double) 元の幅 * 0.8)) {
                    //中心位置は左上基準のシンボルと、タッチ位置の関係
                    photoDataThreads.get(拡大縮小の写真の番号).px = photoDataThreads.get(拡大縮小の写真の番号).px - ((マウスの位置_px - photoDataThreads.get(拡大縮小の写真の番号).px) / 範囲の下限) * (範囲の底 - 範囲の下限);
                    photoDataThreads.get(拡大縮小の写真の番号).width = (int) 範囲の底;

                    float 下限H = photoDataThreads.get(拡大縮小の写真の番号).height;
                    float 底H = photoDataThreads.get(拡大縮小の写真の番号).height * scaleFactor;
                    photoDataThreads.get(拡大縮小の写真の番号).py = photoDataThreads.get(拡大縮小の写真の番号).py - ((マウスの位置_py - photoDataThreads.get(拡大縮小の写真の番号).py) / 下限H) * (底H - 下限H);
                    photoDataThreads.get(拡大縮小の写真の番号).height = (int) 底H;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d("onTouchEvent", "拡大縮小開始");
        // Returning false tells the detector not to continue with this gesture.
        if (指の数 == 1) {return false;}
        if (!flag_拡大縮小) {
            flag_拡大縮小 = true;

            // Entering zoom: snapshot the current photo's geometry so onScaleEnd can restore it.
            元の幅 = photoDataThreads.get(拡大縮小の写真の番号).width;
            元の高さ = photoDataThreads.get(拡大縮小の写真の番号).height;
            元のPX = photoDataThreads.get(拡大縮小の写真の番号).px;
            元のPY = photoDataThreads.get(拡大縮小の写真の番号).py;

            // A photo without a bitmap cannot be zoomed, so zoom is cancelled.
            if (photoDataThreads.get(拡大縮小の写真の番号).写真 == null) {flag_拡大縮小 = false; return false;}
            Log.d("onTouchEvent", "flag_拡大縮小=true");
        }
        if (flag_拡大縮小) {
            flag_スケール = true;

            // The focus is taken once per pinch; onScale does not update it.
            マウスの位置_py = detector.getFocusY();
            マウスの位置_px = detector.getFocusX();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d("onTouchEvent", "onScaleEnd");

        //元のサイズより小さい場合は戻す
        if (flag_拡大縮小 && photoDataThreads.get(拡大縮小の写真の番号).width < 元の幅) {
            // A pinch that ends smaller than at zoom start leaves zoom and restores the geometry;
            // scrolling stays off until the next touch so the lifting fingers do not page.
            flag_拡大縮小_スクロール無効 = true;
            flag_拡大縮小 = false;
            Log.d("onTouchEvent", "flag_拡大縮小 = false");

            photoDataThreads.get(拡大縮小の写真の番号).width = 元の幅;
            photoDataThreads.get(拡大縮小の写真の番号).height = 元の高さ;
            photoDataThreads.get(拡大縮小の写真の番号).px = 元のPX;
            photoDataThreads.get(拡大縮小の写真の番号).py = 元のPY;
        }
    }

    //再表示
    class TimerTask_再表示_Fling extends TimerTask {
        @Override
        public void run() {
            // The Timer thread only posts. The work runs on the Handler's looper and locks the
            // view like draw and onTouchEvent, so the render thread never sees the list
            // mid-update.
            handler再表示_Fling.post(new Runnable() {
                @Override
                public void run() {
                  synchronized (PhotoSurfaceView_Doc.this) {

                    // Truncates toward zero to a whole page: -3500 with width 1080 becomes -3240.
                    基準_px = ((int) (基準_px / Hensu.画面の幅)) * Hensu.画面の幅;

                    for (int i = 0; i < photoDataThreads.size(); i++) {

                        if (photoDataThreads.get(i).写真 != null) {
                            photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                        } else {//nullはガンガン読み込ませる
                            // An entry still without a bitmap is replaced by a new thread for the
                            // same photo at its page position, so its load starts again.
                            DocumentFile documentFile = photoActivity.documentFileArrayList.get(photoDataThreads.get(i).no);
                            int no = photoDataThreads.get(i).no;
                            PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + (Hensu.画面の幅 * no), flag_縦);
                            photoDataThreads.set(i, photoDataThread);
                            photoDataThreads.get(i).start();
                            Log.d("photoDataThreads", "null " + photoDataThreads.get(i).no);
                        }
                    }

                    // Recomputes the current photo after snapping.
                    Hensu.表示中の写真の番号 = get表示中の写真のNO();
                    Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                    Log.d("表示中の写真の番号", "TimerTask_再表示_Fling  " + Hensu.表示中の写真の番号);

                    拡大縮小の写真の番号 = get表示中の写真のINDEX();
                  }
                }
            });
        }
    }

    class TimerTask_再表示_Move extends TimerTask {
        @Override
        public void run() {
            // Same handoff and locking as the fling task.
            handler再表示_Move.post(new Runnable() {
                @Override
                public void run() {
                  synchronized (PhotoSurfaceView_Doc.this) {
                    Log.d("移動距離_合計_px", "移動距離_合計_px=" + 移動距離_合計_px);

                    // A positive total means the drag went toward later photos, so the snap moves
                    // one page further: -3500 gives (-3 - 1) × 1080 = -4320. A negative total
                    // truncates toward zero to -3240 instead, and a zero total leaves 基準_px as it
                    // is.
                    if (移動距離_合計_px > 0) {
                        Log.d("左右移動移動距離", "移動距離_合計_px>0");
                        基準_px = ((int) (基準_px / Hensu.画面の幅) - 1) * Hensu.画面の幅;
                    } else if (移動距離_合計_px < 0) {
                        Log.d("左右移動移動距離", "移動距離_合計_px<0");
                        if (基準_px > 0) {
                            基準_px = ((int) (基準_px / Hensu.画面の幅)) * Hensu.画面の幅;
                        } else {
                            Log.d("移動距離_合計_px", "基準_px=" + 基準_px);
                            基準_px = ((int) (基準_px / Hensu.画面の幅)) * Hensu.画面の幅;
                        }
                    }

                    for (int i = 0; i < photoDataThreads.size(); i++) {

                        if (photoDataThreads.get(i).写真 != null) {
                            photoDataThreads.get(i).px = 基準_px + (Hensu.画面の幅 * photoDataThreads.get(i).no) + photoDataThreads.get(i).調整X;
                        } else {//nullはガンガン読み込ませる
                            DocumentFile documentFile = photoActivity.documentFileArrayList.get(photoDataThreads.get(i).no);
                            int no = photoDataThreads.get(i).no;
                            PhotoDataThread_Doc photoDataThread = new PhotoDataThread_Doc(photoActivity, documentFile, no, 基準_px + (Hensu.画面の幅 * no), flag_縦);
                            photoDataThreads.set(i, photoDataThread);
                            photoDataThreads.get(i).start();
                            Log.d("photoDataThreads", "null " + photoDataThreads.get(i).no);
                        }
                    }
                    Hensu.表示中の写真の番号 = get表示中の写真のNO();
                    Hensu.表示中の写真の_Uri = photoActivity.documentFileArrayList.get(Hensu.表示中の写真の番号).getUri();
                    Log.d("表示中の写真の番号", "TimerTask_再表示_Move  " + Hensu.表示中の写真の番号);
                    拡大縮小の写真の番号 = get表示中の写真のINDEX();
                  }
                }
            });
        }
    }

    /**
     * Returns 1 if any entry is still without a bitmap, else 0; the caller only tests for a value
     * above 0.
     */
    private int get準備中の数の取得() {
        int 値 = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if (photoDataThreads.get(i).写真 == null) {
                値 = 1;
                break;
            }
        }
        return 値;
    }

    /**
     * Index of the first entry whose px is on screen, above -1 and below the width; returns 0 if
     * none is.
     */
    public int get表示中の写真のINDEX() {
        int INDEX = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if (photoDataThreads.get(i).px > -1 && photoDataThreads.get(i).px < Hensu.画面の幅) {
                INDEX = i;
                break;
            }
        }
        return INDEX;
    }

    /**
     * Same test as get表示中の写真のINDEX, but returns the photo number, or 0 when nothing is on screen.
     */
    public int get表示中の写真のNO() {
        int NO = 0;
        for (int i = 0; i < photoDataThreads.size(); i++) {
            if (photoDataThreads.get(i).px > -1 && photoDataThreads.get(i).px < Hensu.画面の幅) {
                NO = photoDataThreads.get(i).no;
                break;
            }
        }
        Log.d("get表示中の写真のNO", "no=" + NO);
        return NO;
    }

    /**
     * Stores the size of R.id.photo_activity_frame_main as the screen size, overwriting what
     * surfaceChanged stored; existing px values are not recomputed here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Rect rect = new Rect();
        photoActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;

        Window window = photoActivity.getWindow();

        Hensu.画面の幅 = window.findViewById(R.id.photo_activity_frame_main).getWidth();
        int width = window.findViewById(R.id.photo_activity_frame_main).getWidth();
        int height = window.findViewById(R.id.photo_activity_frame_main).getHeight();
        Hensu.画面の高さ = height;

        Log.d("画面の高さ", "画面の高さ=" + Hensu.画面の高さ + "  画面の幅Changed=" + width + "  画面の幅=" + Hensu.画面の幅);
    }

}
