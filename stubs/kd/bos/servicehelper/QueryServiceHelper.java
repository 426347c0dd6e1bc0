/* Stand-in for the host platform: queries over the store, handed on to the ORM. */
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        DataSet dataSet = ORM.create().queryDataSet(algoKey, entityName, selectFields, filters);
        return orderBys == null ? dataSet : dataSet.orderBy(orderBys.split(","));
    }
}
