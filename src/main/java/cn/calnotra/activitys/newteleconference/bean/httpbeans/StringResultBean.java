/*
 * Wraps one message string in a final field, set once in the constructor and never changed.
 */
package cn.calnotra.activitys.newteleconference.bean.httpbeans;

/**
 * 只有一段文字的结果(提示信息)
 */
public class StringResultBean {
    private final String result;

    public StringResultBean(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
