/*
 * Checks end to end that the launcher activity shows what SHelp.DownloadFromUrl saves. With no
 * downloads the grid is empty; after two pictures come from the loopback server, it lists both,
 * tagged by ID and decoded at their real heights.
 */
package lornerex.ideasforgta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public final LoopbackServer server = new LoopbackServer();

    /**
     * Each call builds a fresh activity, so the grid reflects the Downloads folder at that moment;
     * MainActivity makes the grid the only child of the content view.
     */
    private static GridView startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsPicturesOfDownloadFolder() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("lornerex.ideasforgta");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(0, startApp().getAdapter().getCount());

        // The heights differ (5 and 6) so that each cell's decoded bitmap can be matched to its
        // file.
        server.putPicture("/a.jpg", 5, Color.RED);
        server.putPicture("/b.jpg", 6, Color.GREEN);
        // IDs 11 and 12 become the saved file names, and so the cell tags checked below.
        SHelp.DownloadFromUrl(null, server.url("/a.jpg"), 11);
        SHelp.DownloadFromUrl(null, server.url("/b.jpg"), 12);
        GridView grid = startApp();
        // Sets are used because the adapter order follows listFiles, which gives no fixed order.
        Set<String> tags = new HashSet<>();
        Set<Integer> heights = new HashSet<>();
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each cell must be a LinearLayout whose tag is the ID as a string and whose first
            // child is the ImageView.
            LinearLayout cell = (LinearLayout) grid.getAdapter().getView(i, null, grid);
            tags.add((String) cell.getTag());
            heights.add(((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap().getHeight());
        }
        System.out.println("The grid shows pictures " + tags + ", " + heights + " pixels high");
        assertEquals(Set.of("11", "12"), tags);
        assertEquals(Set.of(5, 6), heights);
    }
}
