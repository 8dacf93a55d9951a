/*
 * Return actions; ContentManager stores RETURN_WITH_REFRESH in Storage.returner.
 */
package com.lanledor.sph.storage;

public enum ReturnTypes{
RETURN_NORMAL,
RETURN_WITH_REFRESH,
KILL_APPLICATION,
GO_HOME,
GO_HOME_WITH_REFRESH,
KILL_LOGIN,
REFRESH_HOME_SCREEN,
REFRESH_ONLY_PREVIOUS_SCREEN_ITEM,

}
