/*
 * Maps int values back to constants of enums that implement IEnum, either one at a time or as a
 * bit set split by SerializerUtils.
 */
package ctrip.business.util;

import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.utils.SerializerUtils;

import java.lang.reflect.Array;
import java.util.List;

public class EnumUtil {

    public static IEnum getEnumByValue(int value, Class<?> enumClass) {
        // Linear scan: the first constant with a matching value wins, and no match gives null. For
        // a non-enum class, getEnumConstants returns null and the loop throws.
        for (Object constant : enumClass.getEnumConstants()) {
            if (((IEnum) constant).getValue() == value) {
                return (IEnum) constant;
            }
        }
        return null;
    }

    /** Splits the OR-ed bits of value into the constants of componentType that carry them. */
    public static IEnum[] getEnumArrByValue(int value, Class<?> componentType) {
        List<Integer> bits = SerializerUtils.to2nValueList(value);
        // The cast holds only if componentType implements IEnum. A bit with no matching constant
        // leaves a null slot.
        IEnum[] ret = (IEnum[]) Array.newInstance(componentType, bits.size());
        for (int i = 0; i < bits.size(); i++) {
            ret[i] = getEnumByValue(bits.get(i), componentType);
        }
        return ret;
    }
}
