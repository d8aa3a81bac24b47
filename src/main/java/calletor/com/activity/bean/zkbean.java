/*
 * Holds a name and a URL string as public fields.
 */
package calletor.com.activity.bean;

public class zkbean {
    public String name;

    public String url;
}
