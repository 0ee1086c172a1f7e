/*
 * Declares an empty public class with no fields or methods.
 */
package com.midafen.google.business.social;

public class Test {
}
