package com.lanronia.common.datasource.commons.support;

/**
 * Stand-in for the common components' valued enum, which can't be had here: a named constant
 * with an int value, found by name or by value.
 */
public abstract class ValuedEnum extends Enum {

    private static final long serialVersionUID = 1L;

    private final int value;

    protected ValuedEnum(String name, int value) {
        super(name);
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * @return the constant of enumClass with the given value, or null when there is none
     * @throws IllegalArgumentException when enumClass is null or not an enum class
     */
    @SuppressWarnings("rawtypes")
    protected static Enum getEnum(Class enumClass, int value) {
        for (Object constant : getEnumList(enumClass)) {
            if (((ValuedEnum) constant).getValue() == value) {
                return (Enum) constant;
            }
        }
        return null;
    }
}
