/*
 * What the tab controller calls to switch and read the shown tab.
 */
package com.valtabex.reader.common.main;

public interface MainTabHost {

    void setCurrentTab(MainTab tab);

    MainTab getCurrentTab();
}
