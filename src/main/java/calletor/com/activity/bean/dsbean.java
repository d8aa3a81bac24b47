/*
 * Plain holder of one DictAdapter entry; all fields are public strings with matching getters and
 * setters. DictAdapter reads author, publish, version and file_path. height and width are strings
 * too, so any size comes as text and needs parsing before arithmetic.
 */
package calletor.com.activity.bean;

public class dsbean {
    /**
     * DictAdapter shows this behind a fixed label.
     */
    public String author;
    public String isbn;
    public String height;

    public String getDictionary_code() {
        return dictionary_code;
    }

    public void setDictionary_code(String dictionary_code) {
        this.dictionary_code = dictionary_code;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getPublish() {
        return publish;
    }

    public String getVersion() {
        return version;
    }

    public String getWidth() {
        return width;
    }

    public String getWords() {
        return words;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String dictionary_code;

    /**
     * Relative path that DictAdapter appends to a fixed address prefix to load the row image.
     */
    public String file_path;
    public String id;
    public String publish;
    public String version;

    public String width;
    public String words;


    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
