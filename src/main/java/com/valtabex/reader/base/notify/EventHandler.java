package com.valtabex.reader.base.notify;

/**
 * 事件处理者基类
 *
 * <p>子类为每种关心的事件写一个 public void onEvent(XxxEvent event) 方法，register 之后，
 * EventCenter 发送的该类型事件会在主线程回调到这个方法，unregister 之后不再收到。
 * onEvent 返回 true 表示事件已处理，先注册的处理者不再收到它。</p>
 */
public abstract class EventHandler {

    public void register() {
        // Safe to call again: duplicate receivers are skipped.
        EventCenter.getInstance().register(this);
    }

    public void unregister() {
        // Drops every onEvent of this instance, for all event ids.
        EventCenter.getInstance().unregister(this);
    }
}
