package cn.gov.velsatia.gt4.bundle.eventbus.api.matchpolicy;

import cn.gov.velsatia.gt4.bundle.eventbus.api.EventType;

import java.util.List;

/**
 * Decides which subscription types a posted event is delivered to.
 */
public interface MatchPolicy {
    /**
     * 查找与当前事件匹配的事件类型
     * @param eventType 当前提交的事件类型信息
     * @param event     当前提交的事件
     * @return 匹配的EventType列表
     */
    List<EventType> findMatchEventTypes(EventType eventType, Object event);
}
