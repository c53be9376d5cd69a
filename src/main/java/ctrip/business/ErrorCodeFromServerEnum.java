/*
 * Maps numeric error codes sent by the server to named constants.
 */
package ctrip.business;

import ctrip.business.enumclass.IEnum;

/**
 * 由服务端返回的错误类型
 */
public enum ErrorCodeFromServerEnum implements IEnum {
    NULL(0),
    SelfTravl_FillPosition(10001),
    FlightDetailRoundTripCanNotOrderError(30201),
    FlightDetailAndDeliveryCheckSoldOutError(30001),
    FlightDetailAndReturnSoldOutError(30208),
    IntFlightDeliveryTimeOutError(30801);


    private int value = 0;
    private ErrorCodeFromServerEnum(int value) {
        this.value = value;
    }
    /**
     * Changes the code of the single shared constant, which affects every caller and later
     * getEnumByValue lookups.
     */
    public void setValue(int value) {
        this.value = value;
    }
    /**
     * The number comes first with no separator, e.g. "30201FlightDetailRoundTripCanNotOrderError".
     */
    public String toString() {
        return value+this.name();
    }
    public int getValue() {
        return value;
    }
    /**
     * Scans the constants in declaration order and returns the first match; an unknown code such
     * as 99999 falls back to NULL, as does 0.
     */
    public static ErrorCodeFromServerEnum getEnumByValue(int _value) {

        for (ErrorCodeFromServerEnum ecfse : ErrorCodeFromServerEnum.values()) {
            if (ecfse.value == _value) return ecfse;
        }
        return NULL;

    }
}
