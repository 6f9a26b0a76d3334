package cn.gov.velsatia.gt4.bundle.eventbus.api;

public class Subscription {
    /**
     * 订阅的事件类型
     */
    public final EventType eventType;

    public Subscription(EventType eventType) {
        this.eventType = eventType;
    }
}
