/*
 * Reports whether a package is installed by asking PackageManager for its info; only
 * NameNotFoundException yields false.
 */
package com.renterix.qzm.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShareUtils {
	/** 
     * 判断手机是否安装了指定的应用 
     * @param context 
     * @param packageName 应用包名 
     * @return true 已安装  false未安装 
     */  
    public static boolean getPackage(Context context,String packageName){  
       boolean flag = true;  
          PackageManager pm = context.getPackageManager();  
             try {  
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);  
              
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
            flag = false;  
        }  
        return flag;  
    } 
}
