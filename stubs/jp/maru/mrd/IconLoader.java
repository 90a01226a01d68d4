// Stand-in for the Asta icon ad SDK (jp.maru.mrd): fills its cells with placeholder icons while
// loading, and again after each refresh interval.
package jp.maru.mrd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recolours each added cell on the main thread and repeats after each refresh interval; the media
 * code and context are ignored.
 */
public class IconLoader<T> {

    private final List<IconCell> cells = new ArrayList<IconCell>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refreshSeconds = 60;
    private int round;

    private final Runnable refresh = new Runnable() {
        public void run() {
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).showIcon(round + i);
            }
            round++;
            handler.postDelayed(this, refreshSeconds * 1000L);
        }
    };

    public IconLoader(String mediaCode, Context context) {
    }

    void add(IconCell cell) {
        cells.add(cell);
    }

    public void setRefreshInterval(int seconds) {
        refreshSeconds = seconds;
    }

    public void startLoading() {
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void stopLoading() {
        handler.removeCallbacks(refresh);
    }
}
