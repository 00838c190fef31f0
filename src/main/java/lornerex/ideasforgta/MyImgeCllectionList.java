/*
 * A plain ArrayList of picture entries, which MainActivity hands to the grid adapter.
 */
package lornerex.ideasforgta;

import java.util.ArrayList;

public class MyImgeCllectionList extends ArrayList<MyImgePicInfoData> {
}
