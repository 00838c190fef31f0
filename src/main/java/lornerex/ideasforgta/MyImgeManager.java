/*
 * Loads images from URLs off the main thread and hands them back through Android Handlers.
 * fetchImage downloads one bitmap and sets it on an ImageView. loadDrawable first checks a
 * soft-reference cache keyed by URL; on a miss it starts a thread that fetches either one image or
 * ten numbered parts stitched vertically, stores the result and reports it through ImageCallback.
 * Every network read goes through loadImageFromUrl, which turns any failure into null.
 */
package lornerex.ideasforgta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyImgeManager {

    private static final String TAG = "ImageManager";
    /**
     * Synchronized because worker threads write it while the caller's thread reads it. Soft
     * references let the system drop cached drawables under memory pressure.
     */
    private Map<String, SoftReference<Drawable>> imageCache;

    public MyImgeManager() {
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }



    public static void fetchImage(final String iUrl, final ImageView iView) {
        // A Handler made this way binds to the calling thread's Looper, so fetchImage must be
        // called from a thread that has one, such as the UI thread. The bitmap, null on failure,
        // is set on that thread.
        final Handler handler = new Handler() {

            public void handleMessage(Message message) {
                iView.setImageBitmap((Bitmap) message.obj);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(0, downloadImage(iUrl));
                handler.sendMessage(message);
            }
        }.start();
    }

    public static Bitmap downloadImage(String url) {
        Drawable drawable =loadImageFromUrl(url,0,null,0) ;
        return drawable==null ? null : ((BitmapDrawable) drawable).getBitmap();
    }


    /**
     * Returns the cached drawable at once on a hit. Otherwise it returns null and later calls
     * imageLoaded on the calling thread's Looper. An entry whose soft reference was cleared counts
     * as a miss and is fetched again.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback,final int isBlob,final Context ctx,final int imageID,final boolean isSplitImage) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if(drawable != null) {
                return drawable;
            }
        }
        final Handler handler = new Handler() {

            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable;
                if(isSplitImage){ //объединяем картинку
                    // Drops the last four characters, the extension, then names the parts: for
                    // "pic.jpg" they run "pic_01.jpg" through "pic_09.jpg", then "pic_10.jpg".
                    String strI=imageUrl.substring(0, imageUrl.length() - 4);
                    drawable =loadImageFromUrl(strI+"_01.jpg",isBlob,ctx,imageID) ;
                    if(drawable==null)
                        drawable =loadImageFromUrl(strI+"_01.jpg",isBlob,ctx,imageID) ;
                    // Each part gets one retry; if it still fails, the thread ends without caching
                    // anything or calling back.
                    if(drawable==null) return;
                    Bitmap imagePart=((BitmapDrawable) drawable).getBitmap();
                    // The canvas is ten times the first part's height. With 100 pixel parts it is
                    // 1000 high, and the parts land at tops 0, 100 and so on up to 900.
                    Bitmap cs = Bitmap.createBitmap(imagePart.getWidth(),imagePart.getHeight()*10, Bitmap.Config.ARGB_8888);
                    Canvas comboImage = new Canvas(cs);
                    comboImage.drawBitmap(imagePart, 0f, 0f, null);
                    float topImg=imagePart.getHeight();
                    for (int i=1;i<10;i++){
                        String s;
                        if(i<9)
                            s=strI+"_0"+String.valueOf(i+1)+".jpg";
                        else
                            s=strI+"_"+String.valueOf(i+1)+".jpg";
                        drawable =loadImageFromUrl(s,isBlob,ctx,imageID) ;

                        if(drawable==null)
                            drawable =loadImageFromUrl(s,isBlob,ctx,imageID) ;

                        if(drawable==null) return;
                        imagePart=((BitmapDrawable) drawable).getBitmap();
                        comboImage.drawBitmap(imagePart, 0f,topImg, null);
                        topImg+=imagePart.getHeight();
                    }
                    drawable=new BitmapDrawable(ctx.getResources(), cs);
                }
                else
                    drawable =loadImageFromUrl(imageUrl,isBlob,ctx,imageID) ;

                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();

        return null;
    }

    public static Drawable loadImageFromUrl(String url,int isBlob,Context ctx,int imageID) {
        URL m;
        Drawable drawable=null;
        try {
            m = new URL(url);
            InputStream is = m.openStream();
            drawable = Drawable.createFromStream(is, "src");
            is.close();
        } catch (Exception e) {
            Log.v("import","Error"+e.getMessage());
        }
        return drawable;
    }



    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);

    }
}
