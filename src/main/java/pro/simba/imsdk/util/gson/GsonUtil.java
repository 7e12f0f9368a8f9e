package pro.simba.imsdk.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * SDK 统一的 Gson：不转义 HTML 字符，消息内容原样传递
 */
public class GsonUtil {
    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * 转成 JSON 文本，用于日志
     */
    public static String toString(Object object) {
        return buildGson().toJson(object);
    }
}
