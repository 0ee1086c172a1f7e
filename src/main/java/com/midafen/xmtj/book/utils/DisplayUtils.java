/*
 * Subclasses BaseDisPlayUtils without adding members, exposing its helpers under this package.
 */
package com.midafen.xmtj.book.utils;

import com.solmetec.library.utils.BaseDisPlayUtils;

public class DisplayUtils extends BaseDisPlayUtils{

}
