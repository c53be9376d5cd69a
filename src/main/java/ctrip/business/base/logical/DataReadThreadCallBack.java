/*
 * Callback run by DataReadThread for each delivered model, children included.
 */
package ctrip.business.base.logical;

public abstract class DataReadThreadCallBack {

	public abstract void onBusinessFinish(ResponseModel responseModel);
}
