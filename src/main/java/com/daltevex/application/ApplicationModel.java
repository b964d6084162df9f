package com.daltevex.application;

/**
 * The application that asks a data source for its default document.
 */
public interface ApplicationModel {
}
