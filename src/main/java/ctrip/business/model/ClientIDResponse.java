/*
 * Response bean that holds the client ID, read as optional protobuf string field 1. It uses the
 * same service code as ClientIDRequest, and clone makes a shallow copy through Object.clone.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDResponse extends CtripBusinessBean implements Cloneable
{
	/***
	 * clientID
	 */
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String clientID = "";

	public ClientIDResponse()
	{
		realServiceCode = "95000501";
	}

	@Override
	public ClientIDResponse clone()
	{
		ClientIDResponse cloneObject = null;
		try
		{
			cloneObject = (ClientIDResponse) super.clone();
		}
		catch (Exception e)
		{

		}
		return cloneObject;
	}
}
