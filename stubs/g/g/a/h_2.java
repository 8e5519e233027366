// Stand-in for the status-bar helper the PDF screens call as g.g.a.h_2 (shortened, not served): lays
// the window's content out behind a transparent status bar.
package g.g.a;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class h_2 {
    public static void b(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
