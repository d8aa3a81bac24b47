package calletor.com.activity.bean;

/**
 * One ad: img is a path under the server root, url a web page or a mini program path, and height
 * the image height in pixels as a numeric string.
 */
public class MyadBean {
    public String id;
    public String img;
    public String url;
    public String height;
}
