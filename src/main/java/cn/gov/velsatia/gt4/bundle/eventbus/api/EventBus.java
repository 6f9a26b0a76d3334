package cn.gov.velsatia.gt4.bundle.eventbus.api;

import cn.gov.velsatia.gt4.bundle.eventbus.api.handler.EventHandler;
import cn.gov.velsatia.gt4.bundle.eventbus.api.handler.UIThreadEventHandler;

public final class EventBus {
    private static final EventBus sDefaultBus = new EventBus();
    private final EventHandler mUIThreadEventHandler = new UIThreadEventHandler();

    public static EventBus getDefault() {
        return sDefaultBus;
    }

    /**
     * 发布事件，在主线程交给 NotificationEventInterceptManager 的拦截器
     * @param event 事件
     * @param tag   事件的tag
     */
    public void post(Object event, String tag) {
        mUIThreadEventHandler.handleEvent(new Subscription(new EventType(event.getClass(), tag)), event);
    }
}
