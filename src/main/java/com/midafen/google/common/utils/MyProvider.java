/*
 * Subclasses FileProvider without adding code, inheriting all its behaviour.
 */
package com.midafen.google.common.utils;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
