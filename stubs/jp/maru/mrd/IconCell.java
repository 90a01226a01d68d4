// Stand-in for the Asta icon ad SDK (jp.maru.mrd): one icon ad, a plain coloured square here.
package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {

    private static final int[] COLORS = {
        Color.rgb(0xD3, 0x2F, 0x2F), Color.rgb(0x38, 0x8E, 0x3C), Color.rgb(0x19, 0x76, 0xD2),
        Color.rgb(0xF5, 0x7C, 0x00),
    };

    public IconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addToIconLoader(IconLoader loader) {
        loader.add(this);
    }

    void showIcon(int n) {
        setBackgroundColor(COLORS[n % COLORS.length]);
    }
}
