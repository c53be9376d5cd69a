/*
 * Holds a string id and class name, both defaulting to empty.
 */
package ctrip.business.login.model;

public class FragmentInfoModel {
	public FragmentInfoModel(String id){
		this.id = id;
	}
	public String id = "";
	public String className = "";
}
