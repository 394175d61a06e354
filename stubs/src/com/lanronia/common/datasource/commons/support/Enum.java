package com.lanronia.common.datasource.commons.support;

/**
 * Stand-in for the common components' named enum, which can't be had here: it hands on to
 * commons-lang's enums, which keep one constant per class and name.
 */
public abstract class Enum extends org.apache.commons.lang.enums.Enum {

    private static final long serialVersionUID = 1L;

    protected Enum(String name) {
        super(name);
    }

    /**
     * @return the constant of enumClass with the given name, or null when there is none
     * @throws IllegalArgumentException when enumClass is null or not an enum class
     */
    @SuppressWarnings("rawtypes")
    protected static Enum getEnum(Class enumClass, String name) {
        return (Enum) org.apache.commons.lang.enums.Enum.getEnum(enumClass, name);
    }
}
