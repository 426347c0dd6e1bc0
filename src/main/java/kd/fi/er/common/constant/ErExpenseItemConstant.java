package kd.fi.er.common.constant;

/**
 * 费用项目常量
 */
public class ErExpenseItemConstant {

    /**
     * 额度控制方式; any other method counts the whole year.
     */
    public enum ReimburseAmountCtlMethod {
        Monthly("1"), Accumulative("2");

        private final String value;

        ReimburseAmountCtlMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
