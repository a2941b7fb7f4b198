/*
 * Runs as a Robolectric test. It starts the loopback API, lets MainActivity load its post list by
 * repeatedly draining the main looper, prints the toolbar title and the texts under the list and
 * the drawer, and renders the window to PNG before and after opening the drawer. The server is
 * stopped in finally even when a lookup or drawing fails.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the blog API stand-in on loopback, launches MainActivity under
 * Robolectric, the host here, prints what the first screen shows and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity so that its first requests find the server listening.
        BlogApiServer server = BlogApiServer.start(8089);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.post_list);
            // Each round sleeps 20 ms for background work, then runs whatever is queued on the
            // main looper. At least 50 rounds run even after posts arrive, and at most 500 (about
            // 10 s of sleeping) when none do.
            for (int i = 0; i < 500 && (list.getAdapter().getItemCount() == 0 || i < 50); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            System.out.println("Posts:\n" + texts(list));
            View drawer = activity.findViewById(R.id.material_drawer_slider_layout);
            System.out.println("Drawer:\n" + texts(drawer));
            draw(activity, "target/home.png");
            ((DrawerLayout) drawer.getParent()).openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            draw(activity, "target/drawer.png");
            System.out.println("Screens: target/home.png, target/drawer.png");
        } finally {
            server.stop();
        }
    }

    private static void draw(MainActivity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels, and the target folder must already exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Empty TextViews add nothing; every other TextView adds one indented line, and
            // ViewGroups are walked depth-first in child order.
            return ((TextView) view).getText().length() == 0 ? "" : "  " + ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
