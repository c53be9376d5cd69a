package ctrip.business;

/**
 * State of a request token in ThreadStateManager.
 */
public enum ThreadStateEnum {
    /**
     * Constant order fixes ordinal(), so reordering changes any stored ordinal.
     */
    activite, finish, cancel
}
