/*
 * Private fields behind getters and setters. position stays a string, so a reader that needs the
 * row index must parse it, and a field never set reads as null.
 */
package calletor.com.activity.bean;

/**
 * A tapped cell of the composed text: its image path, its row position as a string and its
 * script category.
 */
public class wordbean {
    private String img;
    private String position;
    private String fenlei;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }
}
