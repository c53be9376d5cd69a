/*
 * A serializable bean of three optional fields: a boolean at index 0 and two Int4 integers at
 * indexes 1 and 2. It carries the same real service code as OtherUserInformationModel. clone gives
 * a shallow copy, which is complete since every field is a primitive; the copy is null if cloning
 * throws.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class OtherSecurityPolictyModel extends CtripBusinessBean implements Cloneable{

	/**
	 * Defaults of false and 0 stand when the fields are not filled in.
	 */
	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
	public boolean isTemporary = false;

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	public int remainingCount = 0;

	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	public int remainingTime = 0;

	public OtherSecurityPolictyModel(){
		this.realServiceCode = "95003001";
	}
	
  @Override
  public OtherSecurityPolictyModel clone() {
        OtherSecurityPolictyModel cloneObject = null;
        try {
            cloneObject = (OtherSecurityPolictyModel) super.clone();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return cloneObject;
    }
	
}
