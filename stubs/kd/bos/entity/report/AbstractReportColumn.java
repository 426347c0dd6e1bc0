/* Stand-in for the host platform: the base of a report column. */
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}
