// Stand-in for the HMS signed-in account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
}
