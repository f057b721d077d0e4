package com.fentalio.chuanqi.ewan;

import java.security.Permission;

/** Turns System.exit into an exception, so a test can drive the code that ends the process. */
public class ExitGuard extends SecurityManager {

	public static class ExitCalled extends SecurityException {
		public ExitCalled() {
			super("System.exit");
		}
	}

	/** Runs action and returns whether it called System.exit. */
	@SuppressWarnings("removal")
	public static boolean callsExit(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new ExitGuard());
		try {
			action.run();
			return false;
		} catch (ExitCalled e) {
			return true;
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Override
	public void checkExit(int status) {
		throw new ExitCalled();
	}

	@Override
	public void checkPermission(Permission perm) {
	}
}
