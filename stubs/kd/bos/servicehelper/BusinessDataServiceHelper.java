/* Stand-in for the host platform: loads entity objects from the store. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> objects = new ArrayList<>();
        for (Row row : QueryServiceHelper.queryDataSet(entityName, entityName, selectProperties, filters, orderBy)) {
            if (objects.size() == top) {
                break;
            }
            DynamicObject object = new DynamicObject();
            for (String property : selectProperties.split(",")) {
                object.set(property, row.get(property));
            }
            objects.add(object);
        }
        return objects.toArray(new DynamicObject[0]);
    }
}
