package calletor.com.activity.bean;

/**
 * One author row: the name, how many matches it has ("all") and its id. isselect marks the author
 * picked in the list.
 */
public class AutherBean {
    public String author;
    public String all;
    public String id;
    public boolean isselect;

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
