/*
 * Tests BillFeeStasticRpt.query against a store refilled before each test with three plane bills
 * and one hotel bill across companies A and B. Rows are compared by their string form, so field
 * order and number formatting are checked too. The expected rows put a subtotal row (totalflag 0,
 * server 小计) ahead of each company's detail rows (totalflag 1), and leave the unconfirmed plane
 * bill out of every total.
 */
package kd.fi.er.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BillFeeStasticRptTest {

    @BeforeEach
    void fillStore() {
        // Clearing first keeps each test from seeing rows inserted by another.
        ORM.clear();
        ORM.insert("er_planebill", "expcommitcom", "A", "server", "S1", "isconfirm", "1", "totalamount", 1300, "ticketprice", 1100, "tax", 50, "refundamount", 0, "servicefee", 20, "assuranceamount", 30);
        ORM.insert("er_planebill", "expcommitcom", "B", "server", "S2", "isconfirm", "1", "totalamount", 900, "ticketprice", 800, "tax", 50, "refundamount", 40, "servicefee", 10, "assuranceamount", 5);
        ORM.insert("er_planebill", "expcommitcom", "B", "server", "S2", "isconfirm", "0", "totalamount", 700, "ticketprice", 650, "tax", 50, "refundamount", 0, "servicefee", 0, "assuranceamount", 0);
        ORM.insert("er_hotelbill", "expcommitcom", "A", "server", "S2", "isconfirm", "1", "totalamount", 620, "roomamount", 580, "unbookfee", 15, "servicefee", 40);
    }

    /**
     * Null or blank filter values are expected to leave that filter off, and padded ones to be
     * trimmed.
     */
    private static List<String> query(String qServer, String qExpcommitcom) throws Throwable {
        ReportQueryParam queryParam = new ReportQueryParam();
        queryParam.getFilter().addFilterItem("qserver", qServer, "=");
        queryParam.getFilter().addFilterItem("qexpcommitcom", qExpcommitcom, "=");
        List<String> rows = new ArrayList<>();
        for (Row row : new BillFeeStasticRpt().query(queryParam, null)) {
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    void queryGivesConfirmedBillsWithASubtotalAheadOfEachCompany() throws Throwable {
        List<String> rows = query(null, null);
        // Five rows: A's subtotal and two details, then B's subtotal and one detail; the
        // unconfirmed 700 bill adds nothing.
        assertEquals(5, rows.size());
        // A's subtotal sums its plane and hotel rows: totalamount 1300+620=1920, serviceprice
        // 1100+580=1680, servicefee 20+40=60; the hotel's unbookfee 15 shows as refundfee.
        assertEquals("{expcommitcom=A, totalflag=0, server=小计, servicetype= , totalamount=1920, serviceprice=1680, tax=50, refundfee=15, servicefee=60, assurancefee=30}", rows.get(0));
        assertEquals("{expcommitcom=A, totalflag=1, server=S1, servicetype=国内机票, totalamount=1300, serviceprice=1100, tax=50, refundfee=0, servicefee=20, assurancefee=30}", rows.get(1));
        assertEquals("{expcommitcom=A, totalflag=1, server=S2, servicetype=酒店, totalamount=620, serviceprice=580, tax=0, refundfee=15, servicefee=40, assurancefee=0}", rows.get(2));
        assertEquals("{expcommitcom=B, totalflag=0, server=小计, servicetype= , totalamount=900, serviceprice=800, tax=50, refundfee=40, servicefee=10, assurancefee=5}", rows.get(3));
    }

    @Test
    void filterValuesAreTrimmedAndBlankOnesIgnored() throws Throwable {
        List<String> byServer = query(" S2 ", "   ");
        // Server S2 keeps A's hotel bill and B's confirmed plane bill, each with its own subtotal:
        // four rows.
        assertEquals(4, byServer.size());
        assertEquals("{expcommitcom=A, totalflag=0, server=小计, servicetype= , totalamount=620, serviceprice=580, tax=0, refundfee=15, servicefee=40, assurancefee=0}", byServer.get(0));
        List<String> byCompany = query("", "B ");
        // Company B alone gives its subtotal and its single detail row.
        assertEquals(2, byCompany.size());
        assertEquals("{expcommitcom=B, totalflag=1, server=S2, servicetype=国内机票, totalamount=900, serviceprice=800, tax=50, refundfee=40, servicefee=10, assurancefee=5}", byCompany.get(1));
    }
}
