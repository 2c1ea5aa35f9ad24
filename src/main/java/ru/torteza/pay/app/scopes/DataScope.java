package ru.torteza.pay.app.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance per DbComponent / ConnectorComponent.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DataScope {
}
