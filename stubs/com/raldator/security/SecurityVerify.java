// Stand-in for the maker's licence check (SecurityVerify): no key exists here, so every secret is refused.
package com.raldator.security;

public class SecurityVerify {
    public static boolean securityPackageName(String packageName, String secret) {
        return false;
    }
}
