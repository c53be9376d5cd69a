/*
 * Copies the settings of a SerializeField annotation into plain public fields that callers can
 * read or change afterwards.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class FieldAnnotationModel {

	/**
	 * These initial values are replaced by the constructor, which sets every field except refName.
	 */
	public SerializeType type = SerializeType.FixedLength;

	//ref name
	public String refName = "";
	//length
	public int length = 0;
	//index
	public int index = 0;
	//require
	public boolean require = false;
	//is price
	public boolean isPriceField = false;
	//server type
	public String serverType = "";
	//meta data
	public String metadata = "";
	//format
	public String format = "";
	
	/**
	 * refName is not read from the annotation, so it stays an empty string unless a caller assigns
	 * it later.
	 */
	public FieldAnnotationModel(SerializeField fieldAnnotation)
	{
		this.type = fieldAnnotation.type();
		this.length = fieldAnnotation.length();
		this.index = fieldAnnotation.index();
		this.require = fieldAnnotation.require();
		this.isPriceField = fieldAnnotation.isPriceField();
		this.serverType = fieldAnnotation.serverType();
		this.metadata = fieldAnnotation.metadata();
		this.format = fieldAnnotation.format();
	}
	
}
