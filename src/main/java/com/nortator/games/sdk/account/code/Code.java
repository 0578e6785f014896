/*
 * Fixed ids for the duplicate-call guard. getId returns the number in the constant, not its
 * ordinal; for example, ID_16 gives 16 while its ordinal is 14.
 */
package com.nortator.games.sdk.account.code;

/**
 * 对外接口防重复调用的id
 */
public enum Code {
    ID_1(1), ID_2(2), ID_3(3), ID_4(4), ID_5(5), ID_6(6), ID_7(7), ID_8(8), ID_9(9), ID_10(10),
    ID_11(11), ID_12(12), ID_13(13), ID_14(14), ID_16(16);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
