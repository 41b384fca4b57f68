// Stand-in for AnyThink's init callback of a custom network (the adapters never call it).
package com.anythink.core.api;

public interface MediationInitCallback {
}
