/*
 * Base for one boot stage. Subclasses implement boot, and BootManager stores its result through
 * setBooted, so isBooted reports whether the stage succeeded.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot;

public abstract class BootStep {
	protected BootManager manager;
	protected BootStep parent;
	protected boolean booted;

	protected BootStep(BootManager manager, BootStep parent) {
		this.manager = manager;
		this.parent = parent;
		this.booted = false;
	}
	
	public boolean isBooted() {
		return booted;
	}

	protected void setBooted(boolean booted) {
		this.booted = booted;
	}

	public abstract boolean boot(BootParams params);
}
