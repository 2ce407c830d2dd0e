/*
 * Static string helpers: masking phone numbers, null-or-empty checks, fixed-width splitting,
 * guarded substrings, first-letter checks, picking image URLs out of HTML, full-width to
 * half-width conversion, and stripping img tags.
 */
package com.example.wk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 手机号* 显示
	 * 
	 * @param phoneNum
	 */
	public static String hidePhone(String phoneNum) {
		// Only 11-character input is masked, for example "13812345678" becomes "138****5678";
		// anything else, null included, is returned as is.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
			String newPhoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
			return newPhoneNum;
		} else {
			return phoneNum;
		}
	}
    /**
     * 
     *<pre>
     * 判断字符串是否为null或长度为0
     *</pre>
     *
     * @param str 待校验字符串
     * @return {@code true}: 空<br> {@code false}: 不为空
     */
    public static boolean isStringEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || "".equals(str);
    }
    /**
     * 
     *<pre>
     * 按个数分隔字符串
     *</pre>
     */
    public static String[] getArr(String str,int num) {
    	// Stays null for empty input or when a split step throws, so callers get null rather than
    	// an array in those cases.
    	String[] arr = null;
		try {
			if (isStringEmpty(str)) {
				return arr;
			}
			// 要分割的字数
			int n = num;
			// 取长度
			int length = str.length();
			// 切割开始块
			int b = length / n;
			// 余下数据转移点
			if (str.length() % n != 0) {
				b++;
			}
			arr = new String[b];
			for (int i = 0; i < b; i++) {
				// 最后一个单独处理
				if (i < b - 1) {
					arr[i] = str.substring(i * n, (i + 1) * n);
				} else {
					arr[i] = str.substring(i * n, length);
				}
			}
		} catch (Exception ex) {
		}
    	return arr;
	}
   /**
    *<pre>
    *
    * 截取字符串（不存在返回空字符串，异常返回原字符串）
    *</pre>
    *
    * @param str
    * @param start
    * @param end
    */
   public static String subString(String str,int start,int end){
	   if (str != null) {
			try {
				// Out-of-range indexes leave the original string; null input returns "".
				str = str.substring(start, end);
			} catch (Exception e) {
			}
		} else {
			str = "";
		}
	   return str;
   }
	/** 首字符是否为英文字母 */
	public static boolean isEnWord(String ch) {
		int temp = ch.charAt(0);
		// True only for ASCII letters A-Z (65-90) and a-z (97-122); an empty string throws on
		// charAt.
		if ((temp >= 65 && temp <= 90) || (temp >= 97 && temp <= 122)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public   static List<String> getImgUrl(String html){
		List<String> list;
		// Lazy match from http or https up to the first spot where any character is followed by a
		// j/p, then p/n, then g letter in either case, so it stops at the first "jpg" or "png"
		// ending.
		String regex ="https?://[^\\s\"'<>]{0,}?.[jJpP][pPnN][gG]";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(html);
		list=new ArrayList<String>();
		while(matcher.find()){
		   list.add(matcher.group());
		}
		return list;
	}
	/**
	 * 全角转半角
	 * @param input
	 */
	public   static String ToDBC(String input) { 
	    char[] c = input.toCharArray(); 
	    for (int i = 0; i< c.length; i++) { 
	        if (c[i] == '\u3000') { 
	            c[i] = ' '; 
	        } else if (c[i] > '\uFF00' && c[i]<'\uFF5F') { 
	            c[i] = (char) (c[i] - 65248); 
	  
	        } 
	    } 
	    String returnString = new String(c); 
	  
	    return returnString; 
	}
	
	
	
	public static String replaceHtmlImg(){
		return "";
	}
	
	
	public static String removeImgTag(String inputStr)  
    {  
        String regEx = "<img[^>]+>";
  
        Pattern pat = Pattern.compile(regEx);  
        Matcher mat = pat.matcher(inputStr);  
        // 全部替换。如果要只替换第一个，那就去掉下面的while  
        StringBuffer result = new StringBuffer(inputStr);  
        // The matcher scans the original input, so rebuilding result each time does not disturb
        // it; each found tag is removed everywhere it appears.
        while (mat.find()) {  
            String imgTag = mat.group();  
            result = new StringBuffer(  
                    result.toString().replace(imgTag, ""));  
        }  
        return result.toString();  
    }  
	
	
	
	
}
