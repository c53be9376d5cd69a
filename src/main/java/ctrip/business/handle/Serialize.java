/*
 * Offers two body formats. serialize and deserialize wrap the class in a class-only FieldModel and
 * hand it to JavaBeanParser with a SerializeWriter or SerializeReader in the given charset.
 * writeMessage and readMessage encode and decode protobuf by hand for string fields only: each
 * annotated non-null field becomes a length-delimited record keyed by its tag, and reading fills
 * fields by tag while stepping over the other wire types.
 */
package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.serializer.JavaBeanParser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * Entry points of the body serializer: the fixed-width text format of the parsers, and the protobuf
 * format of beans whose fields carry ProtoBufferField.
 */
public class Serialize {

    public static byte[] serialize(CtripBusinessBean bean, String charsetName) {
        SerializeWriter writer = new SerializeWriter(256, charsetName);
        try {
            JavaBeanParser.instance.serialze(writer, new FieldModel(bean.getClass()), bean);
        } catch (SerializeException e) {
            // A SerializeException passes through unchanged; any other failure is wrapped so
            // callers handle one unchecked type.
            throw e;
        } catch (Exception e) {
            throw new SerializeException(e);
        }
        return writer.toByteArr();
    }

    public static Object deserialize(byte[] data, Class<?> clazz, String charsetName) {
        // Unlike serialize, nothing here wraps exceptions; whatever the parser throws reaches the
        // caller as is.
        return JavaBeanParser.instance.deserialze(new SerializeReader(data, charsetName), new FieldModel(clazz));
    }

    public static byte[] writeMessage(CtripBusinessBean bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                ProtoBufferField annotation = field.getAnnotation(ProtoBufferField.class);
                // Fields without the annotation and null values are both skipped, so an absent
                // string writes nothing; an annotated field must hold a String, or the cast fails
                // and is wrapped.
                Object value = annotation == null ? null : field.get(bean);
                if (value != null) {
                    byte[] bytes = ((String) value).getBytes("UTF-8");
                    // The key is the tag shifted left 3 with wire type 2 in the low bits: tag 1
                    // gives 0x0A, tag 2 gives 0x12, followed by the UTF-8 byte length and the
                    // bytes.
                    writeVarint(out, (annotation.tag() << 3) | 2);
                    writeVarint(out, bytes.length);
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            throw new SerializeException(e);
        }
        return out.toByteArray();
    }

    public static Object readMessage(byte[] data, Class<?> clazz) {
        try {
            // Needs an accessible no-argument constructor; fields absent from data keep their
            // initial values.
            Object bean = clazz.newInstance();
            // A one-element array, so readVarint can advance the shared cursor.
            int[] pos = {0};
            while (pos[0] < data.length) {
                int key = (int) readVarint(data, pos);
                // The low 3 bits are the wire type, the rest the field tag.
                int wireType = key & 7;
                if (wireType == 0) {
                    readVarint(data, pos);
                } else if (wireType == 1 || wireType == 5) {
                    // Fixed 64-bit and 32-bit values are stepped over by their size.
                    pos[0] += wireType == 1 ? 8 : 4;
                } else if (wireType == 2) {
                    int length = (int) readVarint(data, pos);
                    // Unknown tags are still skipped by length, so data with extra fields reads.
                    Field field = findField(clazz, key >>> 3);
                    if (field != null) {
                        field.set(bean, new String(data, pos[0], length, "UTF-8"));
                    }
                    pos[0] += length;
                } else {
                    // Any other wire type stops the read.
                    throw new SerializeException("Unsupported wire type " + wireType);
                }
            }
            return bean;
        } catch (SerializeException e) {
            throw e;
        } catch (Exception e) {
            throw new SerializeException(e);
        }
    }

    private static Field findField(Class<?> clazz, int tag) {
        for (Field field : clazz.getDeclaredFields()) {
            ProtoBufferField annotation = field.getAnnotation(ProtoBufferField.class);
            if (annotation != null && annotation.tag() == tag) {
                return field;
            }
        }
        return null;
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        // Emits 7 bits at a time, low group first, with the high bit set on every byte but the
        // last: 300 gives 0xAC 0x02. The unsigned shift also ends the loop for negative input,
        // after five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        // Each byte adds its low 7 bits at the next shift until a byte lacks the high bit: 0xAC
        // 0x02 gives 44 + 2·128 = 300. Data that ends mid-varint throws an index exception, which
        // readMessage wraps.
        for (int shift = 0; ; shift += 7) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
    }
}
