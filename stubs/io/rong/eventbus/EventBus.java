// Stand-in for RongCloud's internal EventBus; nothing registers with it here, so unregistering has nothing to drop.
package io.rong.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void unregister(Object subscriber) {
    }
}
