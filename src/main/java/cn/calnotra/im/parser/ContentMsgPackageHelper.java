package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.im.protocol.MessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 文本(图文混排)消息体的组包与解析。消息体: {"content":[...]}, 文字为字符串,
 * 图片 {"img":地址,"width":宽,"height":高}, 表情 {"face":表情}, @ {"at":内容}。
 * MsgItem.itemType: 1 文字, 2 图片, 14 表情, 15 @
 */
public class ContentMsgPackageHelper {

	/** 解析消息体, 无法解析时返回空列表 */
	public static List<MsgItem> parseContentMsgBody(String bodyContent) {
		List<MsgItem> items = new ArrayList<MsgItem>();
		if (bodyContent == null || bodyContent.trim().length() == 0) {
			return items;
		}
		try {
			JSONArray array = new JSONObject(bodyContent).optJSONArray(MessageBody.CONTENT);
			if (array == null) {
				return items;
			}
			for (int i = 0; i < array.length(); i++) {
				Object value = array.get(i);
				if (value instanceof JSONObject) {
					JSONObject obj = (JSONObject) value;
					if (obj.has(MessageBody.IMG_KEY)) {
						MsgItem item = new MsgItem(obj.optString(MessageBody.IMG_KEY), ChatMessageType.IMAGE_TYPE);
						item.width = obj.optInt("width");
						item.height = obj.optInt("height");
						items.add(item);
					} else if (obj.has(MessageBody.FACE_KEY)) {
						items.add(new MsgItem(obj.optString(MessageBody.FACE_KEY), ChatMessageType.FACE_TYPE));
					} else if (obj.has(MessageBody.AT_KEY)) {
						items.add(new MsgItem(obj.optString(MessageBody.AT_KEY), ChatMessageType.AT_TYPE));
					} else if (obj.has(MessageBody.TEXT_KEY)) {
						items.add(new MsgItem(obj.optString(MessageBody.TEXT_KEY), ChatMessageType.TEXT_TYPE));
					}
				} else if (value != null && value != JSONObject.NULL) {
					items.add(new MsgItem(value.toString(), ChatMessageType.TEXT_TYPE));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** 组包, 与 parseContentMsgBody 互逆 */
	public static String packContentMsgBody(List<MsgItem> items) {
		JSONArray array = new JSONArray();
		try {
			if (items != null) {
				for (MsgItem item : items) {
					switch (item.itemType) {
					case ChatMessageType.IMAGE_TYPE:
						array.put(new JSONObject().put(MessageBody.IMG_KEY, item.itemData).put("width", item.width).put("height", item.height));
						break;
					case ChatMessageType.FACE_TYPE:
						array.put(new JSONObject().put(MessageBody.FACE_KEY, item.itemData));
						break;
					case ChatMessageType.AT_TYPE:
						array.put(new JSONObject().put(MessageBody.AT_KEY, item.itemData));
						break;
					default:
						array.put(item.itemData == null ? "" : item.itemData);
						break;
					}
				}
			}
			return new JSONObject().put(MessageBody.CONTENT, array).toString();
		} catch (JSONException e) {
			return "{\"content\":[]}";
		}
	}

	/** 显示用的文字: 图片为 "[图片]", 表情为 "[表情]" */
	public static String getDisplayContent(List<MsgItem> items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (MsgItem item : items) {
				switch (item.itemType) {
				case ChatMessageType.IMAGE_TYPE:
					sb.append("[图片]");
					break;
				case ChatMessageType.FACE_TYPE:
					sb.append("[表情]");
					break;
				default:
					sb.append(item.itemData == null ? "" : item.itemData);
					break;
				}
			}
		}
		return sb.toString();
	}
}
