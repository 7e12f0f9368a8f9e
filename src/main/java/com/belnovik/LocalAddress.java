/*
 * Lists the device's IPv4 addresses by walking every network interface and keeping the addresses
 * that pass is_valid_ip. Indexes count only those kept addresses, in enumeration order, and each
 * lookup walks the interfaces again.
 */
package com.belnovik;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class LocalAddress {
	public static boolean is_valid_ip(final String ip) {
		boolean result = false;
		int[] nn = { 0, 0, 0, 0 };

		int i = 0;
		int n = 0;
		int j = 0;
		int k = ip.length();
		while (i < k) {
			int c = ip.charAt(i);
			if ((c >= 48) && (c <= 57)) {
				n = n * 10 + c - 48;
			} else if ((c == 46) && (j < 3)) {
				nn[j] = n;
				n = 0;
				j++;
			} else
				return result;
			i++;
		}

		if (j == 3) {
			nn[3] = n;

			result = (nn[0] > 0) && (nn[0] < 255) && (nn[0] != 127)
					&& (nn[1] < 255) && (nn[2] < 255) && (nn[3] > 0)
					&& (nn[3] < 255);
		}

		return result;
	}

	public static String getAt(int index) {
		String result = null;
		int count = 0;

		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();

			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isAnyLocalAddress()
							&& !inetAddress.isMulticastAddress()) {
						String val = inetAddress.getHostAddress();
						if (is_valid_ip(val)) {

							// The index is zero-based; the result is null when there are fewer
							// addresses or the enumeration throws.
							if (count == index) {
								result = val;
								break;
							}

							count++;
						}
					}
				}

				if (result != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Number of addresses passing is_valid_ip.
	 */
	public int get_count() {
		// Calls getAt with rising indexes until it returns null, so a count of n costs n+1
		// interface walks.
		int count = 0;
		while (getAt(count) != null) {
			count++;
		}
		return count;
	}

	public String get_at(int index) {
		return getAt(index);
	}
}
