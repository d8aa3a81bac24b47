package calletor.com.activity.bean;

import java.io.Serializable;

/**
 * One rubbing: its title, its author's names and its image. Serializable so it can travel as an
 * extra.
 */
public class betiebean implements Serializable {
    public String title;
    public String names;
    public String imgurl;

    public String getTitle() {
        return title;
    }

    public String getNames() {
        return names;
    }

    public String getImgurl() {
        return imgurl;
    }
}
