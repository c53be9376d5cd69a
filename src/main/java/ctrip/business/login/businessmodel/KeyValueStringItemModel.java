/*
 * A serializable pair of strings tagged with a fixed service code. Both fields are required
 * dynamic-length strings at indexes 0 and 1. clone returns a shallow copy, which is complete
 * because both fields are strings; it returns null if cloning throws.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class KeyValueStringItemModel extends CtripBusinessBean implements Cloneable{

	@SerializeField(format="", index=0,length=0,require=true,serverType="String",type=SerializeType.Dynamic)
	public String key = ""; //字段名称

	@SerializeField(format="", index=1,length=0,require=true,serverType="String",type=SerializeType.Dynamic)
	public String value = ""; //字段值
	
	public KeyValueStringItemModel(){
		this.realServiceCode = "95009701";
	}
	 @Override
	public KeyValueStringItemModel clone(){
	        KeyValueStringItemModel cloneObject = null;
	        try {
	            cloneObject = (KeyValueStringItemModel) super.clone();
	        } catch (Exception e) {
	           e.printStackTrace();
	        }
	        return cloneObject;
	    }
}
