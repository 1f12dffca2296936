/*
 * Callbacks for showing and hiding the fast-scroll UI.
 */
package com.valtabex.reader.common.view.fsrecyclerview.listener;

public interface FastScrollListener {

    void show();

    void hide();
}
