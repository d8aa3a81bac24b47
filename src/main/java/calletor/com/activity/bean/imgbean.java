/*
 * Serializable holder of the img, Productbiaoti and fenlei strings. Each starts as the empty
 * string, so a fresh object returns "" rather than null from its getters until a setter stores
 * something else.
 */
package calletor.com.activity.bean;

import java.io.Serializable;

public class imgbean implements Serializable {
    public String img="";
    public String Productbiaoti="";
    public String fenlei="";

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProductbiaoti() {
        return Productbiaoti;
    }

    public void setProductbiaoti(String productbiaoti) {
        Productbiaoti = productbiaoti;
    }

}
