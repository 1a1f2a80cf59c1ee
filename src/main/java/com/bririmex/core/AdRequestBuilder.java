/*
 * Defines an empty abstract base that subclasses would extend for their behavior.
 */
package com.bririmex.core;

public abstract class AdRequestBuilder {}
