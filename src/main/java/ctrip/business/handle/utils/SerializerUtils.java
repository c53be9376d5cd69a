/*
 * Static helpers for serializing fields, sharing no state. They cover encoding a string to bytes
 * (with a special path for short GBK strings on API 19), splitting an int into its set
 * power-of-two bits, and converting between decimal strings and integers scaled by 100. They also
 * widen fixed lengths of UTF-8 string fields and right-pad a string with '0' bytes up to a byte
 * size.
 */
package ctrip.business.handle.utils;

import android.os.Build;

import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.ListUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SerializerUtils {

    /**
     * A null string is encoded as the empty string, so the result is never null.
     */
    public static byte[] getByteArrByStr(String str,String charset) throws UnsupportedEncodingException{
        byte[] byteArr;
        if(str==null)
            str="";
        // on API 19, short GBK strings are encoded with a padding char that is cut off afterwards
        String os_version = Build.VERSION.SDK_INT+"";
        if(os_version.equals("19") && str.length() < 3 && "GBK".equals(charset))
        {
            byteArr = (str+"a").getBytes(charset);
            byteArr = ListUtil.subByteArr(byteArr, 0, byteArr.length-1);
        }
        else
            byteArr = str.getBytes(charset);
        return byteArr;
    }

    /**
     * Reverses the binary digits so that index i is bit i, then adds 2^i for each 1. For example,
     * 13 is "1101", reversed to "1011", which gives [1, 4, 8]; 0 gives an empty list.
     */
    public static List<Integer> to2nValueList(int sorceValue) {
        String bStr = Integer.toBinaryString(sorceValue);
        bStr = new StringBuffer(bStr).reverse().toString();
        List<Integer> retList = new ArrayList<Integer>(10);
        for(int i=0;i<bStr.length();i++) {
            char b = bStr.charAt(i);
            if(Integer.parseInt(b+"") == 1) {
                retList.add((int) Math.pow(2, i));
            }
        }
        return retList;
    }

    public static int toDecimalInt(String source){
        // scale the value by 100
        BigDecimal bigDecimal = new BigDecimal(source);
        BigDecimal mul =new BigDecimal(100);
        return  bigDecimal.multiply(mul).intValue();
    }

    public static String toDecimalString(int scaledValue){
        BigDecimal bigDecimal = new BigDecimal(scaledValue);
        BigDecimal div =new BigDecimal(100);
        // Dividing an integer by 100 always has an exact decimal quotient, so divide without a
        // rounding mode cannot throw here; 1234 gives "12.34" and 150 gives "1.5".
        return bigDecimal.divide(div).toString();
    }

    public static int adjustFixedLength(FieldAnnotationModel annotationModel,String charset){
        int size = annotationModel.length;
        if("String".equals(annotationModel.serverType) 
           && (SerializeType.Default == annotationModel.type || "Default".equals(annotationModel.metadata))
           && "UTF-8".equals(charset)){
            // Widens the length by half, rounded up: length 10 gives 15 and length 3 gives
            // ceil(4.5) = 5.
            size = (int)Math.ceil(annotationModel.length * 1.5);
        }
        return size;
    }
    /**
     * Pads by byte length in the given encoding, not by char count: "AB" with size 5 becomes
     * "AB000". A string already at or over size is returned unchanged, not truncated.
     */
    public static String fillUpZero(String temp,String encode,int size) throws UnsupportedEncodingException {
        String returnStr = temp;
        byte[] sourceByteArr = temp.getBytes(encode);
        
        if(sourceByteArr.length < size){
            byte[] buffer = new byte[size];
            System.arraycopy(sourceByteArr, 0, buffer, 0, sourceByteArr.length);
            for (int i = sourceByteArr.length; i < size; i++) {
                buffer[i] = (byte)'0';
            }
            returnStr = new String(buffer,encode);
        }
        return returnStr;
    }

}
