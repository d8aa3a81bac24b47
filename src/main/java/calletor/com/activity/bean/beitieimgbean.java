/*
 * Holds an id and an image URL as strings. The constructors take the URL alone, both values, or
 * neither, and anything not passed stays null.
 */
package calletor.com.activity.bean;

public class beitieimgbean {
    public String id;
    public String imgurl;

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public beitieimgbean(String imgurl){
        this.imgurl=imgurl;
    }
    public beitieimgbean(){

    }
    public beitieimgbean(String id,String imgurl){
        this.id=id;
        this.imgurl=imgurl;
    }
}
