/*
 * Abstract base class with no fields or methods.
 */
package com.nornezo.kovanec.views;

public abstract class AbstractViewBase {
}
