/*
 * Contract for delivering a posted event to a single subscription.
 */
package cn.gov.velsatia.gt4.bundle.eventbus.api.handler;

import cn.gov.velsatia.gt4.bundle.eventbus.api.Subscription;

public interface EventHandler {
    void handleEvent(final Subscription subscription, final Object event);
}
