/*
 * Exercises MyImgeManager against the loopback server in three ways: asynchronous loading through
 * a callback backed by a cache, stitching a picture that is served as ten numbered parts, and
 * fetching straight into an ImageView. Results arrive through the main looper, so each test idles
 * the looper until the callback list or the view holds something. The callback only records
 * drawables, and the asserts then inspect the decoded bitmaps pixel by pixel.
 */
package lornerex.ideasforgta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImgeManagerTest {
    /**
     * Ten distinct colours, one per part, so each band of the stitched picture can be traced back
     * to its part.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.BLACK, Color.WHITE, Color.GRAY, Color.DKGRAY};
    @Rule
    public final LoopbackServer server = new LoopbackServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Drawable> loaded = Collections.synchronizedList(new ArrayList<>());
    /**
     * Ignores the URL and keeps each delivered drawable in order.
     */
    private final MyImgeManager.ImageCallback callback = (imageDrawable, imageUrl) -> loaded.add(imageDrawable);

    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void loadDrawableHandsPictureToCallbackThenServesItFromCache() throws Exception {
        server.putPicture("/p.jpg", 3, Color.RED);
        MyImgeManager manager = new MyImgeManager();
        // A null return means nothing is cached yet and the picture arrives later through the
        // callback.
        assertNull(manager.loadDrawable(server.url("/p.jpg"), callback, 0, context, 1, false));
        LoopbackServer.idleMainLooperUntil(() -> !loaded.isEmpty());

        assertEquals(Color.RED, bitmap(loaded.get(0)).getPixel(0, 0));
        // The second call must return the very same drawable at once, and the server must have
        // seen only one request, so the cache served it.
        assertSame(loaded.get(0), manager.loadDrawable(server.url("/p.jpg"), callback, 0, context, 1, false));
        assertEquals(1, server.requested.size());
    }

    @Test
    public void splitImageStitchesTenPartsTopToBottom() throws Exception {
        // With the last flag true, the manager is expected to fetch /p_01.jpg through /p_10.jpg in
        // place of /p.jpg.
        for (int i = 0; i < 10; i++)
            server.putPicture(String.format("/p_%02d.jpg", i + 1), 2, COLORS[i]);
        new MyImgeManager().loadDrawable(server.url("/p.jpg"), callback, 0, context, 1, true);
        LoopbackServer.idleMainLooperUntil(() -> !loaded.isEmpty());

        Bitmap stitched = bitmap(loaded.get(0));
        // Ten parts of 2 pixels each give 20 rows. Part i must fill rows 2i and 2i+1, checked at
        // the left and right edges (x 0 and 3); for example, the third part, BLUE, covers rows 4
        // and 5.
        assertEquals(20, stitched.getHeight());
        for (int i = 0; i < 10; i++) {
            assertEquals(COLORS[i], stitched.getPixel(0, i * 2));
            assertEquals(COLORS[i], stitched.getPixel(3, i * 2 + 1));
        }
    }

    @Test
    public void splitImageWithMissingPartGivesNoCallback() throws Exception {
        for (int i = 0; i < 9; i++)
            server.putPicture(String.format("/p_%02d.jpg", i + 1), 2, COLORS[i]);
        new MyImgeManager().loadDrawable(server.url("/p.jpg"), callback, 0, context, 1, true);
        // Waits until the missing tenth part has been requested twice. It then sleeps and idles
        // once more so that a late callback would still be caught.
        LoopbackServer.idleMainLooperUntil(() -> Collections.frequency(server.requested, "/p_10.jpg") == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two tries for the missing part, and no callback at all.
        assertEquals(2, Collections.frequency(server.requested, "/p_10.jpg"));
        assertEquals(0, loaded.size());
    }

    @Test
    public void fetchImagePutsPictureIntoView() throws Exception {
        server.putPicture("/p.jpg", 3, Color.BLUE);
        ImageView view = new ImageView(context);
        MyImgeManager.fetchImage(server.url("/p.jpg"), view);
        LoopbackServer.idleMainLooperUntil(() -> view.getDrawable() != null);

        assertEquals(Color.BLUE, bitmap(view.getDrawable()).getPixel(0, 0));
        // A 404 path must make downloadImage return null rather than a picture.
        assertNull(MyImgeManager.downloadImage(server.url("/missing.jpg")));
    }
}
