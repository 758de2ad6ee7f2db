package options;

/**
 * One option a car can have (e.g. a child seat), as the login's JSON lists it: {id, name}.
 */
public class CarOption {
    private int id;
    private String name;

    /**
     * This value also serves as the view id of the option's checkbox on the login screen.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
