package com.solteto.netxinvestor.utils;

import app.web.base.BaseWebHandler;

public class UserAction extends BaseWebHandler {

    /**
     * The implementation of below method can be updated to run any action
     */
    @Override
    public void doAction() {
    }
}
