/* Stand-in for the host platform: the rows a report list shows and the query they came from. */
package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class IReportListModel {
    private final DynamicObjectCollection rows;
    private final ReportQueryParam reportQueryParam;

    public IReportListModel(DynamicObjectCollection rows, ReportQueryParam reportQueryParam) {
        this.rows = rows;
        this.reportQueryParam = reportQueryParam;
    }

    public DynamicObject getRowData(int rowIndex) {
        return rows.get(rowIndex);
    }

    public ReportQueryParam getReportQueryParam() {
        return reportQueryParam;
    }
}
