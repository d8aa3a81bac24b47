/*
 * Serializable record of one keyword result. KeywordDialog fills lists of it from JSON with Gson,
 * shows them in its grid and passes the picked one to its caller's Handler.
 */
package calletor.com.activity.bean;

import java.io.Serializable;

public class keybean implements Serializable {
/**
 * Sets eight of the eleven fields, in argument order Productbiaoti, Productimg, niandai, pinyin,
 * id, bad, good, laiyuan. Productguanjianzi stays null, and width and height stay 0.
 */
public keybean(String Productbiaoti,String Productimg,String niandai,String pinyin,String id,String bad,String good, String laiyuan){
    this.Productbiaoti=Productbiaoti;
    this.Productimg=Productimg;
    this.niandai=niandai;
    this.pinyin=pinyin;
    this.id=id;
    this.bad=bad;
    this.good=good;
    this.laiyuan=laiyuan;
}
/**
 * Leaves every field at its default: null for strings and 0 for width and height. Gson uses a
 * no-arg constructor like this when one exists.
 */
public keybean(){

}

    public String getLaiyuan() {
        return laiyuan;
    }

    public void setLaiyuan(String laiyuan) {
        this.laiyuan = laiyuan;
    }

    public String getGood() {
        return good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
   /**
    * Package-private, so outside this package only the accessors reach these fields; Gson still
    * fills them by name.
    */
   String id;
    String bad;
    String good;
    String laiyuan;
   String Productbiaoti;
    String Productimg;

    public String getNiandai() {
        return niandai;
    }

    public void setNiandai(String niandai) {
        this.niandai = niandai;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    String Productguanjianzi;

    public String getProductguanjianzi() {
        return Productguanjianzi;
    }

    public void setProductguanjianzi(String productguanjianzi) {
        Productguanjianzi = productguanjianzi;
    }

    public String getProductimg() {
        return Productimg;
    }

    public String getProductbiaoti() {
        return Productbiaoti;
    }

    public void setProductbiaoti(String productbiaoti) {
        Productbiaoti = productbiaoti;
    }

    public void setProductimg(String productimg) {
        Productimg = productimg;
    }

    //年代
    String niandai;
    //拼音
String pinyin;
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * An int, unlike the string sizes in dsbean; a JSON reply without width or height leaves 0.
     */
    int width;

    int height;
}
