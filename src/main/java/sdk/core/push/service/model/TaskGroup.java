/*
 * Holds a push task's items in a mutable list that callers change through getItems.
 */
package sdk.core.push.service.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one push task.
 */
public class TaskGroup {

    private final List items = new ArrayList();

    public List getItems() {
        return items;
    }
}
