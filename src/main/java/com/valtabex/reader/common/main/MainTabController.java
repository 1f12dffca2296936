/*
 * Eager singleton that relays to the last MainTabHost passed to setHost. selectTab and
 * getCurrentTab forward to it; while no host is set, selection is dropped and the current tab is
 * null.
 */
package com.valtabex.reader.common.main;

public class MainTabController {

    private static MainTabController INSTANCE = new MainTabController();

    private MainTabController() {

    }

    public static MainTabController getInstance() {
        return INSTANCE;
    }

    private MainTabHost host;

    public void setHost(MainTabHost host) {
        this.host = host;
    }

    public void selectTab(MainTab tab) {
        if (host != null) {
            host.setCurrentTab(tab);
        }
    }

    public MainTab getCurrentTab() {
        return host != null ? host.getCurrentTab() : null;
    }
}
