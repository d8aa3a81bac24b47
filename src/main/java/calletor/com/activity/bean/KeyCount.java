/*
 * Holds one count value, kept as a string.
 */
package calletor.com.activity.bean;

public class KeyCount {
    public String count;
}
