package com.lorvonix.lib.lib_im_service;

/**
 * Views of the plug-in that the host embeds; the plug-in registers its implementation at start.
 */
public interface IMViewService {
}
