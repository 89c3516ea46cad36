package com.tencent.mm.api;

/**
 * Base of the IdKey_&lt;id&gt; report groups; each one names its id and keys and reports them.
 */
public abstract class IdKey {
}
