package lornerex.ideasforgta;

public class MyImgePicInfoData {
    private int ObjectImageID=0; //ид. изображения
    private int ObjectImageServerID=0;
    private String ObjecImagePath=""; //путь к файлу изображения
    private String ObjecImageLocale="en";
    private String ObjecImageRotation="uzkie";

    public int get_ID(){return  ObjectImageID;}
    public void set_ID(int ID){ObjectImageID=ID;}

    public int get_ImageServerID(){return  ObjectImageServerID;}
    public void set_ImageServerID(int value){ObjectImageServerID=value;}

    public String getObjecImagePath() {return ObjecImagePath;}
    public void setObjecImagePath(String objecImagePath) {this.ObjecImagePath = objecImagePath;}

    public String getObjecImageLocale() {return ObjecImageLocale;}
    public void setObjecImageLocale(String objecImageLocale) {this.ObjecImageLocale = objecImageLocale;}

    public String getObjecImageRotation() {return ObjecImageRotation;}
    public void setObjecImageRotation(String objecImageRotation) {this.ObjecImageRotation = objecImageRotation;}


}
