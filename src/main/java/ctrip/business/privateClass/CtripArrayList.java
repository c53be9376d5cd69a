package ctrip.business.privateClass;

import java.util.ArrayList;

/**
 * 包含了主键的list 
 * @param <E>
 *
 */
public class CtripArrayList<E> extends ArrayList<E>{

	private static final long serialVersionUID = 1L;
	/**
	 * 主键值
	 */
	public String pk = "";
	/**
	 * CtripArrayList
	 * @param size
	 */
	public CtripArrayList(int size){
		// size is only the initial capacity. pk starts empty and neither constructor sets it.
		super(size);
	}
	/**
	 * CtripArrayList
	 */
	public CtripArrayList(){
		super();
	}
}
