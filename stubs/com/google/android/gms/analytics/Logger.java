// Stand-in for Google Play services' analytics Logger (not served by any registry).
package com.google.android.gms.analytics;

public class Logger {
	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
