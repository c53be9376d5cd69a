/*
 * Describes a bean class for the field serializer. computeSetters builds it by reflection,
 * resolving the class's no-argument constructor and turning its SerializeField fields, sorted by
 * index, into FieldModel entries; the getters hand back those results.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The serialized fields of a bean class, in index order, and its no-argument constructor.
 */
public class ClassModel {

    private Class<?> clazz;
    private Constructor<?> defaultConstructor;
    private List<FieldModel> fieldList = new ArrayList<FieldModel>();

    public static ClassModel computeSetters(Class<?> clazz) {
        ClassModel model = new ClassModel();
        model.clazz = clazz;
        try {
            // getDeclaredConstructor finds a private constructor too, and setAccessible lets it be
            // called; a class without one fails here with SerializeException.
            model.defaultConstructor = clazz.getDeclaredConstructor();
            model.defaultConstructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new SerializeException(clazz.getName() + " has no default constructor", e);
        }
        List<Field> fields = new ArrayList<Field>();
        // Only fields declared on this class are seen, not inherited ones, and fields without the
        // annotation are left out.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(SerializeField.class) != null) {
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                // Ascending by index: indexes 3, 1, 2 give 1, 2, 3; the sort is stable, so equal
                // indexes keep the order getDeclaredFields gave.
                return a.getAnnotation(SerializeField.class).index() - b.getAnnotation(SerializeField.class).index();
            }
        });
        for (Field field : fields) {
            model.fieldList.add(new FieldModel(field));
        }
        return model;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Constructor<?> getDefaultConstructor() {
        return defaultConstructor;
    }

    public List<FieldModel> getFieldList() {
        // Returns the list itself, not a copy.
        return fieldList;
    }
}
