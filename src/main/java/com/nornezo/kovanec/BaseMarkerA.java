package com.nornezo.kovanec;

/**
 * Empty abstract class with no members. It can only be extended, never instantiated.
 */
public abstract class BaseMarkerA {}
