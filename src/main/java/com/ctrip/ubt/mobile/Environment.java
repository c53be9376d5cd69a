package com.ctrip.ubt.mobile;

/**
 * The backend the agent reports to. UBTInitiator picks the collector and config hosts from it, and
 * LogCatUtil stays silent under PRD.
 */
public enum Environment {
    PRD, TEST, FWS, UAT
}
