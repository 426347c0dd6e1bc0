/*
 * Drives AmountQueryReportPlugin through the platform classes the way the host would, and checks
 * each callback by what it leaves on the shared objects: the open-form arguments, the filter
 * columns, the query filter, the report columns and the forms the view records as shown. open sets
 * the user and org on the single shared request context. It then builds a view holding the report
 * list under "reportlistap" and a "refresh" control, and hands the view and query parameter to a
 * new plugin before that plugin registers its listeners. The static block gives user 7 orgs 2 and
 * 3 under app "em", and the company filter tests expect these as the permitted companies. JUnit
 * builds a new test instance per method, so queryParam, reportList and view start fresh each time,
 * while the request context carries over between tests.
 */
package kd.fi.er.report.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Year;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.CustomOrgFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.report.ReportList;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;

import org.junit.jupiter.api.Test;

class AmountQueryReportPluginTest {
    /**
     * Read once at class load, so the expected period values follow the current year: in year Y
     * the options are Y_LM, Y_TM and Y-1, and the tests do not go stale.
     */
    private static final int YEAR = Year.now().getValue();
    private final ReportQueryParam queryParam = new ReportQueryParam();
    private final ReportList reportList = new ReportList();
    /**
     * Set by each open call; the click and hyperlink tests read controls and shown forms back from
     * it.
     */
    private IFormView view;

    static {
        PermissionServiceHelper.getPermOrgs(7L, "em", "er_finance_amount_query", "query").addAll(Arrays.asList(2L, 3L));
    }

    /** Opens the finance quota report under the app as the platform does, for the user in the org. */
    private AmountQueryReportPlugin open(String appId, long userId, long orgId) {
        // The context is one shared instance, so both values are set on every open or they would
        // carry over from the previous test; the plugin's callbacks read them later, for example
        // org 2 becomes the company default.
        RequestContext.get().setCurrUserId(userId);
        RequestContext.get().setOrgId(orgId);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setAppId(appId);
        // The quota form opened in the hyperlink test is expected to carry this same parent form
        // id.
        showParameter.setParentFormId("er_home");
        view = new IFormView("er_finance_amount_query", showParameter);
        // Controls must be in place before registerListener, which is expected to hook the refresh
        // button; the page-rows and hyperlink checks act on this report list.
        view.addControl("reportlistap", reportList);
        view.addControl("refresh", new Control());
        AmountQueryReportPlugin plugin = new AmountQueryReportPlugin();
        plugin.setView(view);
        plugin.setQueryParam(queryParam);
        plugin.registerListener(new EventObject(view));
        return plugin;
    }

    private static boolean openingCancelled(String appId, String formId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setAppId(appId);
        showParameter.setFormId(formId);
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(showParameter);
        // A fresh plugin with no view, so preOpenForm is expected to decide from the arguments
        // alone.
        new AmountQueryReportPlugin().preOpenForm(args);
        // A cancel must always come with a message, and a message must never appear without a
        // cancel.
        assertEquals(args.isCancel(), args.getCancelMessage() != null);
        return args.isCancel();
    }

    @Test
    void preOpenFormRefusesTheEmployeeFormUnderDhcOnly() {
        // Cancelled only for the employee form under app dhc, matched in any case; the same form
        // under em, or the finance form under dhc, still opens.
        assertTrue(openingCancelled("dhc", "er_employee_amount_query"));
        assertTrue(openingCancelled("DHC", "er_employee_amount_query"));
        assertFalse(openingCancelled("em", "er_employee_amount_query"));
        assertFalse(openingCancelled("dhc", "er_finance_amount_query"));
    }

    @Test
    void registerListenerSendsRefreshClicksToThePlugin() {
        open("em", 7L, 2L);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The click handler is expected to print a fixed text, so standard output is captured
        // around the click and restored before the assertion.
        System.setOut(new PrintStream(printed));
        view.getControl("refresh").click();
        System.setOut(out);
        assertEquals("test click btn", printed.toString().trim());
    }

