/*
 * Holds one saved count as a name paired with an int value, giving the value both boxed and as
 * decimal text for list rows.
 */
package zalnovex.counter;

public class Count{
    private String name;
    private int value;

    public String getValueText() {
        return String.valueOf(value);
    }

    public void setValue(int value) {
        this.value = value;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Integer getValue() {
        return value;
    }
    public String getName() {
        return name;
    }

}
