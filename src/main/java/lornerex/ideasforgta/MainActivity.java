/*
 * Lists the files in a named subfolder of the public Downloads directory and shows them in an
 * auto-fit GridView that becomes the activity's only view, one cell per picture.
 */
package lornerex.ideasforgta;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyImgeCllectionList images = new MyImgeCllectionList();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SHelp.FolderDownload);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the grid is then
        // left empty.
        if (files != null) {
            for (File file : files) {
                MyImgePicInfoData image = new MyImgePicInfoData();
                // parseInt throws on any file name that is not a decimal integer, so the folder
                // may hold only files saved under numeric IDs.
                image.set_ID(Integer.parseInt(file.getName()));
                image.setObjectImagePath(file.getAbsolutePath());
                images.add(image);
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new MyImgeDtaAdapter(this, images));
        setContentView(grid);
    }
}
