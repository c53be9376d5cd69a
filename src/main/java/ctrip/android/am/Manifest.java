package ctrip.android.am;

public final class Manifest {
	/**
	 * Holds the permission name only.
	 */
	public static final class permission {
		/**
		 * Controls access to {@link android.app.DownloadManager}.
		 */
		public static final String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
	}
}
