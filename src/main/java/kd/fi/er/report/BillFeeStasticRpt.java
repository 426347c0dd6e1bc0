/*
 * Builds a report of confirmed flight and hotel bill fees, with a subtotal row per expense
 * company. Each bill table is queried into one shared ten-column layout, and the two results are
 * unioned. The combined rows are then grouped by company and summed, and the detail and subtotal
 * rows are ordered together. getFilter builds the conditions used by both queries.
 */
package kd.fi.er.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

public class BillFeeStasticRpt extends AbstractReportListDataPlugin {
	/**
	 * Both bill queries use the same filter, so the server and company criteria apply to flights
	 * and hotels alike.
	 */
	@Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
		ORM orm = ORM.create();
		String selectPlaneData = String.format("expcommitcom,1 totalflag,server,'%s' servicetype,totalamount,ticketprice serviceprice,tax,refundamount refundfee,servicefee,assuranceamount assurancefee",ResManager.loadKDString("国内机票", "BillFeeStasticRpt_0", "fi-er-report", new Object[0]));
		DataSet planeData = orm.queryDataSet("kd.fi.er.BillFeeStasticRpt.PlaneBill","er_planebill",selectPlaneData, this.getFilter(queryParam));
		// Hotel bills have no tax or assurance columns, so literal 0 fills them to keep the column
		// count and order equal to the flight query, as union needs.
		String selectHotelData = String.format("expcommitcom,1 totalflag,server,'%s' servicetype,totalamount,roomamount serviceprice,0 tax,unbookfee refundfee,servicefee,0 assurancefee",ResManager.loadKDString("酒店", "BillFeeStasticRpt_1", "fi-er-report", new Object[0]));
		DataSet hotelData = orm.queryDataSet("kd.fi.er.BillFeeStasticRpt.HotelBill","er_hotelbill",selectHotelData, this.getFilter(queryParam));
		DataSet data = planeData.union(hotelData);
		// Subtotal rows per company carry totalflag 0 so they sort ahead of the detail rows
		GroupbyDataSet gds = data.groupBy(new String[]{"expcommitcom"});
		String subTotal = String.format("'%s' server", ResManager.loadKDString("小计", "BillFeeStasticRpt_2", "fi-er-report", new Object[0]));
	    // The subtotal rows keep the detail column order, put the subtotal label in server and use
	    // a blank servicetype.
	    DataSet dataTtl = gds.sum("totalamount").sum("serviceprice").sum("tax").sum("refundfee").sum("servicefee").sum("assurancefee").finish().select(new String[]{"expcommitcom","0 totalflag",subTotal,"' ' servicetype","totalamount","serviceprice","tax","refundfee","servicefee","assurancefee"});
	    return data.union(dataTtl).orderBy(new String[]{"expcommitcom","totalflag","servicetype"});
	}
	
	private QFilter[] getFilter(ReportQueryParam queryParam) {
		// With no filter object, only the confirmed-bill condition applies.
		if (queryParam.getFilter() == null) {
			return new QFilter[]{new QFilter("isconfirm","=","1")};
		} else {
			List<QFilter> filterList = new ArrayList<>();
			String qServer = queryParam.getFilter().getString("qserver");
			String qExpcommitcom = queryParam.getFilter().getString("qexpcommitcom");
			
			// Blank or whitespace-only values add no condition; " A " filters on "A".
			if (StringUtils.isNotEmpty(qServer) && qServer.trim().length() > 0) {
				filterList.add(new QFilter("server", "=", qServer.trim()));
			}
			
			if (StringUtils.isNotEmpty(qExpcommitcom) && qExpcommitcom.trim().length() > 0) {
				filterList.add(new QFilter("expcommitcom", "=", qExpcommitcom.trim()));
			}

			// The confirmed-bill condition is added whatever the optional criteria are.
			filterList.add(new QFilter("isconfirm","=","1"));

			QFilter[] filters = new QFilter[filterList.size()];
			return filterList.toArray(filters);
		}
	}

}
