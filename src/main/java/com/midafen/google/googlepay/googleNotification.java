/*
 * Declares an empty class with no fields or methods.
 */
package com.midafen.google.googlepay;

public class googleNotification {

}
