// Stand-in for the host's UI helpers: the same as the commonbusiness library's UiTools.
package com.lorvonix.lib.util;

public class UiTools extends com.lorvonix.lib.commonbusiness.ymmbase.util.UiTools {
}
