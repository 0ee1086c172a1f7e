/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.midafen.google.business.main.find;

public class FindWebViewActivity {
}
