/*
 * Copies a list of business beans one by one, cloning each element so the new list shares no items
 * with the original.
 */
package ctrip.business.privateClass;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * list 操作类
 */
public class BusinessListUtil {
	/**
	 * 复制一个list
	 * @param orgList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CtripBusinessBean> ArrayList<T> cloneList(ArrayList<T> orgList){
		ArrayList<T> list;
		if(orgList == null){
			// A null source gives an empty list, not null, so callers can always iterate the
			// result.
			list = new ArrayList<T>();
		}else{
			list = new ArrayList<T>(orgList.size());
			for(T item:orgList){
				try {
					// An item whose clone throws is logged and left out, so the copy can be
					// shorter than the source.
					list.add((T)item.clone());
				} catch (CloneNotSupportedException e) {
					BusinessLogUtil.d("Exception", e);
				}
			}
		}
		
		return list;
	}
}
