/*
 * Request bean that carries an optional device ID as protobuf string field 1. The constructor
 * binds it to service code 95000501, and clone makes a shallow field copy through Object.clone.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDRequest extends CtripBusinessBean implements Cloneable
{
    // 包含的参数：1.deviceID 设备ID
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String deviceID = "";


    public ClientIDRequest()
    {
        // The matching ClientIDResponse sets this same code, so request and reply share one
        // service code.
        realServiceCode = "95000501";
    }

    @Override
    public ClientIDRequest clone()
    {
        ClientIDRequest cloneObject = null;
        try
        {
            cloneObject = (ClientIDRequest) super.clone();
        }
        catch (Exception e)
        {

        }
        return cloneObject;
    }
}
