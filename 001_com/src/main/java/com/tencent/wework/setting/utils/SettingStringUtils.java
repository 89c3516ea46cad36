package com.tencent.wework.setting.utils;

// 字符串处理工具
public final class SettingStringUtils {
    //自定义函数返回 String类型,根据传入参数的boolean值输出不同字符串
    public static String StringSpilt(String Value,String SpiltKey,Boolean Flag)
    {
        // SpiltKey is a regex; with Flag false and no match the part after it is empty.
        if (Value!=null && SpiltKey!=null)
        {
            String[] str=Value.split(SpiltKey, -1);
            return (Flag)?str[0]:(str.length>1?str[1]:"");
        }

        return null;
    }
}
