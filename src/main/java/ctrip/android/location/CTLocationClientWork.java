/*
 * Defines the kinds of queued location work, and a bean pairing each kind with its untyped input,
 * which doNextWork casts per kind.
 */
package ctrip.android.location;

class CTLocationClientWork {
	
	public enum LOCATION_WORK_TYPE {
		TYPE_NORMAL_LOCATION,
		TYPE_MOCK_INTERNAL,
		TYPE_MOCK_SYSTEM,
		TYPE_CTRIP_CITY,
	}
	
	public static class CTLocationWorkBean{
		public LOCATION_WORK_TYPE type;
		public Object data;
		
		@Override
		public String toString() {
			return "type:" + type + " data:" + data;
		}
	}
}
