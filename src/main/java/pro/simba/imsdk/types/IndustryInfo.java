/*
 * Mutable id and name pair for one industry entry; id starts at 0 and name at the empty string,
 * and setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 行业
 */
public class IndustryInfo {
    private int id = 0;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
