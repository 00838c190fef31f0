/*
 * Feeds a list or grid with one row per image record. getCount takes the size of the
 * MyImgeCllectionList passed to the constructor, and getView builds a row for each position: a 400
 * by 400 pixel ImageView that loads the record's path as a URI, tagged with the record's ID.
 */
package lornerex.ideasforgta;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MyImgeDtaAdapter extends BaseAdapter{

    private  Context mContext;
    MyImgeCllectionList _imageController=new MyImgeCllectionList();

    public MyImgeDtaAdapter(Context c,MyImgeCllectionList imageController)
    {
        mContext = c;
        _imageController=imageController;
    }
    public int getCount() {
        return _imageController.size() ;

    }
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        return 0;
    }
    /**
     * A new layout and ImageView are made on every call and convertView is not reused. The tag is
     * the ID as text, so a record with ID 7 gives the tag string "7".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout ln=new LinearLayout(mContext);
        LinearLayout.LayoutParams ap=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(400, 400));
        ln.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ImageView imageView;
        imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(ap);
        MyImgePicInfoData _cat= _imageController.get(position);

        imageView.setImageURI(Uri.parse(_cat.getObjectImagePath()));
        ln.setTag(Integer.toString(_cat.get_ID()));
        ln.addView(imageView);

        return ln;
    }

}
