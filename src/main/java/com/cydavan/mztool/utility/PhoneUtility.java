/*
 * Encodes a phone number by AES-encrypting it with a key passed through Md5Utility.md5_32_lower
 * and prefixing "ph_", and decodes such values back with the same key; decode returns numeric
 * input unchanged.
 */
package com.cydavan.mztool.utility;

import com.cydavan.mztool.utility.encrypt.AES;

// 手机号处理
public class PhoneUtility {
    public static String getencodephone(String phone)
    {
        String retstr = phone;
        String keyvlaue = "PHONE_KEY_PLACEHOLDER";
        String key = Md5Utility.md5_32_lower(keyvlaue);
        String AES_Encode = AES.encrypt(phone, key);
        retstr = "ph_"+ AES_Encode;

        return  retstr;
    }

    public static String getdecodephone(String phone)
    {
        String retstr = phone;
        if(StringUtility.isNumeric(phone) == true)
        {
            retstr = phone;
        }else if (phone.startsWith("ph_") == true){
            String keyvlaue = "PHONE_KEY_PLACEHOLDER";
            String key = Md5Utility.md5_32_lower(keyvlaue);
            String AES_Decode = AES.decrypt(phone.replaceAll("ph_",""), key);
            retstr = AES_Decode;
        }
        return retstr;
    }
}
