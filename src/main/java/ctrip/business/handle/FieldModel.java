/*
 * Wraps one reflected bean field for the serializer: its declared class, its SerializeField
 * settings as a FieldAnnotationModel, and reflective get and set. The class-only constructor
 * stands for a whole bean with no Field, so on it getFieldAnnotation gives null, and
 * getFieldParmClass, setAccessible, get and set need a model built from a Field.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A serialized field of a bean, or (built from a class) a whole bean with no annotation.
 */
public class FieldModel {

    private Field field;
    private Class<?> fieldClass;
    private FieldAnnotationModel fieldAnnotation;

    public FieldModel(Class<?> fieldClass) {
        this.fieldClass = fieldClass;
    }

    public FieldModel(Field field) {
        this.field = field;
        // getType is the erased type, so an ArrayList<T> field reports ArrayList; the element type
        // comes from getFieldParmClass.
        this.fieldClass = field.getType();
        SerializeField annotation = field.getAnnotation(SerializeField.class);
        if (annotation != null) {
            // Without the annotation fieldAnnotation stays null; ClassModel passes only annotated
            // fields.
            this.fieldAnnotation = new FieldAnnotationModel(annotation);
        }
    }

    public FieldAnnotationModel getFieldAnnotation() {
        return fieldAnnotation;
    }

    public Class<?> getFieldClass() {
        return fieldClass;
    }

    /** The element class of an ArrayList&lt;T&gt; field. */
    public Class<?> getFieldParmClass() {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            // For a field declared ArrayList<Foo> the first argument is Foo and is returned; a raw
            // list, a wildcard or a type variable is not a Class and ends in SerializeException.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new SerializeException(getName() + " has no element class");
    }

    public String getName() {
        // A class-only model takes the class's full name.
        return field == null ? fieldClass.getName() : field.getName();
    }

    public void setAccessible(boolean flag) {
        field.setAccessible(flag);
    }

    public Object get(Object obj) throws IllegalAccessException {
        return field.get(obj);
    }

    public void set(Object obj, Object value) throws IllegalAccessException {
        field.set(obj, value);
    }

    @Override
    public String toString() {
        return getName();
    }
}
