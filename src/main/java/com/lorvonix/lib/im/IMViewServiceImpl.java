package com.lorvonix.lib.im;

import com.lorvonix.lib.lib_im_service.IMViewService;

/**
 * The plug-in's views for the host (IMViewService), registered at start.
 */
public class IMViewServiceImpl implements IMViewService {
}
