/*
 * Reads menu items from XML. parseItems walks the stream with a pull parser, builds a
 * MyFragmentItem from each item start tag's attributes, and keeps it at the matching end tag only
 * if its show value is 1. parseItemsDefaultXml feeds it the raw resource myfragment_items. The
 * stream is closed in finally whether parsing succeeds or not.
 */
package cn.calnotra.util;

import android.util.Xml;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.MyFragmentItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyItemParseHelper
{

	public static List<MyFragmentItem> parseItems(InputStream is)
	{
		// A null stream returns null, which callers must tell apart from an empty list.
		if(is == null)
		{
			return null;
		}
		
		List<MyFragmentItem> items = null;
		XmlPullParser parser = Xml.newPullParser();
		int eventType;
		
		MyFragmentItem item = null;
		try
		{
			parser.setInput(is, "UTF-8");  //为pull解析器设置要解析的XML数据 
			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType) 
				{
				case XmlPullParser.START_DOCUMENT:
					// The list is created only at START_DOCUMENT, so a failure before that event
					// returns null.
					items = new ArrayList<MyFragmentItem>();					
					break;
				case XmlPullParser.START_TAG:
					//读取xml文档中的开始结点
					String name = parser.getName(); 
					if(name.equalsIgnoreCase("item")) 
					{ 
						item = new MyFragmentItem(); 
						
						String descript = parser.getAttributeValue(null, "descript");
						String img = parser.getAttributeValue(null, "img");
						int show = RegexUtils.getInt(parser.getAttributeValue(null, "show"));
						String title = parser.getAttributeValue(null, "title");
						int type = RegexUtils.getInt(parser.getAttributeValue(null, "type"));
						String url = parser.getAttributeValue(null, "url");
						
						item.itemType = type;
						// The img attribute holds a resource name that is turned into a resource
						// id.
						item.mImgResid = ResourcesUtil.getResIdByName(SimbaApplication.mContext, img);
						item.isShow = show;
						item.title = title;
						item.url = url;
						item.descript = descript;
					} 
					break;
				case XmlPullParser.END_TAG:
					// Other tags inside an item leave it pending; it is finished only at its own
					// end tag.
					if(item != null && parser.getName().equalsIgnoreCase("item")) 
					{ 
						if(items != null && item.isShow == 1)
						{
							items.add(item);
						}
						item = null;
					}
					break;
				}
				//如果xml没有结束，则导航到下一个节点  
				eventType = parser.next(); 
			}
		} catch (XmlPullParserException e)
		{
			//解析失败时返回已解析的结果
		} catch (IOException e)
		{
			//读取失败时返回已解析的结果
		}finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// After a parse or read error, the list holds the items completed before the failure.
		return items;
	}
	
	public static List<MyFragmentItem> parseItemsDefaultXml()
	{
		return parseItems(SimbaApplication.mContext.getResources().openRawResource(R.raw.myfragment_items));
	}

}
