/*
 * Hook given the request entities and a buffer for error text.
 */
package ctrip.business.base.logical;

import ctrip.business.BusinessRequestEntity;

public interface SenderPrepareCall {

	boolean executePrepare(BusinessRequestEntity[] requestEntities, StringBuilder errorMessage);
}
