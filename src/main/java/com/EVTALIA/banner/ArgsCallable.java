/*
 * Abstract Callable that adds only an untyped arguments array next to call().
 */
package com.EVTALIA.banner;

import java.util.concurrent.Callable;

abstract class ArgsCallable<T> implements Callable<T> {
	
    Object[] arguments;

}
