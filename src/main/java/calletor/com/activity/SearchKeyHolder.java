/*
 * Holds one process-wide search string that starts empty. getInstance creates the single holder on
 * first use under the class lock, while getText and setText are not synchronized.
 */
package calletor.com.activity;

public class SearchKeyHolder {
    private static SearchKeyHolder instance;

    private SearchKeyHolder() {}

    private String text = "";

    public static synchronized SearchKeyHolder getInstance() {
        if (null == instance) {
            instance = new SearchKeyHolder();
        }
        return instance;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
