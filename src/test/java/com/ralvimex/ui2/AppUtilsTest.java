/*
 * Hashes text that contains a surrogate-pair character and checks the md5 result is still 32
 * characters long.
 */
package com.ralvimex.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void md5HashesTextOutsideTheBasicPlane() {
        assertEquals(32, AppUtils.md5("code \uD83D\uDE00").length());
    }
}
