/*
 * Holds permission name strings as constants so code can refer to them by name.
 */
package www.shixon.com;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "www.shixon.com.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.example.googlelocatorv2.permission.MAPS_RECEIVE";
	}
}
