package anywheresoftware.b4a.objects;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

// Stand-in for the runtime's socket library (served by no registry): the device's address.
public class SocketWrapper {
	/**
	 * Initialize ignores the port and event name, unlike B4A's ServerSocket, which listens on that
	 * port.
	 */
	public static class ServerSocketWrapper {
		// No socket is opened: the project only reads the address.
		public void Initialize(anywheresoftware.b4a.BA ba, int port, String eventName) {
		}
		// The first IPv4 address that is not loopback, else the first other one, else 127.0.0.1.
		public String GetMyIP() throws java.net.SocketException {
			String other = null;
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (!a.isLoopbackAddress()) {
						if (a instanceof Inet4Address)
							return a.getHostAddress();
						if (other == null)
							other = a.getHostAddress();
					}
			return other != null ? other : "127.0.0.1";
		}
	}
}
