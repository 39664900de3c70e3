package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

/**
 * The top bar's extra cargo fields; the page reads none of them.
 */
class CargoExt : IGsonBean
