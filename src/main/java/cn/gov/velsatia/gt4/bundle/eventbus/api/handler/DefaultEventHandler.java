package cn.gov.velsatia.gt4.bundle.eventbus.api.handler;

import cn.gov.velsatia.gt4.bundle.eventbus.api.Subscription;
import cn.gov.velsatia.gt4.bundle.eventbus.api.intercept.NotificationEventInterceptManager;

public class DefaultEventHandler implements EventHandler {
    @Override
    public void handleEvent(Subscription subscription, Object event) {
        NotificationEventInterceptManager.INSTANCE.doAction(subscription.eventType.tag, event);
    }
}
