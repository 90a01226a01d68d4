// Stand-in for the AID ad SDK (jp.live_aid.aid): no ads are preloaded here; the exit dialog asks
// whether to leave the screen.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdController {

    public enum DialogType {
        ON_EXIT
    }

    private final Activity activity;

    public AdController(String mediaCode, Activity activity) {
        this.activity = activity;
    }

    public void startPreloading() {
    }

    public void stopPreloading() {
    }

    public void showDialog(DialogType type) {
        new AlertDialog.Builder(activity)
                .setMessage("終了しますか？")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("いいえ", null)
                .show();
    }
}