    @Test
    void filterContainerInitSetsThePeriodOptionsAndTheCompanyDefaultOnce() {
        AmountQueryReportPlugin plugin = open("em", 7L, 2L);
        CommonFilterColumn period = new CommonFilterColumn("dateyear_filter");
        CustomOrgFilterColumn company = new CustomOrgFilterColumn("company_filter");
        plugin.filterContainerInit(new FilterContainerInitEvent(Arrays.asList(period, company)));
        // The options are last month and this month of the current year, then the whole previous
        // year; the first is the default, and only one may be picked.
        assertEquals("[0:今年(上月)=" + YEAR + "_LM, 1:今年(本月)=" + YEAR + "_TM, 2:去年=" + (YEAR - 1) + "]", period.getComboItems().toString());
        assertEquals(YEAR + "_LM", period.getDefaultValue());
        assertFalse(period.isMulti());
        // Initialising the filters also sets 40 rows per page on the report list registered under
        // reportlistap.
        assertEquals(40, reportList.getPageRows());
        assertArrayEquals(new Object[]{"2"}, company.getDefaultValues());
        // A second init under org 3 must keep the default chosen under org 2, so the company
        // default is applied only once per plugin.
        RequestContext.get().setOrgId(3L);
        plugin.filterContainerInit(new FilterContainerInitEvent(Arrays.asList(company)));
        assertArrayEquals(new Object[]{"2"}, company.getDefaultValues());
    }

    @Test
    void companyDefaultFallsBackToTheFirstOptionOrToNone() {
        CustomOrgFilterColumn company = new CustomOrgFilterColumn("company_filter");
        company.setComboItems(Arrays.asList(new ComboItem("4"), new ComboItem("5")));
        // User 7 may use orgs 2 and 3, but the current org is 9, so the default falls back to the
        // first listed option, 4, as a single value, and the multi-value default stays unset.
        open("em", 7L, 9L).filterContainerInit(new FilterContainerInitEvent(Arrays.asList(company)));
        assertEquals("4", company.getDefaultValue());
        assertNull(company.getDefaultValues());
        CustomOrgFilterColumn none = new CustomOrgFilterColumn("company_filter");
        // User 8 has no permitted orgs and the column has no options, so neither kind of default
        // is set.
        open("em", 8L, 9L).filterContainerInit(new FilterContainerInitEvent(Arrays.asList(none)));
        assertNull(none.getDefaultValue());
        assertNull(none.getDefaultValues());
    }

    @Test
    void companySelectorListsThePermittedCompaniesOnly() {
        BeforeFilterF7SelectEvent blankApp = new BeforeFilterF7SelectEvent("company_filter.id");
        // An empty app id is expected to limit the selector to user 7's orgs 2 and 3, while app
        // tra adds no filter at all.
        open("", 7L, 2L).filterContainerBeforeF7Select(blankApp);
        assertEquals("[id in [2, 3]]", blankApp.getQfilters().toString());
        BeforeFilterF7SelectEvent none = new BeforeFilterF7SelectEvent("company_filter.id");
        open("tra", 7L, 2L).filterContainerBeforeF7Select(none);
        assertTrue(none.getQfilters().isEmpty());
    }

    @Test
    void queryCarriesTheAppAndTraAndCexpLoseTheBalanceHyperlink() {
        for (String appId : new String[]{"tra", "cexp", "em", "TRA"}) {
            AmountQueryReportPlugin plugin = open(appId, 7L, 2L);
            ReportQueryParam query = new ReportQueryParam();
            plugin.beforeQuery(query);
            // The app id goes into the query filter exactly as opened, so TRA stays upper case.
            assertEquals(appId, query.getFilter().getString("appId"));
            ReportColumn year = new ReportColumn("yeartotalamount");
            ReportColumn balance = new ReportColumn("thistermbalanceamount");
            plugin.afterCreateColumn(new CreateColumnEvent(Arrays.asList(year, balance)));
            // Report columns start as hyperlinks, so this checks that the year total is never
            // switched off; the balance link is dropped only for exactly tra or cexp, so TRA keeps
            // it.
            assertTrue(year.isHyperlink());
            assertEquals(!"tra".equals(appId) && !"cexp".equals(appId), balance.isHyperlink());
        }
    }

