/*
 * Stand-in for the stonesun analytics SDK's user info (com.stonesun.mandroid.b.b_2, a short name):
 * a() user id, b() phone number, c() account name.
 */
package com.stonesun.mandroid.b;

public class b_2 {

    private final String userId;
    private final String accountName;
    private final String phone;

    public b_2(String userId, String accountName, String phone) {
        this.userId = userId;
        this.accountName = accountName;
        this.phone = phone;
    }

    public String a() {
        return userId;
    }

    public String b() {
        return phone;
    }

    public String c() {
        return accountName;
    }

    @Override
    public String toString() {
        return "userId=" + userId + ",accountName=" + accountName + ",phone=" + phone;
    }
}
