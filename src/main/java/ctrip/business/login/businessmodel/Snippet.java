/*
 * Holds a main method whose body is empty.
 */
package ctrip.business.login.businessmodel;

public class Snippet {

	public static void main(String[] args) {
		
	}
	
}
