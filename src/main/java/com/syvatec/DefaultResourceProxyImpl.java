/*
 * Implements ResourceProxy with a constructor that ignores its Context and keeps no state.
 */
package com.syvatec;

import android.content.Context;

/**
 * The ResourceProxy of a host that brings no resources of its own.
 */
public class DefaultResourceProxyImpl implements ResourceProxy {
	public DefaultResourceProxyImpl(final Context pContext) {
	}
}
