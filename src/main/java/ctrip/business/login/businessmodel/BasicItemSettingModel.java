/*
 * Holds one item setting, an int type and a string value marked for serialization, tagged at
 * construction with a fixed service code and copyable through clone.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class BasicItemSettingModel extends CtripBusinessBean implements Cloneable {

	public BasicItemSettingModel() {
		realServiceCode = "10200501";
	}

	/**
	 * 项目类型
	 */
	@SerializeField(format = "", index = 0, length = 0, require = false, type = SerializeType.Int4, serverType = "")
	public int itemType = 0;

	/**
	 * 项目内容
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, type = SerializeType.Dynamic, serverType = "")
	public String itemValue = "";

	@Override
	public BasicItemSettingModel clone() {

		// Any exception from the superclass clone is printed, and null stays as the result.
		BasicItemSettingModel cloneObject = null;
		try {

			cloneObject = (BasicItemSettingModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
