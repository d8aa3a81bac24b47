package calletor.com.activity.bean;

import java.io.Serializable;

/**
 * One seal print: img is a path under the server root. Serializable so it can travel as an extra.
 */
public class Ypbean implements Serializable {
    public String img;
    public String title;
    public String author;
}
