/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.ralvilia;

public final class Manifest { 
    public static final class permission { 
        public final static java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
