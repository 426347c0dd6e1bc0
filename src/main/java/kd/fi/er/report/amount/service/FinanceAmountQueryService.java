package kd.fi.er.report.amount.service;

/**
 * 财务配额额度查询
 */
public class FinanceAmountQueryService extends AbstractAmountQueryService {
}
