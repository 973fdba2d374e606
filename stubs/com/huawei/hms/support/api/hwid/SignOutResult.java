package com.huawei.hms.support.api.hwid;

/** Stand-in for the HMS account service: the result of a sign-out. */
public class SignOutResult {
}
