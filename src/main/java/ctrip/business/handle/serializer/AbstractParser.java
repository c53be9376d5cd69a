/*
 * Defines the pair of operations each field parser implements: reading a value for a field model,
 * and writing one back for it.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public abstract class AbstractParser {

    public abstract Object deserialze(SerializeReader reader, FieldModel fieldModel);

    public abstract void serialze(SerializeWriter writer, FieldModel fieldModel, Object fieldValue) throws Exception;

}
