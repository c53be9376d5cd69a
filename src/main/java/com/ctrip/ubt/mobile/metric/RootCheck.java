/*
 * Decides whether the device looks rooted by checking two system paths for an su binary whose ls
 * -l listing shows an owner execute or setuid flag. The first call computes the answer and stores
 * it in a volatile field for later calls.
 */
package com.ctrip.ubt.mobile.metric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootCheck {
	private final static int UNROOT = 0;
	private final static int ROOTED = 1;
	private final static int NOTCHECK = 2;
	private static volatile int rootState = NOTCHECK;

	public static boolean isRoot() {
		boolean result = false;
		switch (rootState) {
		case UNROOT:
			result = false;
			break;
		case ROOTED:
			result = true;
			break;
		// Runs the file and process checks, then caches the answer so later calls return at once.
		case NOTCHECK:
		default:
			String suPath1 = "/system/bin/su";
			String suPath2 = "/system/xbin/su";
			if ((new File(suPath1).exists() && isExecutable(suPath1))
					|| (new File(suPath2).exists() && isExecutable(suPath2))) {
				rootState = ROOTED;
				result = true;
			} else {
				rootState = UNROOT;
				result = false;
			}
			break;
		}
		return result;

	}

	private static boolean isExecutable(String file) {
		Process p = null;
		boolean result = false;
		try {
			// For example, a listing line starting with -rwsr-xr-x has 's' at index 3, so it
			// counts as executable.
			p = Runtime.getRuntime().exec("ls -l " + file);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String str = in.readLine();
			// The fourth character of the permission string is the owner's execute bit
			if (str != null && str.length() >= 4) {
				char flag = str.charAt(3);
				if (flag == 's' || flag == 'x') {
					result = true;
				}
			}
		} catch (IOException e) {
			result = false;
		} finally {
			if (p != null) {
				// Runs whether the read succeeded or threw, so the child process is always
				// released.
				p.destroy();
			}
		}
		return result;
	}
}
