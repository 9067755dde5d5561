/*
 * Abstract class with no fields or methods.
 */
package com.nornezo.kovanec.views.photoview;

public abstract class AbstractPhotoViewHelper {
}
