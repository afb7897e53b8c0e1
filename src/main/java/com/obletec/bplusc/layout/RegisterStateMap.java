/*
 * Static table with one slot per PageMode value, where each page constant minus one selects its
 * slot. The username, verify and phone pages get 1, 2 and 3. A NoSuchFieldError on one constant
 * leaves its slot at 0, while the others are still filled.
 */
package com.obletec.bplusc.layout;

final class RegisterStateMap {
    static final int stateIndexMap[];

    static {
        stateIndexMap = new int[PageMode.values().length];
        try {
            stateIndexMap[PageMode.USERNAME_PAGE - 1] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            stateIndexMap[PageMode.VERIFY_PAGE - 1] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            stateIndexMap[PageMode.PHONE_PAGE - 1] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
