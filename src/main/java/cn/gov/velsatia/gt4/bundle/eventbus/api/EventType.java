package cn.gov.velsatia.gt4.bundle.eventbus.api;

public final class EventType {
    /**
     * 事件参数的类型
     */
    Class<?> paramClass;
    /**
     * 事件的tag
     */
    public String tag;

    public EventType(Class<?> aClass, String aTag) {
        paramClass = aClass;
        tag = aTag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) obj;
        return paramClass == other.paramClass
                && (tag == null ? other.tag == null : tag.equals(other.tag));
    }

    @Override
    public int hashCode() {
        return 31 * paramClass.hashCode() + (tag == null ? 0 : tag.hashCode());
    }
}
