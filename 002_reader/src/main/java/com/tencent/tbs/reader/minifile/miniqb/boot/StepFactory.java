/*
 * Maps a boot status number to a new step, passing the manager's current step as its parent. Only
 * 0 is known and gives a TbsInstallStep; any other number returns null.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot;

import com.tencent.tbs.reader.minifile.miniqb.boot.step.TbsInstallStep;

public class StepFactory {
	private BootManager manager;

	public StepFactory(BootManager manager) {
		this.manager = manager;
	}

	public BootStep createStep(int step) {
		BootStep newStep = null;
		switch (step) {
        // step 0: install/pre-init step
        case 0:
            newStep = new TbsInstallStep(manager, manager.getCurrentStep());
            break;
		}
		return newStep;
	}
}
