package kd.fi.er.report.amount.service;

/**
 * 员工配额额度查询
 */
public class EmployeeAmountQueryService extends AbstractAmountQueryService {
}
