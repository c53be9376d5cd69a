/*
 * Holds a price as an int count of hundredths and changes it in place with integer add, subtract
 * and multiply; it extends CtripBusinessBean directly, as the model cache requires.
 */
package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;

import java.math.BigDecimal;

public class PriceType extends CtripBusinessBean{
	
	private static final long serialVersionUID = 1L;
	
	public int priceValue = 0;

    public PriceType()
    {
        priceValue = 0;
    }
    
    public PriceType(int value)
    {
        priceValue = value;
    }
    
    public String getPriceValueForDisplay()
    {
    	// Division by 100 is always exact, so no rounding mode is needed: 12345 gives "123.45" and
    	// 500 gives "5".
    	BigDecimal bigDecimal = new BigDecimal(priceValue);
    	BigDecimal div = new BigDecimal(100);
    	return bigDecimal.divide(div).toString();
    }
    
    public void add(int value)
    {
        priceValue += value;
    }
    
    public void subtract(int value)
    {
    	priceValue -= value;
    }
    
    public void multiply(int value)
    {
    	// Plain int arithmetic: a product beyond the int range wraps without an error.
    	priceValue *= value;
    }
    
    public void add(PriceType value)
    {
        priceValue += value.priceValue;
    }
    
    public void subtract(PriceType value)
    {
    	priceValue -= value.priceValue;
    }
    
    public void multiply(PriceType value)
    {
    	priceValue *= value.priceValue;
    }
}
