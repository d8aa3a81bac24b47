/*
 * Pairs a niandai string with an id. The only constructor takes niandai first and id second, the
 * reverse of the field order.
 */
package calletor.com.activity.bean;

public class beitieyearbean {
    public String id;
    public String niandai;

    public String getId() {
        return id;
    }

    public String getNiandai() {
        return niandai;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNiandai(String niandai) {
        this.niandai = niandai;
    }
    public beitieyearbean(String niandai,String id){
        this.niandai=niandai;
        this.id=id;
    }
}
