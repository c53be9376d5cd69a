package ctrip.business.login.net;

/**
 * Callback for a network request; exactly one of the two methods is expected per request, carrying
 * the raw result text or the caught exception.
 */
public interface RequestListener {
	/**
	 * call this method when get data success from network
	 **/
	void onComplete(String result);

	/**
	 * Call when catch exception
	 **/
	void onError(Exception e);

}
