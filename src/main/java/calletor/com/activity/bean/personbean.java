/*
 * Holds one public string, names, also readable through getNames.
 */
package calletor.com.activity.bean;

public class personbean {
    public String names;

    public String getNames() {
        return names;
    }
}
