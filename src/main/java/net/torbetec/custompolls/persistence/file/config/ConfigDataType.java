/*
 * Lists nine value kinds: text, boolean, five numeric types, string lists and item stacks.
 */
package net.torbetec.custompolls.persistence.file.config;

/**
 * All config data types
 */
public enum ConfigDataType {

    STRING,

    BOOLEAN,

    INTEGER,

    SHORT,

    DOUBLE,

    FLOAT,

    LONG,

    LIST_STRING,

    ITEMSTACK

}
