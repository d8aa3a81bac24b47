package calletor.com.activity.bean;

/**
 * One candidate row from setword.php; Productguanjianzi is the character it stands for.
 */
public class bottombean3 {
    public String Productguanjianzi;
}
