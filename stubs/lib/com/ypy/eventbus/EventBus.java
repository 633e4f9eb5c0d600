// Stand-in for the com.ypy repackaging of greenrobot EventBus 2.x: hands every call to de.greenrobot.event.EventBus.
package com.ypy.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() { return DEFAULT; }

    public void register(Object subscriber) { bus.register(subscriber); }

    public void unregister(Object subscriber) { bus.unregister(subscriber); }

    public void post(Object event) { bus.post(event); }
}
