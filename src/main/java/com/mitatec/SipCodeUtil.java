/*
 * Maps a SIP status code, given as a string, to a Chinese call-failure message shown to the user.
 */
package com.mitatec;

/**
 * siphone 错误码处理
 */
public class SipCodeUtil {
	
	public static String codeToString(String errorCode){
		//错误码
		//402 余额不足
		int nStatusCode = 0;
		try{
			nStatusCode=Integer.valueOf(errorCode);
			
			switch(nStatusCode){
			case 402:
				return "呼叫失败(余额不足)";
			case 403:
				return "呼叫失败(对方正在通话中)";
			case 408:
				return "呼叫失败(对方未接听)";
			case 404:
				return "呼叫失败(号码不存在)";
			case 487:
				return "呼叫失败(对方未接听)";
			case 480:
				return "呼叫失败(对方正在通话中)";
			case 603:
				return "呼叫失败(对方不在线)";				
			case 486:
				return "呼叫失败(对方正在通话中)";
			}
			
		}catch(Exception e){
			// Non-numeric input, including null, ends up here, and the raw text is appended
			// without parentheses.
			return "呼叫失败"+errorCode;
		}

		// Codes not listed above, such as 500, get the number appended in parentheses.
		return "呼叫失败"+"("+nStatusCode+")";
	}
}
