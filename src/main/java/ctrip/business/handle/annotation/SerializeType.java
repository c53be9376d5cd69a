package ctrip.business.handle.annotation;

/**
 * Wire shape of a serialized field (see the parsers in ctrip.business.handle.serializer).
 */
public enum SerializeType {
    /**
     * Names are used as they stand. Their wire meaning lives in the parsers.
     */
    FixedLength, VariableLength, NullableClass, Class, List, Enum, EnumB, Boolean, Default,
    Code2, Code3, Code4, Code8, Dynamic, Dynamic10, Int4, Int10, Int20,
    Decimal, Decimal1, Decimal2, Decimal6, Date, Time, DateTime, Price, ByteArray
}
