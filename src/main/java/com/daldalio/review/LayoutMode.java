/*
 * NONE, the single constant, is the only value a caller can pass.
 */
package com.daldalio.review;

/**
 * What PageLifecycle.attachLayout adds to a page's content layout.
 */
public enum LayoutMode {
	NONE
}
