package ctrip.business.enumclass;

/**
 * An enum carried on the wire by its int value.
 */
public interface IEnum {
    /**
     * The value carried on the wire, not the ordinal.
     */
    int getValue();

    void setValue(int value);
}
