package ctrip.business.comm;

/**
 * State of a pooled connection.
 */
public enum ConnectionStatus {
	/**
	 * Constant order fixes ordinal(). Names are used as they stand.
	 */
	idle, running, remove
}
