package calletor.com.activity.bean;

/**
 * One character of the text to compose, serialised by fastjson as {"word": ...}.
 */
public class words {
    public String word;

    public void setWord(String word) {
        this.word = word;
    }
}
