/*
 * Holds one push task item's name, which is null until setName is called.
 */
package sdk.core.push.service.model;

/**
 * One item of a push task, such as an image, known by its name.
 */
public class TaskItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
