/*
 * Appendable over a single StringBuilder: every append overload adds to it and returns this for
 * chaining, toString copies out the text so far, and flush sets the length to zero while keeping
 * the allocated capacity.
 */
package pro.simba.imsdk.util;

/**
 * 可重复使用的字符缓冲：flush() 清空已写入的内容，供同一线程下一次序列化使用
 */
public class StringWriter implements Appendable {
    private final StringBuilder buffer = new StringBuilder();

    @Override
    public StringWriter append(CharSequence csq) {
        buffer.append(csq);
        return this;
    }

    @Override
    public StringWriter append(CharSequence csq, int start, int end) {
        buffer.append(csq, start, end);
        return this;
    }

    @Override
    public StringWriter append(char c) {
        buffer.append(c);
        return this;
    }

    public void flush() {
        buffer.setLength(0);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
