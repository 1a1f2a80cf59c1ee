/*
 * Provides an abstract type with no members that subclasses could inherit.
 */
package com.bririmex.core;

public abstract class SessionTracker {}
