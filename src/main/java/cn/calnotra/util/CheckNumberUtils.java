/*
 * Reformats a phone number string into dash-separated groups, picking the grouping from its
 * leading digits and length. The "+86" prefix and any existing dashes are removed first, so
 * already formatted input is regrouped the same way. Any exception, including a null input,
 * returns the input unchanged.
 */
package cn.calnotra.util;

public class CheckNumberUtils
{
	public static String checkNumber(String str, boolean isrecord)
	{
		String result = "";
		try
		{
			str = str.replace("+86", "");
			str = str.replaceAll("-", "");
			char[] strc = str.toCharArray();
			int len = str.length();
			// Inputs shorter than 4 are returned as-is; every later branch can therefore index
			// strc[0] to strc[2] safely.
			if (len < 4)
			{
				result = str;
			}
			else if (strc[0] == '0')
			{
				// Three-digit prefix. Example: "01012345678" becomes "010-1234-5678"; with
				// isrecord and at most 6 remaining digits, such as "010123456", it becomes
				// "010-123456".
				if (strc[1] == '1' || strc[1] == '2')
				{
					for (int i = 0; i < 3; i++)
					{
						result = result + strc[i];
					}
					if (isrecord)
					{
						if (len - 3 <= 6)
						{
							result += "-";
							for (int i = 0; i < len - 3; i++)
							{
								result += strc[i + 3];
							}
						}
						else
						{
							for (int i = 0; i < len - 3; i++)
							{
								if ((i) % 4 == 0)
								{
									result += "-";
								}
								result += strc[i + 3];
							}
						}
					}
					else
					{
						for (int i = 0; i < len - 3; i++)
						{
							if ((i) % 4 == 0)
							{
								result += "-";
							}
							result += strc[i + 3];
						}
					}
				}
				else
				{
					// Four-digit prefix, then groups of 3. Example: "0571234567" becomes
					// "0571-234-567".
					for (int i = 0; i < 4; i++)
					{
						result = result + strc[i];
					}
					boolean isfirst = true;
					for (int i = 0; i < len - 4; i++)
					{

						if (isfirst || (i % 3 == 0 && i != 0))
						{
							result = result + "-";
							isfirst = false;
						}
						result = result + strc[i + 4];
					}
				}
			}
			else if (strc[0] == '4' && strc[1] == '0' && strc[2] == '0')
			{
				// Prefix "400" and, below, "800" are grouped 3 then 4s, for example "4001234567"
				// becomes "400-1234-567".
				for (int i = 0; i < 3; i++)
				{
					result = result + strc[i];
				}
				for (int i = 0; i < len - 3; i++)
				{
					if ((i) % 4 == 0)
					{
						result += "-";
					}
					result += strc[i + 3];
				}

			}
			else if (strc[0] == '8' && strc[1] == '0' && strc[2] == '0')
			{
				for (int i = 0; i < 3; i++)
				{
					result = result + strc[i];
				}
				for (int i = 0; i < len - 3; i++)
				{
					if ((i) % 4 == 0)
					{
						result += "-";
					}
					result += strc[i + 3];
				}
			}
			else if (strc[0] == '+')
			{
				result = str;
			}
			else if (len > 8 && len <= 11)
			{
				// Only lengths 9 to 11 are grouped, for example "13812345678" becomes
				// "138-1234-5678"; other lengths fall to the final branch unchanged.
				for (int i = 0; i < 3; i++)
				{
					result = result + strc[i];
				}
				for (int i = 0; i < len - 3; i++)
				{
					if ((i) % 4 == 0)
					{
						result += "-";
					}
					result += strc[i + 3];
				}
			}
			else
			{
				result = str;
			}
		}
		catch (Exception e)
		{
			result = str;
		}

		return result;
	}

}
