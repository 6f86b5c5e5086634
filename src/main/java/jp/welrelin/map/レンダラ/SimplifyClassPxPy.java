/*
 * Marks which track points to keep: both ends first, then spans split on an explicit stack of
 * start/end index pairs instead of by recursion. For each span, the interior point farthest from
 * its chord, measured by the private helper, is kept if it is beyond the tolerance, and both
 * halves are pushed. Kept points are returned in their original order.
 */
package jp.welrelin.map.レンダラ;

import java.util.ArrayList;
import java.util.List;

import jp.welrelin.map.log.LogIchi;

/**
 * Douglas-Peucker thinning of a track on its screen positions (LogIchi.px/py). A point is kept
 * when it lies farther than the tolerance, in screen pixels, from the line that would replace it.
 */
public class SimplifyClassPxPy {

    public SimplifyClassPxPy(){
        super();
    }

    public List<LogIchi> simplifyDouglasPeucker(LogIchi[] points, int 許容誤差px){
        List<LogIchi> 結果 = new ArrayList<LogIchi>();
        // With fewer than three points there is no interior point to test, so every point is
        // copied.
        if (points.length < 3) {
            for (LogIchi point : points) {
                結果.add(point);
            }
            return 結果;
        }

        // Squaring the tolerance lets squared distances be compared without a square root; 3 px
        // becomes 9.
        float 許容誤差の2乗 = (float) 許容誤差px * 許容誤差px;
        boolean[] 残す = new boolean[points.length];
        残す[0] = true;
        残す[points.length - 1] = true;

        //区間（始点, 終点）をスタックで処理する
        int[] スタック = new int[points.length * 2];
        int sp = 0;
        スタック[sp++] = 0;
        スタック[sp++] = points.length - 1;

        while (sp > 0) {
            int 終点 = スタック[--sp];
            int 始点 = スタック[--sp];

            float 最大距離 = 0;
            int 最大の点 = -1;
            for (int i = 始点 + 1; i < 終点; i++) {
                float d = 線分までの距離の2乗(points[i], points[始点], points[終点]);
                if (d > 最大距離) {
                    最大距離 = d;
                    最大の点 = i;
                }
            }

            // The test is strict, so a point exactly at the tolerance is dropped. The split index
            // is pushed as the end of one span and the start of the next.
            if (最大の点 >= 0 && 最大距離 > 許容誤差の2乗) {
                残す[最大の点] = true;
                スタック[sp++] = 始点;
                スタック[sp++] = 最大の点;
                スタック[sp++] = 最大の点;
                スタック[sp++] = 終点;
            }
        }

        for (int i = 0; i < points.length; i++) {
            if (残す[i]) {
                結果.add(points[i]);
            }
        }
        return 結果;
    }

    //点 p から線分 a-b までの距離の2乗（画面px）
    private float 線分までの距離の2乗(LogIchi p, LogIchi a, LogIchi b){
        float dx = b.px - a.px;
        float dy = b.py - a.py;
        float 長さの2乗 = dx * dx + dy * dy;
        float t = 0;
        // When a and b share a pixel, t stays 0 and the distance is measured to a itself.
        if (長さの2乗 > 0) {
            t = ((p.px - a.px) * dx + (p.py - a.py) * dy) / 長さの2乗;
            // Clamping t to 0..1 measures to the segment, not the infinite line, so a point lying
            // beyond b is measured to b.
            t = Math.max(0, Math.min(1, t));
        }
        float x = a.px + t * dx - p.px;
        float y = a.py + t * dy - p.py;
        return x * x + y * y;
    }
}
