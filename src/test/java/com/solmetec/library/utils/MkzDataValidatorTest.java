/*
 * Sets out which passwords isValidPassword flags, with 6 and 16 characters as the accepted
 * lengths.
 */
package com.solmetec.library.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * isValidPassword answers true when the password breaks the rule, as its callers expect.
 */
public class MkzDataValidatorTest {

    @Test
    public void passwordOfSixToSixteenVisibleAsciiCharactersPasses() {
        // Six plain characters, the shortest accepted length.
        assertFalse(MkzDataValidator.isValidPassword("abc123"));
        // Sixteen characters with symbols, the longest accepted length.
        assertFalse(MkzDataValidator.isValidPassword("Ab1!Ab1!Ab1!Ab1!"));
    }

    @Test
    public void shortLongSpacedNonAsciiOrMissingPasswordIsRejected() {
        // Five characters, one below the minimum.
        assertTrue(MkzDataValidator.isValidPassword("abc12"));
        // Seventeen characters, one above the maximum.
        assertTrue(MkzDataValidator.isValidPassword("abcdefgh123456789"));
        assertTrue(MkzDataValidator.isValidPassword("abc 123"));
        // Characters outside ASCII are flagged even though the length is within range.
        assertTrue(MkzDataValidator.isValidPassword("密码abc123"));
        // Null is flagged instead of throwing.
        assertTrue(MkzDataValidator.isValidPassword(null));
    }
}
