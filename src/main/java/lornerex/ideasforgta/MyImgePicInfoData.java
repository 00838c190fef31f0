/*
 * Holds one image record: local and server IDs, an image path, and locale and rotation strings,
 * each with a getter and setter. MyImgeDtaAdapter reads the path to show the image and the local
 * ID as the row tag.
 */
package lornerex.ideasforgta;

public class MyImgePicInfoData {
    private int ObjectImageID=0; //ид. изображения
    private int ObjectImageServerID=0;
    private String ObjectImagePath=""; //путь к файлу изображения
    /**
     * Unset records keep these defaults, so the locale reads "en" until it is set.
     */
    private String ObjectImageLocale="en";
    private String ObjectImageRotation="uzkie";

    public int get_ID(){return  ObjectImageID;}
    public void set_ID(int ID){ObjectImageID=ID;}

    public int get_ImageServerID(){return  ObjectImageServerID;}
    public void set_ImageServerID(int value){ObjectImageServerID=value;}

    public String getObjectImagePath() {return ObjectImagePath;}
    public void setObjectImagePath(String objectImagePath) {this.ObjectImagePath = objectImagePath;}

    public String getObjectImageLocale() {return ObjectImageLocale;}
    public void setObjectImageLocale(String objectImageLocale) {this.ObjectImageLocale = objectImageLocale;}

    public String getObjectImageRotation() {return ObjectImageRotation;}
    public void setObjectImageRotation(String objectImageRotation) {this.ObjectImageRotation = objectImageRotation;}


}
