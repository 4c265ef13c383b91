/*
 * Keeps the app's C2D_MESSAGE permission name as a constant.
 */
package it.sysania.sysaniaApp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "it.sysania.sysaniaApp.permission.C2D_MESSAGE";
	}
}
