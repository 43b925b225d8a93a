/*
 * Holds a photo's path, boxed id and boxed view type.
 */
package adapter.data;

import java.io.Serializable;

public class DataPhoto implements Serializable {

    public String path;
    public Integer id;
    public Integer view_type;

}
