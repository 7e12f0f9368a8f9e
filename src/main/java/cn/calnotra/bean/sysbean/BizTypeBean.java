/*
 * Holds one business-type row (a BizTypeTable) with a count, a remark, a time string and a numeric
 * timestamp `ctime`, all fixed by the constructor and most replaceable through setters.
 * `getLastTime` turns `ctime` into display text through `TimeUtils.parseDate` with mode 4 and
 * keeps that text in `lastTimeStr`. `getDate` gives the same instant as a Date.
 */
package cn.calnotra.bean.sysbean;

import cn.calnotra.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import pro.simba.db.person.bean.BizTypeTable;

public class BizTypeBean {
    /**
     * Display text last produced by getLastTime; null until the first call with a non-zero ctime.
     */
    String lastTimeStr;
    private BizTypeTable table;
    private int count;
    private String remark;

    public long getCtime() {
        return ctime;
    }

    private String time;
    private long ctime;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BizTypeBean(BizTypeTable table, int count, String remark, String time, long ctime) {
        this.table = table;
        this.count = count;
        this.remark = remark;
        this.time = time;
        this.ctime = ctime;
    }

    public String getLastTime(){
        // A zero timestamp gives an empty string and leaves lastTimeStr untouched.
        if (ctime == 0L){
            return "";
        }else{
            // microseconds are converted to milliseconds
            if ( ctime > 1000000000000000L) ctime /= 1000;
            // The cached text is reused only while ctime lies within the last 60000 ms. For older
            // records it is rebuilt on every call. For example, a ctime from 30 s ago reuses the
            // earlier string, and one from 2 min ago is reformatted each time.
            if (lastTimeStr == null || System.currentTimeMillis() - ctime > 60000L) {
                lastTimeStr = TimeUtils.parseDate(getDate(), 4);
            }
        }
        return lastTimeStr;
    }

    public Date getDate() {
        // ctime is read as milliseconds with no scaling here, so a microsecond value is only
        // correct after getLastTime has divided it.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ctime);
        return cal.getTime();
    }

    public BizTypeTable getTable() {
        return table;
    }

    public void setTable(BizTypeTable table) {
        this.table = table;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
