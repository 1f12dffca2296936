// Stand-in for the DU video SDK's EventBus, by which its player and network watcher tell the loaders
// about plays, clicks and the network. Neither is part of the app: nothing is ever posted, so a
// subscription is not kept.
package com.duapps.ad.reward;

public class EventBus {
    public static final EventBus instance = new EventBus();

    public void subscribe(int eventType, EventListener listener) {
    }

    public interface EventListener {
        boolean onEvent(int eventType, String event, Object data);
    }

    public static class EventData {
        public Object ad;
        public boolean muted;
        public boolean fullscreen;
        public float progress;
        public long duration;
        public long position;
    }
}
