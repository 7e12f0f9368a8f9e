/*
 * Body of a mixed text message. toMessage turns the inherited contentMap items into the
 * {"content":[...]} JSON that is sent. Parcelable carries only bodyContent and content between
 * components.
 */
package cn.calnotra.im.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 文本(图文混排)消息的消息体。bodyContent 为发送的 JSON: {"content":[...]},
 * 文字为字符串, 图片、表情、@ 为 {"img":地址,"width":宽,"height":高} / {"face":表情} / {"at":内容};
 * content 为显示的文字
 */
public class TextMessageBody extends MessageBody implements Parcelable {
	public String bodyContent;
	public String content;

	public TextMessageBody() {
	}

	protected TextMessageBody(Parcel in) {
		// Fields are read in the same order writeToParcel writes them; changing one side alone
		// would swap bodyContent and content.
		bodyContent = in.readString();
		content = in.readString();
	}

	@Override
	public JSONObject toMessage() {
		JSONObject object = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// A null contentMap still yields {"content":[]}.
			if (contentMap != null) {
				for (Item item : contentMap) {
					// Text items go in as bare strings; any other key becomes a one-key object
					// {key:value}.
					if (TEXT_KEY.equals(item.key)) {
						array.put(item.value);
					} else {
						JSONObject obj = new JSONObject();
						obj.put(item.key, item.value);
						// Only images also carry width and height.
						if (IMG_KEY.equals(item.key)) {
							obj.put("width", item.width);
							obj.put("height", item.height);
						}
						array.put(obj);
					}
				}
			}
			object.put(CONTENT, array);
		} catch (JSONException e) {
			// Only logged; on failure the object comes back without the content key, since that
			// key is put last.
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bodyContent);
		dest.writeString(content);
	}

	public static final Creator<TextMessageBody> CREATOR = new Creator<TextMessageBody>() {
		@Override
		public TextMessageBody createFromParcel(Parcel in) {
			return new TextMessageBody(in);
		}

		@Override
		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}
	};
}