    @Test
    void hyperlinkClicksOpenTheQuotaItsUseAndANewReimbursement() {
        // The applicable bills parameter feeds both the use-detail query, as a list, and the new
        // reimbursement, which opens the first bill listed.
        SystemParamServiceHelper.loadAppParameter("em", 1L).put("empquotaapplicablebill", "er_dailyreimbursebill,er_tripreimbursebill");
        open("em", 7L, 2L);
        // A past year is filtered, so the new bill's happen date is expected to be the last day of
        // that year.
        queryParam.getFilter().addFilterItem("dateyear_filter", String.valueOf(YEAR - 1), "=");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(new DynamicObject("id", 101L, "company", new DynamicObject("id", 1L), "employee", new DynamicObject("id", 11L),
                "expenseitem", new DynamicObject("id", 31L), "currency", new DynamicObject("id", 41L), "year", String.valueOf(YEAR - 1),
                "thistermbalanceamount", new BigDecimal("150.00")));
        reportList.setReportModel(new IReportListModel(rows, queryParam));
        // Four clicks should show three forms in click order, so the last field, controlcount,
        // opens nothing.
        for (String field : new String[]{"yeartotalamount", "thisyearusedamount", "thistermbalanceamount", "controlcount"}) {
            reportList.hyperLinkClick(field, 0);
        }
        List<FormShowParameter> shown = view.getShownForms();
        assertEquals(3, shown.size());
        BaseShowParameter quota = (BaseShowParameter) shown.get(0);
        // The year total opens row 101's quota record for viewing in a new tab, under the parent
        // form set in open.
        assertEquals("er_reimburseamount " + OperationStatus.VIEW + " " + ShowType.MainNewTabPage + " 101 er_home",
                quota.getFormId() + " " + quota.getStatus() + " " + quota.getOpenStyle().getShowType() + " " + quota.getPkId() + " " + quota.getParentFormId());
        assertEquals("er_reimctl_usedetail", shown.get(1).getFormId());
        QuotaAmountBO bo = (QuotaAmountBO) shown.get(1).getCustomParams().get("reimAmountQueryBean");
        // The quota query object is built from the row: company 1, employee 11, currency 41,
        // expense item 31, the applicable bills and the filtered year.
        assertEquals("1 11 41 31 [er_dailyreimbursebill, er_tripreimbursebill] " + (YEAR - 1),
                bo.getCompanyId() + " " + bo.getUserOrDeptId() + " " + bo.getCurrencyId() + " " + bo.getExpenseItemId() + " " + bo.getEmpCtlBill() + " " + bo.getHappenYear());
        assertEquals(false, shown.get(1).getCustomParams().get("isDeptAmount"));
        FormShowParameter bill = shown.get(2);
        assertEquals("er_dailyreimbursebill " + OperationStatus.ADDNEW + " " + ShowType.MainNewTabPage, bill.getFormId() + " " + bill.getStatus() + " " + bill.getOpenStyle().getShowType());
        Map<String, Object> params = bill.getCustomParams();
        // BigDecimal equality counts scale, so the balance must arrive as 150.00 unchanged;
        // employee id 11 becomes the bill's user id.
        assertEquals(Arrays.asList(1L, 41L, 31L, new BigDecimal("150.00"), LocalDate.of(YEAR - 1, 12, 31), 11L), Arrays.asList(params.get("companyid"),
                params.get("currencyid"), params.get("expenseitemid"), params.get("balanceamount"), params.get("happendate"), params.get("userid")));
    }
}
