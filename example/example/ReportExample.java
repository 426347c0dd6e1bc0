/*
 * The start: plays the host platform's part (the stand-in in stubs/) for both reports on its own
 * data, fires their events in the platform's order and prints what each gives back.
 */
package example;

import java.time.LocalDate;
import java.time.Year;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.CustomOrgFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.orm.ORM;
import kd.bos.report.ReportList;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;
import kd.fi.er.report.BillFeeStasticRpt;
import kd.fi.er.report.plugin.AmountQueryReportPlugin;

public class ReportExample {

    /**
     * Runs the fee report once on four bills, then walks AmountQueryReportPlugin through the
     * finance form's events in order, and last opens the employee form under app "dhc" with a
     * fresh plugin.
     */
    public static void main(String[] args) throws Throwable {
        System.out.println("== 单据费用统计 (BillFeeStasticRpt.query) ==");
        // The third plane bill is unconfirmed (isconfirm "0"); the report's test expects such
        // bills to be left out of every total.
        ORM.insert("er_planebill", "expcommitcom", "华东公司", "server", "差旅平台A", "isconfirm", "1", "totalamount", 1300, "ticketprice", 1100, "tax", 50, "refundamount", 0, "servicefee", 20, "assuranceamount", 30);
        ORM.insert("er_planebill", "expcommitcom", "华北公司", "server", "差旅平台B", "isconfirm", "1", "totalamount", 900, "ticketprice", 800, "tax", 50, "refundamount", 40, "servicefee", 10, "assuranceamount", 0);
        ORM.insert("er_planebill", "expcommitcom", "华北公司", "server", "差旅平台B", "isconfirm", "0", "totalamount", 700, "ticketprice", 650, "tax", 50, "refundamount", 0, "servicefee", 0, "assuranceamount", 0);
        ORM.insert("er_hotelbill", "expcommitcom", "华东公司", "server", "差旅平台A", "isconfirm", "1", "totalamount", 620, "roomamount", 580, "unbookfee", 0, "servicefee", 40);
        // An empty query param sets no server or company filter, so every confirmed bill is
        // counted, each company's subtotal row first.
        for (Row row : new BillFeeStasticRpt().query(new ReportQueryParam(), null)) {
            System.out.println(row);
        }

        System.out.println("== 额度查询表 (er_finance_amount_query, em) ==");
        // Quota records and bills are keyed to the current year, so the quota lookups for this
        // year's rows find them.
        int year = Year.now().getValue();
        // Sets the em parameters of company 1: daily bills count against personal quotas, and
        // control currency "1" selects the original currency in QuotaCtrlUtil.genQuotaCurrency.
        Map<String, Object> parameters = SystemParamServiceHelper.loadAppParameter("em", 1L);
        parameters.put("empquotaapplicablebill", "er_dailyreimbursebill");
        parameters.put("empquotactlcurrency", "1");
        RequestContext.get().setCurrUserId(7L);
        RequestContext.get().setOrgId(1L);
        // Adds companies 1 and 2 to the collection the permission lookup returns for user 7's
        // query right on this form; ReimburseControlUtils reads that same lookup for the current
        // user.
        PermissionServiceHelper.getPermOrgs(7L, "em", "er_finance_amount_query", "query").addAll(Arrays.asList(1L, 2L));
        // Item 31 has a year total of 12000 and a freed ratio of 60: a monthly term is 12000/12 =
        // 1000, of which 600 is freed.
        ORM.insert("er_reimburseamount", "id", 101L, "company", 1L, "employee", 11L, "expenseitem", 31L, "currency", 41L, "year", year, "yeartotalamount", 12000, "freedratio", 60, "auditstatus", "1");
        // No freed ratio, so QuotaCtrlMode releases the whole term: accumulative, 24000 times
        // month/12.
        ORM.insert("er_reimburseamount", "id", 102L, "company", 1L, "employee", 11L, "expenseitem", 32L, "currency", 41L, "year", year, "yeartotalamount", 24000, "freedratio", null, "auditstatus", "1");
        // The 450 falls in this month, inside item 31's monthly term; the 5000 on 1 January counts
        // toward item 32's accumulative term.
        ORM.insert("er_dailyreimbursebill", "company", 1L, "employee", 11L, "expenseitem", 31L, "currency", 41L, "happendate", LocalDate.now().withDayOfMonth(1), "amount", 450);
        ORM.insert("er_dailyreimbursebill", "company", 1L, "employee", 11L, "expenseitem", 32L, "currency", 41L, "happendate", LocalDate.of(year, 1, 1), "amount", 5000);

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("er_finance_amount_query");
        showParameter.setAppId("em");
        IFormView view = new IFormView("er_finance_amount_query", showParameter);
        ReportList reportList = new ReportList();
        // The plugin finds the report list under the key "reportlistap", the same key passed to
        // processRowData below.
        view.addControl("reportlistap", reportList);
        view.addControl("refresh", new Control());
        ReportQueryParam queryParam = new ReportQueryParam();
        AmountQueryReportPlugin plugin = new AmountQueryReportPlugin();
        plugin.setView(view);
        plugin.setQueryParam(queryParam);

        PreOpenFormEventArgs openArgs = new PreOpenFormEventArgs(showParameter);
        plugin.preOpenForm(openArgs);
        System.out.println("preOpenForm: 取消=" + openArgs.isCancel());
        // Listeners are registered before the refresh click, so the click can reach them.
        plugin.registerListener(new EventObject(view));
        view.getControl("refresh").click();
        CommonFilterColumn period = new CommonFilterColumn("dateyear_filter");
        CustomOrgFilterColumn company = new CustomOrgFilterColumn("company_filter");
        plugin.filterContainerInit(new FilterContainerInitEvent(Arrays.asList(period, company)));
        System.out.println("filterContainerInit: 期间 " + period.getComboItems() + " 默认 " + period.getDefaultValue() + " 多选 " + period.isMulti()
                + "; 公司默认 " + Arrays.toString(company.getDefaultValues()) + "; 每页 " + reportList.getPageRows());
        BeforeFilterF7SelectEvent f7Event = new BeforeFilterF7SelectEvent("company_filter.id");
        plugin.filterContainerBeforeF7Select(f7Event);
        System.out.println("filterContainerBeforeF7Select: " + f7Event.getQfilters());
        // The default period chosen by filterContainerInit becomes the query's "dateyear_filter",
        // the item that later steps read for the happen date.
        queryParam.getFilter().addFilterItem("dateyear_filter", period.getDefaultValue(), "=");
        plugin.beforeQuery(queryParam);
        System.out.println("beforeQuery: appId=" + queryParam.getFilter().getString("appId"));
        ReportColumn balanceColumn = new ReportColumn("thistermbalanceamount");
        List<AbstractReportColumn> columns = Arrays.asList(new ReportColumn("yeartotalamount"), balanceColumn);
        plugin.afterCreateColumn(new CreateColumnEvent(columns));
        System.out.println("afterCreateColumn: 本期余额超链接=" + balanceColumn.isHyperlink());

        DynamicObjectCollection rows = new DynamicObjectCollection();
        // Item 31 uses method "1" (monthly) with control count 3. Item 32 uses method "2"
        // (accumulative) with count 0.
        rows.add(quotaRow(101L, new DynamicObject("id", 31L, "reimburseamountctlcount", 3, "reimburseamountctlmethod", "1"), year));
        rows.add(quotaRow(102L, new DynamicObject("id", 32L, "reimburseamountctlcount", 0, "reimburseamountctlmethod", "2"), year));
        // The model is set before processing and clicking, so hyperLinkClick on row 0 reads the
        // same rows.
        reportList.setReportModel(new IReportListModel(rows, queryParam));
        plugin.processRowData("reportlistap", rows, queryParam);
        for (DynamicObject row : rows) {
            System.out.print("processRowData: 行" + row.get("id"));
            for (String field : new String[]{"controlcount", "thisyearusedamount", "thistermamount", "thistermbalanceamount", "thistermunfreedamount"}) {
                System.out.print(" " + field + "=" + row.get(field));
            }
            System.out.println();
        }
        for (String field : new String[]{"yeartotalamount", "thisyearusedamount", "thistermbalanceamount"}) {
            // Clicks three columns on row 0; any form a click opens is recorded in
            // view.getShownForms.
            reportList.hyperLinkClick(field, 0);
        }
        for (FormShowParameter shown : view.getShownForms()) {
            System.out.println("hyperLinkClick 打开: " + shown);
            // A shown form may carry the quota parameters under "reimAmountQueryBean"; forms
            // without them give null and are skipped.
            QuotaAmountBO bo = (QuotaAmountBO) shown.getCustomParams().get("reimAmountQueryBean");
            if (bo != null) {
                System.out.println("  额度对象: 公司=" + bo.getCompanyId() + " 员工=" + bo.getUserOrDeptId() + " 币别=" + bo.getCurrencyId()
                        + " 费用项目=" + bo.getExpenseItemId() + " 适用单据=" + bo.getEmpCtlBill() + " 年度=" + bo.getHappenYear());
            }
        }

        System.out.println("== 员工额度查询 (er_employee_amount_query, dhc) ==");
        FormShowParameter employeeShowParameter = new FormShowParameter();
        employeeShowParameter.setFormId("er_employee_amount_query");
        employeeShowParameter.setAppId("dhc");
        PreOpenFormEventArgs employeeOpenArgs = new PreOpenFormEventArgs(employeeShowParameter);
        // A new plugin under app "dhc" shows whether the licence check cancels the opening and
        // with what message.
        new AmountQueryReportPlugin().preOpenForm(employeeOpenArgs);
        System.out.println("preOpenForm: 取消=" + employeeOpenArgs.isCancel() + " " + employeeOpenArgs.getCancelMessage());
    }

    /**
     * Builds a report row matching the inserted records (company 1, employee 11, currency 41),
     * with the year as a String.
     */
    private static DynamicObject quotaRow(long id, DynamicObject expenseItem, int year) {
        return new DynamicObject("id", id, "company", new DynamicObject("id", 1L), "employee", new DynamicObject("id", 11L),
                "expenseitem", expenseItem, "currency", new DynamicObject("id", 41L), "year", String.valueOf(year));
    }
}
