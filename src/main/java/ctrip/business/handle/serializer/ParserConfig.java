/*
 * Picks the parser that decodes a field from its annotated serialize type and its Java class. One
 * shared instance holds an identity map from a few classes to parser singletons, filled in the
 * constructor. The two-argument lookup sends PriceType fields to PriceParser, uses the class-based
 * lookup for FixedLength, VariableLength and NullableClass fields, and otherwise maps the
 * annotation type straight to a parser. The class-based lookup checks the map, then falls back to
 * bean subclasses, enums and enum arrays, and throws SerializeException when nothing fits.
 */
package ctrip.business.handle.serializer;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.annotation.SerializeType;
import com.alibaba.fastjson.util.IdentityHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserConfig {

    /**
     * Process-wide instance returned by getGlobalInstance, so every caller sees the same
     * class-to-parser map.
     */
    private static ParserConfig global = new ParserConfig();

    public static ParserConfig getGlobalInstance() {
        return global;
    }

    /**
     * Keys are Class objects compared by reference, which works because a class has a single Class
     * object per class loader. The map is handed out by getDerializers, so callers can add parsers
     * after construction.
     */
    private final IdentityHashMap<Type, AbstractParser> derializers = new IdentityHashMap<Type, AbstractParser>();

    public IdentityHashMap<Type, AbstractParser> getDerializers() {
        return derializers;
    }

    /**
     * Primitive and boxed int and boolean share one parser each, so an int field and an Integer
     * field decode the same way. Classes not registered here go through the fallback rules in
     * getDeserializer(Class).
     */
    public ParserConfig() {
        derializers.put(ArrayList.class, ArrayListParser.instance);

        derializers.put(String.class, StringParser.instance);

        derializers.put(byte[].class, ByteArrParser.instance);

        derializers.put(int.class, IntParser.instance);

        derializers.put(Integer.class, IntParser.instance);

        derializers.put(boolean.class, BooleanParser.instance);

        derializers.put(Boolean.class, BooleanParser.instance);
    }

    /**
     * The PriceType check comes before the annotation, so a PriceType field always gets
     * PriceParser, whatever its type; PriceParser then accepts only some types and throws on the
     * rest.
     */
    public AbstractParser getDeserializer(FieldAnnotationModel fieldAnnotation, Class<?> bodyClass) {
        AbstractParser deserializers = null;
        Class<?> type = bodyClass;
        if (type == PriceType.class) {
            deserializers = PriceParser.instance;
        } else if (fieldAnnotation.type == SerializeType.FixedLength || fieldAnnotation.type == SerializeType.VariableLength || fieldAnnotation.type == SerializeType.NullableClass) {
            deserializers = getDeserializer(type);
        } else {
            switch (fieldAnnotation.type) {
                case Code2:
                case Code3:
                case Code4:
                case Code8:
                case Dynamic:
                case Dynamic10:
                    deserializers = StringParser.instance;
                    break;
                case Int4:
                case Int10:
                    deserializers = IntParser.instance;
                    break;
                case Int20:
                    deserializers = LongParser.instance;
                    break;
                case Decimal:
                case Decimal1:
                case Decimal2:
                case Decimal6:
                    deserializers = DecimalParser.instance;
                    break;
                case List:
                    deserializers = ArrayListParser.instance;
                    break;
                case Class:
                case NullableClass:
                    deserializers = JavaBeanParser.instance;
                    break;
                case Enum:
                    deserializers = EnumParser.instance;
                    break;
                case EnumB:
                    deserializers = EnumArrParser.instance;
                    break;
                case Boolean:
                    deserializers = BooleanParser.instance;
                    break;
                case Date:
                case Time:
                case DateTime:
                    deserializers = TimeParser.instance;
                    break;
                case Price:
                    deserializers = PriceParser.instance;
                    break;
                case ByteArray:
                    deserializers = ByteArrParser.instance;
                    break;
                // Default falls back on the server type text: "Int32" gives IntParser, "Boolean"
                // gives BooleanParser, and anything else, including a null serverType, gives
                // StringParser, since equals is called on the literal.
                case Default:
                    if ("Int32".equals(fieldAnnotation.serverType)) {
                        deserializers = IntParser.instance;
                    } else if ("Boolean".equals(fieldAnnotation.serverType)) {
                        deserializers = BooleanParser.instance;
                    } else {
                        deserializers = StringParser.instance;

                    }
                    break;
                // Any annotation type not listed above is rejected here rather than returning a
                // null parser.
                default:
                    throw new SerializeException("nonsupport Deserializer for type:" + fieldAnnotation.type);
            }
        }
        return deserializers;
    }

    /**
     * Map entries win first; only then is the class inspected. Only the direct superclass is
     * compared, so a class two levels below CtripBusinessBean is not matched. Examples: an enum
     * class yields EnumParser, an array of an enum yields EnumArrParser, and Long.class, which is
     * in neither the map nor these rules, throws.
     */
    public AbstractParser getDeserializer(Class<?> objClass) {
        AbstractParser deserializers = derializers.get(objClass);
        if (deserializers == null) {

            if (objClass.getSuperclass() == CtripBusinessBean.class) {
                deserializers = JavaBeanParser.instance;
            } else if (objClass.isEnum()) {
                deserializers = EnumParser.instance;
            } else if (objClass.isArray() && objClass.getComponentType().isEnum()) {
                deserializers = EnumArrParser.instance;
            } else {
                throw new SerializeException("nonsupport Deserializer for class:" + objClass);
            }
        }
        return deserializers;
    }

    /**
     * getDeclaredField looks only at fields declared on clazz itself, not inherited ones; any
     * failure, such as an unknown name, is rethrown wrapped in SerializeException.
     */
    public static Field getField(Class<?> clazz, String fieldName) {
        Field field;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            throw new SerializeException("getField Exception:", e);
        }
        return field;
    }
}
