package com.daltevex.data.header;

/**
 * A marker interface.
 */
public interface HeaderModel {
}
